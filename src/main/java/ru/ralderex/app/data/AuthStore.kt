/*
 * Keeps login state in a Preferences DataStore named auth: token, user id and user name. Its flows
 * re-emit on every change; setAuth writes all three in one edit, and clear empties the store.
 */
package ru.ralderex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one DataStore per process for this name, so every AuthStore shares it.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "auth")

class AuthStore(private val context: Context) {
    private val tokenKey = stringPreferencesKey("token")
    private val userNameKey = stringPreferencesKey("user_name")
    private val userIdKey = stringPreferencesKey("user_id")

    val token: Flow<String?> = context.dataStore.data.map { it[tokenKey] }
    val userName: Flow<String?> = context.dataStore.data.map { it[userNameKey] }
    // Logged in means only that a token is present; user name and id are not checked.
    val isLoggedIn: Flow<Boolean> = context.dataStore.data.map { it[tokenKey] != null }

    suspend fun setAuth(token: String, userId: String, userName: String) {
        context.dataStore.edit { prefs ->
            prefs[tokenKey] = token
            prefs[userNameKey] = userName
            prefs[userIdKey] = userId
        }
    }

    // Takes the current snapshot once instead of collecting the flow.
    suspend fun getTokenOnce(): String? = context.dataStore.data.first()[tokenKey]

    suspend fun clear() {
        // Removes every key in this store, including any not written by this class.
        context.dataStore.edit { it.clear() }
    }
}
