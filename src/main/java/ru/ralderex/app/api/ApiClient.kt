/*
 * Builds Retrofit clients for the backend. Each client gets its own OkHttp client, which adds JSON
 * and client headers and an optional bearer token and logs only headers. The base URL comes from
 * the sushi.api.url system property, with a built-in default, and is read again on every create
 * call. The getter helpers wrap create to return typed service interfaces, and only ordersApi
 * passes a token.
 */
package ru.ralderex.app.api

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val API_BASE_URL = "https://sushi-api.example/api/back"

object ApiClient {
    /** Настройка sushi.api.url. */
    val baseUrl: String get() = System.getProperty("sushi.api.url", API_BASE_URL)

    fun create(token: String? = null): Retrofit {
        val okHttp = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val req = chain.request().newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-Client", "android")
                if (token != null) req.addHeader("Authorization", "Bearer $token")
                chain.proceed(req.build())
            })
            // Тела запросов и ответов содержат пароли и токены, поэтому в лог идут только заголовки
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.HEADERS
                redactHeader("Authorization")
            })
            .build()
        // Retrofit rejects a base URL without a trailing slash, so a URL ending in back becomes
        // one ending in back/ before relative paths such as auth/login are resolved.
        val base = if (baseUrl.endsWith("/")) baseUrl else baseUrl + "/"
        return Retrofit.Builder()
            .baseUrl(base)
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getAuthApi(): AuthApi = create().create(AuthApi::class.java)
    fun getMenuApi(): MenuApi = create().create(MenuApi::class.java)
    fun ordersApi(token: String): OrdersApi = create(token).create(OrdersApi::class.java)
    /** Клиент заказов без токена авторизации */
    fun getNotifyOrdersApi(): OrdersApi = create().create(OrdersApi::class.java)
}
