/*
 * Shows the menu loaded once from the server and lets the user build a cart with plus and minus
 * buttons. The user can then send the order along with delivery fields. The cart maps each item id
 * to the item and its quantity, and the total is recomputed from it on every recomposition.
 * Submission runs in a coroutine and hands submitOrder the cart snapshot, the field states and the
 * remembered result states. The submitting flag disables the send button while an order is in
 * flight.
 */
package ru.ralderex.app.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import ru.ralderex.app.api.ApiClient
import ru.ralderex.app.data.AuthStore
import ru.ralderex.app.data.MenuItem

@Composable
fun MenuScreen(token: String?, onLogout: () -> Unit, onProfileClick: () -> Unit) {
    val context = LocalContext.current
    val authStore = remember { AuthStore(context) }
    val scope = rememberCoroutineScope()
    var menu by remember { mutableStateOf<List<MenuItem>>(emptyList()) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // Keying by item id means repeated taps on one item update a single entry. The stored item
    // supplies the price for totals.
    val cart = remember { mutableStateOf<Map<Int, Pair<MenuItem, Int>>>(emptyMap()) }
    val (address, phone, comment, nickname) = remember { List(4) { mutableStateOf("") } }
    val orderSuccess = remember { mutableStateOf(false) }
    val orderSuccessId = remember { mutableStateOf<String?>(null) }
    val orderSuccessTotal = remember { mutableStateOf(0) }
    val orderError = remember { mutableStateOf<String?>(null) }
    val submitting = remember { mutableStateOf(false) }

    // Keyed on Unit, so the menu loads once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        try {
            val resp = loadMenu()
            val body = resp.body()
            if (resp.isSuccessful && body != null) {
                // A null description or image becomes an empty string, so the MenuItem fields stay
                // non-null.
                menu = body.map { MenuItem(it.id, it.name, it.description ?: "", it.price, it.image ?: "") }
            } else loadError = "Не удалось загрузить меню: код ${resp.code()}"
        } catch (e: Exception) {
            loadError = "Не удалось загрузить меню: ${e.message?.take(200) ?: "нет связи"}"
        }
    }

    // Quantity 1 with delta -1 gives 0, so the entry is removed rather than kept at zero. Pressing
    // minus on an item not in the cart gives -1, and removing the absent key changes nothing.
    fun changeQty(item: MenuItem, delta: Int) {
        val qty = (cart.value[item.id]?.second ?: 0) + delta
        cart.value = if (qty > 0) cart.value + (item.id to (item to qty)) else cart.value - item.id
    }

    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState())) {
        Row {
            TextButton(onClick = onProfileClick) { Text("Профиль") }
            TextButton(onClick = { scope.launch { logout(authStore, onLogout) } }) { Text("Выйти") }
        }
        loadError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        menu.forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(item.imageUrl(ApiClient.baseUrl), item.name, Modifier.size(64.dp))
                Column(Modifier.weight(1f).padding(8.dp)) {
                    Text(item.name)
                    Text(item.description, style = MaterialTheme.typography.bodySmall)
                    Text("${item.price} ₽")
                }
                TextButton(onClick = { changeQty(item, -1) }) { Text("−") }
                // Items not in the cart show 0.
                Text("${cart.value[item.id]?.second ?: 0}")
                TextButton(onClick = { changeQty(item, 1) }) { Text("+") }
            }
        }
        // Example: two entries of an item priced 450 give 900.
        Text("Итого: ${cart.value.values.sumOf { (item, qty) -> item.price * qty }} ₽")
        listOf(address to "Адрес", phone to "Телефон", comment to "Комментарий", nickname to "Ник")
            .forEach { (state, label) ->
                OutlinedTextField(state.value, { state.value = it }, label = { Text(label) })
            }
        // The flags are reset synchronously before the coroutine starts, so the button disables at
        // once and the previous success or error message disappears.
        Button(enabled = cart.value.isNotEmpty() && !submitting.value, onClick = {
            submitting.value = true; orderSuccess.value = false; orderError.value = null
            scope.launch {
                // The cart values are copied to a list at launch. The fields and result holders
                // are passed as states rather than plain values.
                submitOrder(cart.value.values.toList(), address, phone, comment, nickname, orderSuccess,
                    orderSuccessId, orderSuccessTotal, cart, orderError, submitting)
            }
        }) { Text("Отправить заказ") }
        if (orderSuccess.value) Text("Заказ отправлен! Сумма: ${orderSuccessTotal.value} ₽")
        orderError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
