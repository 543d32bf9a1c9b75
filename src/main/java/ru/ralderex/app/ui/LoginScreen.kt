/*
 * Builds the sign-in screen on the shared AuthForm, which renders labelled text fields, a submit
 * button and a link button. The caller passes the network request as a suspend lambda. AuthForm
 * runs it in its own coroutine scope. On a successful response with a body, it saves the token and
 * user and then calls onSuccess. Otherwise it shows the error text under the fields.
 */
package ru.ralderex.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import retrofit2.Response
import ru.ralderex.app.api.ApiClient
import ru.ralderex.app.api.AuthResponse
import ru.ralderex.app.api.LoginRequest
import ru.ralderex.app.data.AuthStore

@Composable
fun LoginScreen(onLoginSuccess: () -> Unit, onNavigateToRegister: () -> Unit) {
    // Two separate remembered states are destructured from a list, so the request lambda reads
    // their current values at click time rather than at composition.
    val (login, password) = remember { List(2) { mutableStateOf("") } }
    // The login is trimmed and the password is sent exactly as typed. For example, " anya" goes
    // out as "anya".
    AuthForm("Вход", listOf("Логин" to login, "Пароль" to password), "Войти", "Регистрация", onNavigateToRegister,
        onLoginSuccess) { ApiClient.getAuthApi().login(LoginRequest(login.value.trim(), password.value)) }
}

/** Форма входа и регистрации: при успехе сохраняет токен и пользователя и вызывает onSuccess, иначе показывает ошибку. */
@Composable
internal fun AuthForm(
    title: String,
    fields: List<Pair<String, MutableState<String>>>,
    submitText: String,
    linkText: String,
    onLink: () -> Unit,
    onSuccess: () -> Unit,
    call: suspend () -> Response<AuthResponse>
) {
    val context = LocalContext.current
    val authStore = remember { AuthStore(context) }
    val scope = rememberCoroutineScope()
    var error by remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        // Masking is chosen by the label text, so only a field labelled exactly "Пароль" is
        // hidden. The registration form depends on the same label.
        fields.forEach { (label, state) ->
            OutlinedTextField(state.value, { state.value = it }, label = { Text(label) },
                visualTransformation = if (label == "Пароль") PasswordVisualTransformation() else VisualTransformation.None)
        }
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = {
            scope.launch {
                // The value of the try expression becomes the new error. Null on success clears an
                // earlier message, and any string replaces it. An exception becomes its message
                // cut to 200 characters, or "нет связи" when it has no message.
                error = try {
                    val resp = call()
                    val body = resp.body()
                    // A successful status without a parsed body is reported by its code, the same
                    // way as a failed status.
                    if (resp.isSuccessful && body != null) {
                        // The auth data is written before onSuccess runs, so whatever the callback
                        // shows already has it stored.
                        authStore.setAuth(body.access_token, body.user.id, body.user.name)
                        onSuccess()
                        null
                    } else "Ошибка: код ${resp.code()}"
                } catch (e: Exception) {
                    "Ошибка: ${e.message?.take(200) ?: "нет связи"}"
                }
            }
        }) { Text(submitText) }
        TextButton(onClick = onLink) { Text(linkText) }
    }
}
