/*
 * Maps provider aliases to enum constants; an unknown or differently cased alias gives null.
 */
package app.ui.model

enum class AdProvider(val alias: String) {
    YANDEX("yandex"),
    ADMOB("admob");

    companion object {
        fun findByAlias(alias: String): AdProvider? {
            return entries.find { it.alias == alias }
        }
    }
}
