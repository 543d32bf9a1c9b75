/*
 * Greets the signed-in user by the name read from the auth store's flow, and offers buttons to
 * open the menu and to log out. Logout is a suspend call, so it runs in a scope tied to this
 * composition.
 */
package ru.ralderex.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.ralderex.app.data.AuthStore

@Composable
fun HeroScreen(onMenuClick: () -> Unit, onLogout: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one store across recompositions instead of building a new one each time.
    val authStore = remember { AuthStore(context) }
    // The initial value is null, so until the flow emits, the greeting reads "Привет, !" because
    // orEmpty turns null into an empty name.
    val userName by authStore.userName.collectAsState(initial = null)
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center) {
        Text("Привет, ${userName.orEmpty()}!", style = MaterialTheme.typography.headlineMedium)
        Button(onClick = onMenuClick) { Text("Меню") }
        OutlinedButton(onClick = { scope.launch { logout(authStore, onLogout) } }) { Text("Выйти") }
    }
}
