/*
 * Pairs two movie statuses with the lowercase strings the API uses.
 */
package ru.drarerio.app.data.network.models.profile

enum class ApiProfileMovieStatus(val status: String) {
    LATER("later"),
    FINISHED("finished"),
}
