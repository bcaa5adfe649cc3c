/*
 * Turns a release-day payload into UI form, converting each show and movie summary through its own
 * toUi.
 */
package ru.drarerio.app.data.network.models

import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.movies.ApiUserMovieSummary
import app.ui.model.UiEntityReleases
import app.util.DateUtils

data class ApiEntityReleases(
    val releaseDate: String?,
    val shows: List<ApiShowSummary>?,
    val movies: List<ApiUserMovieSummary>?,
) {
    fun toUi(): UiEntityReleases? {
        // Expects the yyyy-MM-dd pattern; if DateUtils yields null, the whole entry is discarded,
        // while null lists become empty.
        val normalizedDate = DateUtils.parseLocalDate(releaseDate, "yyyy-MM-dd") ?: return null
        return UiEntityReleases(
            releaseDate = normalizedDate,
            shows = shows.orEmpty().map { it.toUi() },
            movies = movies.orEmpty().map { it.toUi() },
        )
    }
}
