/*
 * Hosts the Compose UI: once the activity is created, it sets SushiApp as its content.
 */
package ru.ralderex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SushiApp() }
    }
}
