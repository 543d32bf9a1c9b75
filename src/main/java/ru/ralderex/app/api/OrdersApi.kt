/*
 * Retrofit suspend endpoints for orders; each returns a raw Response, so callers must check the
 * HTTP status themselves.
 */
package ru.ralderex.app.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface OrdersApi {
    @POST("orders")
    suspend fun createOrder(@Body body: CreateOrderRequest): Response<CreateOrderResponse>

    @POST("orders/notify")
    suspend fun notifyOrder(@Body body: NotifyOrderRequest): Response<NotifyOrderResponse>
}
