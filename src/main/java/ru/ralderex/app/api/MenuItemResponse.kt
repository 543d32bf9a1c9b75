/*
 * One menu entry from MenuApi; description and image may be null.
 */
package ru.ralderex.app.api

data class MenuItemResponse(
    val id: Int,
    val name: String,
    val description: String? = null,
    val price: Int,
    val image: String? = null
)
