/*
 * Formats an order as one plain-text message and posts it to a Telegram bot's sendMessage
 * endpoint. The bot token, chat id and API base URL are read from system properties each time they
 * are used, so a property set later applies to the next call. The request runs on the IO
 * dispatcher. It returns true only when the HTTP status succeeds and the JSON reply has ok equal
 * to true.
 */
package ru.ralderex.app.ui

import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.ralderex.app.data.MenuItem

/**
 * Declared as getters rather than stored values, so the property is read again on every access.
 */
internal val telegramBotToken: String get() = System.getProperty("telegram.bot.token", "YOUR_TELEGRAM_BOT_TOKEN")
internal val telegramChatId: String get() = System.getProperty("telegram.chat.id", "YOUR_TELEGRAM_CHAT_ID")

/** Отправляет заказ одним сообщением в чат через метод sendMessage Telegram Bot API. */
internal suspend fun sendOrderToTelegram(
    address: String,
    phone: String?,
    comment: String?,
    nickname: String?,
    itemsList: List<Pair<MenuItem, Int>>
): Boolean = withContext(Dispatchers.IO) {
    val text = buildString {
        appendLine("Новый заказ")
        // One line per cart entry; two rolls at 450 give "× 2 по 450 ₽".
        itemsList.forEach { (item, qty) -> appendLine("${item.name} × $qty по ${item.price} ₽") }
        appendLine("Сумма: ${itemsList.sumOf { (item, qty) -> item.price * qty }} ₽")
        appendLine("Адрес: $address")
        // Null fields leave out their line entirely, while a non-null blank string is still
        // printed.
        phone?.let { appendLine("Телефон: $it") }
        comment?.let { appendLine("Комментарий: $it") }
        nickname?.let { appendLine("Ник: $it") }
    }
    // trimEnd stops a trailing slash on the base URL from producing a double slash before "bot".
    val url = System.getProperty("telegram.api.url", "https://api.telegram.org").trimEnd('/') +
        "/bot$telegramBotToken/sendMessage"
    val body = Gson().toJson(mapOf("chat_id" to telegramChatId, "text" to text))
        .toRequestBody("application/json".toMediaType())
    // use closes the response. A failed status short-circuits before the body is parsed, and a
    // missing or empty body yields null and therefore false.
    OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().use { resp ->
        resp.isSuccessful && Gson().fromJson(resp.body?.string(), JsonObject::class.java)
            ?.get("ok")?.asBoolean == true
    }
}
