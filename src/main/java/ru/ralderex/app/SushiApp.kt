/*
 * Root composable that applies the Material 3 theme around the app's navigation graph.
 */
package ru.ralderex.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import ru.ralderex.app.ui.NavGraph

@Composable
fun SushiApp() {
    MaterialTheme { NavGraph() }
}
