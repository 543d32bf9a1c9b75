package ru.ralderex.app.api

/** Позиция заказа для уведомления */
data class NotifyOrderItemIn(
    val name: String,
    val quantity: Int,
    val price: Int
)
