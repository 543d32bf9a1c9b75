/*
 * Clears the stored auth data, then runs the given logout callback.
 */
package ru.ralderex.app.ui

import ru.ralderex.app.data.AuthStore

internal suspend fun logout(authStore: AuthStore, onLogout: () -> Unit) {
    authStore.clear()
    onLogout()
}
