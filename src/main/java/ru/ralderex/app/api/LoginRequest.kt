/*
 * The credentials body that AuthApi.login posts to auth/login.
 */
package ru.ralderex.app.api

data class LoginRequest(
    val login: String,
    val password: String
)
