/*
 * Registration payload; phone and email are optional and default to null.
 */
package ru.ralderex.app.api

data class RegisterRequest(
    val name: String,
    val password: String,
    val phone: String? = null,
    val email: String? = null
)
