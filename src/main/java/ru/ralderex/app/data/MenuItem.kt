/*
 * Holds one menu entry and builds its image URL.
 */
package ru.ralderex.app.data

data class MenuItem(
    val id: Int,
    val name: String,
    val description: String,
    val price: Int,
    val image: String = ""
) {
    /**
     * Joins with one slash: base/ and /a.png give base/a.png.
     */
    fun imageUrl(baseUrl: String): String =
        if (image.isEmpty()) "" else "${baseUrl.trimEnd('/')}/${image.trimStart('/')}"
}
