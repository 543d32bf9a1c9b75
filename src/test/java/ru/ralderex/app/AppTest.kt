/*
 * Robolectric UI tests that start MainActivity against a MockWebServer answering both the backend
 * and the Telegram routes. Before each test, system properties point the app's URLs at the server
 * and the auth store is cleared. A path-to-response map picks each reply, with 404 for unknown
 * paths. Helpers wait for text to appear and read back the recorded requests, so tests can check
 * both the screen and the exact request bodies.
 */
package ru.ralderex.app

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.ralderex.app.api.*
import ru.ralderex.app.data.AuthStore

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class AppTest {
    /**
     * With a StandardTestDispatcher, queued coroutines run only when the test clock advances or
     * the rule waits for idle.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    /**
     * The map is mutable so a test can change a path's answer partway through, for example from a
     * refusal to an acceptance.
     */
    private val replies = mutableMapOf<String, MockResponse>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = replies[request.path] ?: MockResponse().setResponseCode(404)
        }
    }
    /**
     * A getter builds a new store on the current activity each time, so it still works after the
     * activity is recreated.
     */
    private val store get() = AuthStore(rule.activity)

    @Before fun setUp() {
        val url = server.url("/").toString()
        // The backend base ends in "api/back", so backend calls reach the server as
        // "/api/back/...".
        listOf("sushi.api.url" to url + "api/back", "telegram.api.url" to url, "telegram.bot.token" to "T",
            "telegram.chat.id" to "42").forEach { (key, value) -> System.setProperty(key, value) }
        runBlocking { store.clear() }
        // The second item has no description or image, which exercises the null handling when the
        // menu is mapped.
        reply("/api/back/menu", """[{"id":1,"name":"Ролл","description":"Лосось","price":450,"image":"f.png"},{"id":2,"name":"Суп","price":150}]""")
        rule.mainClock.advanceTimeBy(1000) // lets NavGraph's first redirect to login run
    }

    @After fun tearDown() = server.shutdown()

    private fun reply(path: String, body: String, code: Int = 200) {
        replies[path] = MockResponse().setResponseCode(code).setBody(body)
    }
    private fun see(text: String) = rule.waitUntilAtLeastOneExists(hasText(text, substring = true), 5000)
    /**
     * Requires exactly one match, so labels that repeat per row, like "+", go through tap with an
     * index instead.
     */
    private fun node(text: String) = rule.apply { waitUntilExactlyOneExists(hasText(text), 5000) }.onNodeWithText(text)
    private fun type(label: String, text: String) = node(label).performTextInput(text)
    private fun click(text: String) = node(text).performClick()
    private fun tap(text: String, index: Int = 0) = rule.onAllNodesWithText(text)[index].performClick()
    /**
     * Skips recorded requests for other paths until one matches. If the server waits 5 seconds
     * with nothing new, the sequence ends and first throws.
     */
    private fun sent(path: String) = generateSequence { server.takeRequest(5, SECONDS) }.first { it.path == path }
    private fun signIn() {
        // Writes the auth data straight to the store rather than going through the login form.
        runBlocking { store.setAuth("tok", "7", "Аня") }
        see("Привет, Аня!")
    }
    private fun openMenu() {
        signIn(); click("Меню"); see("Ролл")
    }

    @Test fun startShowsLoginThenHeroForStoredToken() {
        assertTrue(rule.activity.application is SushiApplication)
        see("Вход")
        runBlocking { store.setAuth("tok", "7", "Аня") }
        rule.activityRule.scenario.recreate()
        see("Привет, Аня!")
    }

    @Test fun signInRefusedStaysThenAcceptedStoresAuth() {
        reply("/api/back/auth/login", "{}", 401)
        type("Логин", "anya"); type("Пароль", "pw"); click("Войти")
        see("Ошибка: код 401"); node("Вход")
        reply("/api/back/auth/login", """{"access_token":"tok","user":{"id":"7","name":"Аня"}}""")
        click("Войти"); see("Привет, Аня!")
        // The exact body shows that a login without surrounding spaces reaches the server
        // unchanged, along with the password.
        assertEquals("""{"login":"anya","password":"pw"}""", sent("/api/back/auth/login").body.readUtf8())
        assertEquals("tok", runBlocking { store.getTokenOnce() })
    }

    @Test fun registerSendsBlankPhoneAndEmailAsNullAndBackReturns() {
        click("Регистрация"); click("Назад"); click("Регистрация")
        reply("/api/back/auth/register", """{"access_token":"tok","user":{"id":"8","name":"Боря"}}""")
        type("Имя", "Боря"); type("Пароль", "pw"); type("Телефон", " "); click("Зарегистрироваться")
        see("Привет, Боря!")
        // The phone was a single space and the email was left empty; both became null, and the
        // serialized body leaves out null fields.
        assertEquals("""{"name":"Боря","password":"pw"}""", sent("/api/back/auth/register").body.readUtf8())
    }

    @Test fun heroLogoutClearsAuth() {
        signIn(); click("Выйти"); see("Вход")
        assertNull(runBlocking { store.getTokenOnce() })
    }

    @Test fun menuShowsItemsAndLoadsPictures() {
        openMenu()
        listOf("Лосось", "450 ₽", "Суп", "150 ₽").forEach { node(it) }
        // The image name "f.png" is resolved against the API base, so the picture is fetched from
        // "/api/back/f.png".
        sent("/api/back/f.png")
    }

    @Test fun failedMenuLoadShowsError() {
        reply("/api/back/menu", "", 500)
        signIn(); click("Меню"); see("Не удалось загрузить меню: код 500")
    }

    @Test fun failedOrderKeepsCartAndFieldsThenTelegramOrderClearsThem() {
        reply("/botT/sendMessage", """{"ok":false}""", 400)
        // Two plus taps on the first row, then plus and minus on the second row, leave two rolls
        // and no soup: 2 × 450 = 900.
        openMenu(); tap("+"); tap("+"); tap("+", 1); tap("−", 1)
        type("Адрес", "Ленина 1"); type("Ник", "anya"); click("Отправить заказ")
        // A refused send keeps both the cart total and the typed address.
        see("Не удалось отправить заказ"); node("Итого: 900 ₽"); node("Ленина 1")
        reply("/botT/sendMessage", """{"ok":true}""")
        click("Отправить заказ"); see("Заказ отправлен! Сумма: 900 ₽"); see("Итого: 0 ₽")
        rule.onNodeWithText("Ленина 1").assertDoesNotExist()
        val text = sent("/botT/sendMessage").body.readUtf8()
        listOf("\"chat_id\":\"42\"", "Ролл × 2 по 450 ₽", "Сумма: 900 ₽", "Адрес: Ленина 1", "Ник: anya")
            .forEach { assertTrue(it, it in text) }
        assertFalse("Суп" in text)
    }

    @Test fun blankBotTokenSendsThroughNotifyWithBlankFieldsAsNull() {
        // With a blank bot token, the order goes to the backend notify route instead of Telegram.
        System.setProperty("telegram.bot.token", "")
        reply("/api/back/orders/notify", """{"ok":true,"total":450}""")
        openMenu(); tap("+"); type("Адрес", " Ленина 1 "); type("Телефон", " "); click("Отправить заказ")
        see("Заказ отправлен! Сумма: 450 ₽")
        // The address is trimmed, the blank phone is dropped, and each item carries its name,
        // quantity and price.
        assertEquals("""{"delivery_address":"Ленина 1","payment_method":"on_delivery","items":[{"name":"Ролл","quantity":1,"price":450}]}""",
            sent("/api/back/orders/notify").body.readUtf8())
    }

    @Test fun menuProfileReturnsToHeroAndLogoutToLogin() {
        openMenu(); click("Профиль"); see("Привет, Аня!")
        click("Меню"); click("Выйти"); see("Вход")
        assertNull(runBlocking { store.getTokenOnce() })
    }

    @Test fun lostTokenBringsBackLogin() {
        // Clearing the store while the greeting is shown must bring the login screen back without
        // any click.
        signIn(); runBlocking { store.clear() }; see("Вход")
    }

    @Test fun clientCallsCarryTheToken() = runBlocking {
        reply("/api/back/auth/me", """{"id":"7","name":"Аня"}""")
        reply("/api/back/orders", """{"id":1,"total":900,"status":"created"}""")
        assertEquals("Аня", ApiClient.create("tok").create(AuthApi::class.java).me().body()!!.name)
        val order = CreateOrderRequest("Ленина 1", items = listOf(OrderItemIn(1, 2)))
        assertEquals(900, ApiClient.ordersApi("tok").createOrder(order).body()!!.total)
        // Both clients built with a token send it as a Bearer Authorization header.
        for (path in listOf("/api/back/auth/me", "/api/back/orders")) assertEquals("Bearer tok", sent(path).getHeader("Authorization"))
    }
}
