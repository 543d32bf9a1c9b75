/*
 * Fetches the menu item list from the menu API service.
 */
package ru.ralderex.app.ui

import retrofit2.Response
import ru.ralderex.app.api.ApiClient
import ru.ralderex.app.api.MenuItemResponse

internal suspend fun loadMenu(): Response<List<MenuItemResponse>> = ApiClient.getMenuApi().getMenu()
