/*
 * Lists the sign-in providers, each with a value and an apiValue; findByValue returns the entry
 * whose value matches exactly, or null.
 */
package authorization

enum class AuthProvider(val value: String, val apiValue: String) {
    LOGIN("login", "login"),
    VK("vkontakte", "vkontakte"),
    FACEBOOK("facebook", "facebook"),
    TWITTER("twitter", "twitter"),
    GOOGLE("google", "google"),
    YANDEX("yandex", "yandex");

    companion object {
        fun findByValue(value: String?): AuthProvider? {
            return entries.find { it.value == value }
        }
    }
}
