/*
 * The calendar screen's view model turns UI calls into intents for CalendarReducer and carries out
 * the side effects the reducer returns. A load starts the episode collection and unwatched-movie
 * requests in parallel on the IO dispatcher, then maps both results. It also reads the chip and
 * collapse preferences and the remote banner config, and dispatches either LoadSuccess or
 * LoadFailure. Chip and collapse changes are written to SettingsStore. Enabling the will list
 * writes a profile setting and then reloads.
 */
package ru.drarerio.app.ui.navigation.calendar

import app.analytics.DrareRioAnalytics
import app.domain.models.PromoKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.mapper.ApiCalendarEntryToUiDate
import app.mapper.UpcomingEpisodeMapper
import app.ui.model.ProfileSection
import app.mvi.BaseViewModel
import app.env.CollectionRepository
import app.env.ProfileApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.result.Failure
import app.result.Success
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.network.SettingsStore

class CalendarViewModel(
    private val profileEpisodesRepository: CollectionRepository,
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val uiListEpisodeToEpisodeInCalendarItem: UpcomingEpisodeMapper,
    private val uiUserMovieSummaryToMovieInCalendarItem: ApiCalendarEntryToUiDate,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val settingsRepository: ProfileApi,
) : BaseViewModel<CalendarIntent, CalendarState, CalendarEvent, CalendarSideEffect>(
    reducer = CalendarReducer,
    initialState = CalendarState.Loading,
) {

    /**
     * The refresher's callback is emitRefresh, so lifecycle-driven refreshes go through the same
     * unforced Load as loadCalendar.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2(::emitRefresh)

    /**
     * Collection begins with an unforced Load, so the first data request starts when this screen
     * model is initialized.
     */
    override fun initialize() {
        super.initialize()
        // Tracking callbacks are run against this screen's analytics
        initialize(CalendarIntent.Load(bySwipeToRefresh = false), ::handleSideEffect) { track ->
            track(analytics)
        }
    }

    private fun emitRefresh() {
        dispatch(CalendarIntent.Load(bySwipeToRefresh = false))
    }

    /**
     * Routes each side effect to exactly one handler.
     */
    private suspend fun handleSideEffect(effect: CalendarSideEffect) {
        when (effect) {
            is CalendarSideEffect.Load -> handleLoadSideEffect(effect)
            is CalendarSideEffect.SaveChipGroupState -> handlePreferenceSideEffect(effect)
            is CalendarSideEffect.SaveCollapseState -> handleFlagSideEffect(effect)
            is CalendarSideEffect.EnableWillList -> handleEnableWillListSideEffect(effect)
        }
    }

    /**
     * The effect's own fields are not read; the setting is always set to true. On success a fresh
     * Load is dispatched so the calendar picks up will-list titles. On failure only a one-off
     * ShowError event is sent and no reload happens.
     */
    private suspend fun handleEnableWillListSideEffect(effect: CalendarSideEffect.EnableWillList) {
        when (val result = settingsRepository.setShowTitlesFromWillListInCalendar(true)) {
            is Success -> dispatch(CalendarIntent.Load(bySwipeToRefresh = false))
            is Failure -> sendEvent(CalendarEvent.ShowError(result.error))
        }
    }

    private suspend fun handleLoadSideEffect(effect: CalendarSideEffect.Load) {
        withContext(Dispatchers.IO) {
            // Both tasks are started before either is awaited, so the two requests overlap instead
            // of running one after the other.
            val calendarTask = async(Dispatchers.IO) {
                profileEpisodesRepository
                    .getSecondCollection()
            }
            val myMovieTask = async(Dispatchers.IO) { profileRepository.getUnwatchedMovies() }

            val episodes = when (val calendarResult = calendarTask.await()) {
                is Success -> uiListEpisodeToEpisodeInCalendarItem.mapAll(calendarResult.data, preferences.isOnlyOriginalTitles).filterNotNull()
                is Failure -> {
                    dispatch(CalendarIntent.LoadFailure(calendarResult.error))
                    // This returns from the withContext block only. The movie task is a child of
                    // that scope, so it still completes, but its result is discarded and only the
                    // collection error reaches the reducer.
                    return@withContext
                }
            }

            val movies = when (val scheduledResult = myMovieTask.await()) {
                is Success -> uiUserMovieSummaryToMovieInCalendarItem.mapList(scheduledResult.data).filterNotNull()
                is Failure -> {
                    dispatch(CalendarIntent.LoadFailure(scheduledResult.error))
                    return@withContext
                }
            }

            // A missing config for CALENDAR yields null, which becomes a null banner in
            // LoadSuccess.
            val remoteConfig = remoteConfigRepository
                .getDestinationConfig(ProfileSection.CALENDAR)
                ?.toUiModel()

            dispatch(
                CalendarIntent.LoadSuccess(
                    episodes = episodes,
                    movies = movies,
                    isShowsChecked = preferences.isShowsInCalendarChecked,
                    isMoviesChecked = preferences.isMoviesInCalendarChecked,
                    isCollapsed = preferences.isCollapsedCalendarEnabled,
                    banner = remoteConfig,
                ),
            )
        }
    }

    private fun handlePreferenceSideEffect(effect: CalendarSideEffect.SaveChipGroupState) {
        // Both chip flags are written under the same monitor as the collapse write, so a
        // concurrent side effect cannot interleave between the two writes.
        synchronized(this) {
            preferences.setMoviesInCalendarChecked(effect.isMoviesChecked)
            preferences.setShowsInCalendarChecked(effect.isShowsChecked)
        }
    }

    private fun handleFlagSideEffect(effect: CalendarSideEffect.SaveCollapseState) {
        synchronized(this) {
            preferences.setCollapsedCalendarEnabled(effect.isCollapsed)
        }
    }

    /**
     * The tag is always logged and marked closed first. Only the will-list promo then tracks and
     * dispatches OnCloseBannerClick. Other known keys and unrecognised tags (null) stop after the
     * close.
     */
    fun onTagClicked(tag: String) {
        analytics.logTagFrom(tag, "soon")
        preferences.onTagClosed(tag)

        when (PromoKey.findByTag(tag)) {
            PromoKey.DISPLAY_WILL_LIST_IN_CALENDAR -> {
                analytics.analytics.trackHelpOpen()
                dispatch(CalendarIntent.OnCloseBannerClick(tag))
            }

            PromoKey.ADD_EMAIL,
            PromoKey.PRO_FEATURE,
            null,
            -> Unit
        }
    }

    fun onSearchQueryChanged(query: String) = dispatch(CalendarIntent.OnSearchQueryChanged(query))

    fun loadCalendar() = dispatch(CalendarIntent.Load(bySwipeToRefresh = false))

    /**
     * This differs from loadCalendar only in the bySwipeToRefresh flag it passes to the reducer.
     */
    fun showLoading() = dispatch(CalendarIntent.Load(bySwipeToRefresh = true))

    fun onEpisodesClicked() = dispatch(CalendarIntent.OnEpisodesChipClick)

    fun onFilterClicked() {
        analytics.analytics.trackShareOpen()
        dispatch(CalendarIntent.OnDisplayWillListClick)
    }

    fun onMoviesClicked() = dispatch(CalendarIntent.OnMoviesChipClick)

    /**
     * This sends the expand/collapse button intent, the same one a collapse toggle produces.
     */
    fun onTodayClicked() = dispatch(CalendarIntent.OnExpandCollapseButtonClick)
}
