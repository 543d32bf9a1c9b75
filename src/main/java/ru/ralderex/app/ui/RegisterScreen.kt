/*
 * Registration screen built on AuthForm, with name, password, phone and email fields.
 */
package ru.ralderex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import ru.ralderex.app.api.ApiClient
import ru.ralderex.app.api.RegisterRequest

@Composable
fun RegisterScreen(onRegisterSuccess: () -> Unit, onNavigateBack: () -> Unit) {
    val (name, password, phone, email) = remember { List(4) { mutableStateOf("") } }
    AuthForm("Регистрация", listOf("Имя" to name, "Пароль" to password, "Телефон" to phone, "Почта" to email),
        "Зарегистрироваться", "Назад", onNavigateBack, onRegisterSuccess) {
        // The name is trimmed and the password is kept as typed. The phone and email become null
        // when they are empty after trimming, so a lone space is sent as null.
        ApiClient.getAuthApi().register(RegisterRequest(name.value.trim(), password.value,
            phone.value.trim().takeIf { it.isNotEmpty() }, email.value.trim().takeIf { it.isNotEmpty() }))
    }
}
