/*
 * Movie trend data: nested integer chart lists plus the movie summaries.
 */
package app.ui.model

import app.domain.UiUserMovieSummary

data class UiMovieTrends(
    val chart: List<List<Int>>,
    val movies: List<UiUserMovieSummary>
)
