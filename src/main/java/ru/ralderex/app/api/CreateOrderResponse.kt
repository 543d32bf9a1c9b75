/*
 * The order creation result, with all three fields nullable so missing keys still parse.
 */
package ru.ralderex.app.api

data class CreateOrderResponse(
    val id: Int?,
    val total: Int?,
    val status: String?
)
