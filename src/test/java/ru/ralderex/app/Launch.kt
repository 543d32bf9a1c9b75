/*
 * A single smoke test with no assertions. It waits until the activity and its queued work are
 * idle, then prints the root node's semantics tree to standard output as a text view of the first
 * screen.
 */
package ru.ralderex.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity in Robolectric and prints what its first screen shows (README: start command). */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        rule.waitForIdle()
        println(rule.onRoot().printToString())
    }
}
