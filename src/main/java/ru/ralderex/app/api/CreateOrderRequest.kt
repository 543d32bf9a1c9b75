/*
 * The order body. Payment defaults to on_delivery, and the optional contact fields default to
 * null.
 */
package ru.ralderex.app.api

data class CreateOrderRequest(
    val delivery_address: String,
    val phone: String? = null,
    val comment: String? = null,
    val nickname: String? = null,
    val payment_method: String = "on_delivery",
    val items: List<OrderItemIn>
)
