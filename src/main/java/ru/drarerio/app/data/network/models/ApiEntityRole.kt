/*
 * Converts a network entity-role record into UI form; absent show or movie summaries stay null.
 */
package ru.drarerio.app.data.network.models

import app.model.ContentType
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.movies.ApiUserMovieSummary
import app.ui.model.UiEntityRole

data class ApiEntityRole(
    val entityType: String?,
    val show: ApiShowSummary?,
    val movie: ApiUserMovieSummary?,
    val roles: List<String>?,
) {
    fun toUi(): UiEntityRole {
        // Only the exact strings "show" and "movie" map to a ContentType; any other value,
        // including null, gives null.
        return UiEntityRole(
            entityType = when (entityType) {
                "show" -> ContentType.SHOW
                "movie" -> ContentType.MOVIE
                else -> null
            },
            show = show?.toUi(),
            movie = movie?.toUi(),
            roles = roles.orEmpty(),
        )
    }
}
