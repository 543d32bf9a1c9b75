/*
 * User profile with a string id; email and phone may be null.
 */
package ru.ralderex.app.api

data class UserResponse(
    val id: String,
    val name: String,
    val email: String?,
    val phone: String?
)
