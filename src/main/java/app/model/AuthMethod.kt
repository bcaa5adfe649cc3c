/*
 * Lists authentication methods, each paired with a lowercase string alias.
 */
package app.model

enum class AuthMethod(val alias: String) {
    EMAIL(alias = "email"),
    OAUTH(alias = "oauth"),
    REGISTRATION(alias = "registration")
}
