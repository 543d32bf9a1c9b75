/*
 * Request body for the orders/notify call; payment_method defaults to "on_delivery" when the
 * caller omits it.
 */
package ru.ralderex.app.api

data class NotifyOrderRequest(
    val delivery_address: String,
    val phone: String? = null,
    val comment: String? = null,
    val nickname: String? = null,
    val payment_method: String = "on_delivery",
    val items: List<NotifyOrderItemIn>
)
