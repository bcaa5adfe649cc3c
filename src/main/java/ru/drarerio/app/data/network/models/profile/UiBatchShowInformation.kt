/*
 * Groups everything gathered about one show into a single immutable value that callers pass around
 * whole.
 */
package ru.drarerio.app.data.network.models.profile

import app.profile.SelectedSeason
import app.ui.model.Genre
import app.ui.model.UiContentRole
import app.ui.model.UiEpisodeFullSummary
import app.ui.model.UiNewsItem
import app.ui.model.UiShow
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow

/**
 * Only the profile entry and selected season may be null; the lists and the episode map are
 * required but may be empty.
 */
data class UiBatchShowInformation(
    val showId: Int,
    val apiProfileShow: ApiProfileShow?,
    val articles: List<UiNewsItem>,
    val uiShow: UiShow,
    val genres: List<Genre>,
    val episodesBySeason: Map<Int, List<UiEpisodeFullSummary>>,
    val apiUsersRateShow: List<ApiUserRatedShow>,
    val showCast: List<UiContentRole>,
    val similarTvShows: List<ApiShowSummary>,
    val selectedSeason: SelectedSeason?,
)
