/*
 * Lists three constants, each paired with a lowercase mode string.
 */
package ru.drarerio.app.data.network.models.shows

enum class ApiTopRequestBody(val mode: String) {
    ALL("all"),
    M("m"),
    F("f")
}
