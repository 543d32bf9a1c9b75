/*
 * Pairs an item id with the quantity requested of it.
 */
package ru.ralderex.app.api

data class OrderItemIn(
    val id: Int,
    val quantity: Int
)
