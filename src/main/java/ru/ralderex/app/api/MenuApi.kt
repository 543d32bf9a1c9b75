/*
 * A Retrofit service that fetches the menu list as a raw Response.
 */
package ru.ralderex.app.api

import retrofit2.Response
import retrofit2.http.GET

interface MenuApi {
    /** Публичное меню (без авторизации). */
    @GET("menu")
    suspend fun getMenu(): Response<List<MenuItemResponse>>
}
