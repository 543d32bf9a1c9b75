/*
 * The result of login or registration: an access token plus the user.
 */
package ru.ralderex.app.api

data class AuthResponse(
    val access_token: String,
    val user: UserResponse
)
