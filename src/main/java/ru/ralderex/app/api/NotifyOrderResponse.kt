/*
 * Reply to orders/notify; callers must handle either field being null.
 */
package ru.ralderex.app.api

data class NotifyOrderResponse(
    val ok: Boolean? = null,
    val total: Int? = null
)
