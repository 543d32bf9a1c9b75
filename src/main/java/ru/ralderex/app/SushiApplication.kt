/*
 * An Application subclass with no overrides, so it adds no behaviour.
 */
package ru.ralderex.app

import android.app.Application

class SushiApplication : Application() {
}
