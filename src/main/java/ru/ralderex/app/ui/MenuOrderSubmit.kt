/*
 * Sends a cart order either to a Telegram chat or to the backend notify endpoint, and reports the
 * outcome through Compose state holders. On success the total is recorded and the cart and form
 * fields are emptied. On failure or a caught exception only the error text is set. The submitting
 * flag is reset to false after every handled outcome.
 */
package ru.ralderex.app.ui

import androidx.compose.runtime.MutableState
import ru.ralderex.app.api.ApiClient
import ru.ralderex.app.api.NotifyOrderItemIn
import ru.ralderex.app.api.NotifyOrderRequest
import ru.ralderex.app.data.MenuItem

@Suppress("LongParameterList")
internal suspend fun submitOrder(
    itemsList: List<Pair<MenuItem, Int>>,
    addressState: MutableState<String>,
    phoneState: MutableState<String>,
    commentState: MutableState<String>,
    nicknameState: MutableState<String>,
    orderSuccessState: MutableState<Boolean>,
    orderSuccessIdState: MutableState<String?>,
    orderSuccessTotalState: MutableState<Int>,
    cartState: MutableState<Map<Int, Pair<MenuItem, Int>>>,
    orderErrorState: MutableState<String?>,
    submittingState: MutableState<Boolean>
) {
    try {
        // The total uses the same units as price: two items at 250 and one at 100 give 600.
        val totalSum = itemsList.sumOf { (item, qty) -> item.price * qty }
        // Blank optional fields become null, but the address is sent trimmed even if it is empty.
        // This request is only sent on the backend path.
        val req = NotifyOrderRequest(
            delivery_address = addressState.value.trim(),
            phone = phoneState.value.trim().takeIf { it.isNotEmpty() },
            comment = commentState.value.trim().takeIf { it.isNotEmpty() },
            nickname = nicknameState.value.trim().takeIf { it.isNotEmpty() },
            payment_method = "on_delivery",
            items = itemsList.map { (item, qty) -> NotifyOrderItemIn(item.name, qty, item.price) }
        )
        // Send straight to Telegram when a bot is configured, otherwise through the backend
        val useTelegram = telegramBotToken.isNotBlank() && telegramChatId.isNotBlank()
        val success = if (useTelegram) {
            sendOrderToTelegram(
                address = addressState.value.trim(),
                phone = phoneState.value.trim().takeIf { it.isNotEmpty() },
                comment = commentState.value.trim().takeIf { it.isNotEmpty() },
                nickname = nicknameState.value.trim().takeIf { it.isNotEmpty() },
                itemsList = itemsList
            )
        } else {
            // Only the HTTP status decides success, and the response body is not read.
            ApiClient.getNotifyOrdersApi().notifyOrder(req).isSuccessful
        }
        if (success) {
            // No order id is read from either path, so the id state stays null.
            orderSuccessState.value = true; orderSuccessIdState.value = null
            orderSuccessTotalState.value = totalSum; cartState.value = emptyMap()
            addressState.value = ""; phoneState.value = ""; commentState.value = ""; nicknameState.value = ""
        } else {
            orderErrorState.value = "Не удалось отправить заказ. Проверьте интернет и настройки Telegram в .env"
        }
    } catch (e: Exception) {
        // The exception message is cut to 200 characters, and a null message shows the fallback
        // text.
        orderErrorState.value = "Ошибка: ${e.message?.take(200) ?: "нет связи"}"
    }
    submittingState.value = false
}
