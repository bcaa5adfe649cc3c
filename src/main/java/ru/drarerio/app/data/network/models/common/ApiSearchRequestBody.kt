package ru.drarerio.app.data.network.models.common

/**
 * Все поля `null` по умолчанию.
 */
data class ApiSearchRequestBody(
    val showId: Int? = null,
    val episodeId: Int? = null,
    val movieId: Int? = null,
    val category: String? = null,
    val tag: String? = null,
    val isTrailer: Boolean? = null,
    val similarNewsId: Int? = null,
    val isShow: Boolean? = null,
    val isEpisode: Boolean? = null,
    val forCurrentUser: Boolean? = null,
    val imagesFull: Boolean? = null,
)
