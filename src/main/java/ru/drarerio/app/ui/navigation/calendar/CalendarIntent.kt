/*
 * Lists every intent of the calendar screen as one sealed set: user actions such as chip clicks,
 * expand/collapse, closing a banner and the will-list link; the load cycle of Load, LoadSuccess
 * and LoadFailure; and search query changes.
 */
package ru.drarerio.app.ui.navigation.calendar

import app.mvi.Intent2
import app.ui.model.EpisodeInCalendarItem
import app.ui.model.BannerSmallItem
import app.ui.model.MovieCalendarItem
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface CalendarIntent : Intent2 {

    data object OnEpisodesChipClick : CalendarIntent

    data object OnMoviesChipClick : CalendarIntent

    data object OnExpandCollapseButtonClick : CalendarIntent

    data class OnCloseBannerClick(
        val tag: String
    ) : CalendarIntent

    data object OnDisplayWillListClick : CalendarIntent

    data class Load(
        val bySwipeToRefresh: Boolean,
    ) : CalendarIntent

    /**
     * Carries both lists together with the chip and collapse flags; banner is null when there is
     * none to show.
     */
    data class LoadSuccess(
        val episodes: List<EpisodeInCalendarItem>,
        val movies: List<MovieCalendarItem>,
        val isShowsChecked: Boolean,
        val isMoviesChecked: Boolean,
        val isCollapsed: Boolean,
        val banner: BannerSmallItem?,
    ) : CalendarIntent

    data class LoadFailure(
        val error: GenericError,
    ) : CalendarIntent

    data class OnSearchQueryChanged(
        val query: String,
    ) : CalendarIntent

}
