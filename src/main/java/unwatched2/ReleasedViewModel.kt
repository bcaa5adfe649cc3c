/*
 * Drives a screen of unwatched episodes from released shows. UI callbacks become EpisodesAction
 * values passed to dispatch, and the reducer returns new state plus UnwatchedSideEffect values.
 * handleSideEffect routes each side effect to a handler that calls a repository or the use case
 * and, in most cases, dispatches a success or failure action back. Loading, episode check/uncheck
 * and rating share currentJob: a load stores its coroutine there, and the other two handlers
 * cancel it before they run. initialize registers the side-effect handler, dispatches the first
 * load and starts collecting the filter and search-query flows.
 */
package unwatched2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.env.MovieApi
import app.env.CollectionRepository
import app.env.RemoteConfigRepository
import app.env.SearchRepository
import mvi.UnwatchedSideEffect
import app.episodes.EpisodesAction
import app.episodes.EpisodesEffect
import app.episodes.LoadType
import app.episodes.UnwatchedReducer
import app.episodes.UnwatchedState
import app.ui.model.UnwatchedEpisodeItem
import app.ui.model.ProfileSection
import app.utils.ReviewPrompter
import app.utils.ReviewSource
import app.data.cache.ApiCache
import app.network.SettingsStore
import app.analytics.AnalyticsTracker
import app.analytics.DrareRioAnalytics
import app.mvi.BaseViewModel
import app.domain2.ChangeEpisodeStateUseCase
import app.domain.models.FiltersState
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The base class gets UnwatchedReducer and starts in FirstLoading with an empty query and
 * FiltersState.empty.
 */
class ReleasedViewModel internal constructor(
    private val filtersRepository: SearchRepository,
    private val profileEpisodesRepository: CollectionRepository,
    private val changeEpisodeStateUseCase: ChangeEpisodeStateUseCase,
    private val analytics: DrareRioAnalytics,
    private val inAppReviewHelper: ReviewPrompter,
    private val preferences: SettingsStore,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val cacheRepository: ApiCache,
    private val apiMoviesRepository: MovieApi,
) : BaseViewModel<EpisodesAction, UnwatchedState, EpisodesEffect, UnwatchedSideEffect>(
    reducer = UnwatchedReducer,
    initialState = UnwatchedState.FirstLoading("", filtersState = FiltersState.empty),
) {

    /**
     * Coroutine of the load in progress, if any. handleLoadSideEffect writes it under mutex, while
     * the check/uncheck and rate handlers cancel it without the lock.
     */
    var currentJob: Job? = null
    /**
     * Both values come straight from the search repository for the UI to read; this class does not
     * transform them.
     */
    val filterCount = filtersRepository.resultsCount
    val filtersEnabled = filtersRepository.isSearchActive
    /**
     * Holds the latest text from onSearchQueryChanged; initialize turns each value into a
     * NewSearchQuery action. As a StateFlow, it does not emit a query equal to the current one
     * again.
     */
    private val searchQuery = MutableStateFlow("")
    /**
     * The callback asks for a SilentRefresh load, not the FirstLoad used at start.
     */
    val lifecycleRefresher = LifecycleAwareScreenRefresher2 { onRefreshLifecycle() }
    /**
     * Makes cancel-old and assign-new in handleLoadSideEffect one step. Without it, two loads
     * arriving together could both read the same currentJob and leave one job running uncancelled.
     */
    val mutex = Mutex()

    private fun onRefreshLifecycle() {
        dispatch(EpisodesAction.Load(type = LoadType.SilentRefresh))
    }

    private suspend fun handleCheckUncheckEpisodesSideEffect(action: UnwatchedSideEffect.CheckUncheckEpisodes) = withContext(Dispatchers.IO) {
        // Cancels any running load before the change is sent.
        currentJob?.cancel()
        // Exactly one id goes to logWatched; any other count, including an empty list, goes to
        // logFromOther. Each id still gets its own tracking call below.
        if (action.episodeIds.size == 1) analytics.logWatched(action.isChecked, SCREEN_RELEASED)
        else analytics.logFromOther(SCREEN_RELEASED)

        action.episodeIds.forEach { episodeId ->
            analytics.analytics.trackEpisodeWatched(action.isChecked, episodeId, SCREEN_RELEASED)
        }

        // Params are chosen by count. For example, [42] with isChecked true gives Watched(42), and
        // with false gives UnWatched(42). [42, 43] or an empty list gives WatchUnwatchEpisodes
        // with isWatched = isChecked. The single unwatch case passes no checkShowWatchStatus flag.
        val params = if (action.episodeIds.size == 1) {
            if (action.isChecked) {
                ChangeEpisodeStateUseCase.Params.Watched(
                    episodeId = action.episodeIds.first(),
                    showId = action.showId,
                    checkShowWatchStatus = true,
                    getProfileEpisode = false,
                )
            } else {
                ChangeEpisodeStateUseCase.Params.UnWatched(
                    episodeId = action.episodeIds.first(),
                    showId = action.showId
                )
            }
        } else {
            ChangeEpisodeStateUseCase.Params.WatchUnwatchEpisodes(
                episodeIds = action.episodeIds,
                showId = action.showId,
                isWatched = action.isChecked,
                checkShowWatchStatus = true,
            )
        }

        // Every result except RatingChanged becomes a success or failure action for the reducer;
        // RatingChanged dispatches nothing.
        when (val result = changeEpisodeStateUseCase(params)) {
            is ChangeEpisodeStateUseCase.Result.Changed -> dispatch(
                EpisodesAction.CheckUncheckEpisodesSuccess(
                    action.showId,
                    action.episodeIds,
                    action.isChecked,
                )
            )

            is ChangeEpisodeStateUseCase.Result.Failure -> dispatch(
                EpisodesAction.CheckUncheckEpisodesFailure(
                    action.showId,
                    action.episodeIds,
                    result.error
                )
            )

            // Failures without their own error code are mapped to DrareRioError values, so the
            // reducer always receives an error.
            ChangeEpisodeStateUseCase.Result.AuthorizationRequired -> dispatch(
                EpisodesAction.CheckUncheckEpisodesFailure(
                    action.showId,
                    action.episodeIds,
                    DrareRioError.UNAUTHORIZED
                )
            )

            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists -> dispatch(
                EpisodesAction.CheckUncheckEpisodesFailure(
                    action.showId,
                    action.episodeIds,
                    DrareRioError.UNKNOWN_ERROR
                )
            )

            is ChangeEpisodeStateUseCase.Result.RatingChanged -> Unit
        }
    }

    /**
     * Copies the four fields one to one into the UI effect of the same name; nothing is fetched.
     */
    private fun handleEpisodeStateChangedEffect(effect: UnwatchedSideEffect.DisplayCheckPreviousEpisodesDialog) {
        sendEvent(
            EpisodesEffect.DisplayCheckPreviousEpisodesDialog(
                regularEpisodeCount = effect.regularEpisodeCount,
                specialEpisodeCount = effect.specialEpisodeCount,
                showId = effect.showId,
                episodeId = effect.episodeId
            )
        )
    }

    /**
     * Forwards the reducer's error to the UI as a one-off EpisodesEffect.Error.
     */
    private suspend fun handleErrorSideEffect(effect: UnwatchedSideEffect.Error) = withContext(Dispatchers.IO) {
        sendEvent(EpisodesEffect.Error(effect.error))
    }

    private suspend fun handleLoadSideEffect(effect: UnwatchedSideEffect.Load) = withContext(Dispatchers.IO) {
        // A new load replaces the running one; the lock keeps cancel and restart together
        mutex.withLock {
            currentJob?.cancel()
            // The job is a child of the withContext scope, so this handler does not return until
            // the load ends or is cancelled. The lock itself is released as soon as launch
            // returns.
            currentJob = launch(Dispatchers.IO) {
                // When the user is not authorized, the load makes no network call and reports
                // UNAUTHORIZED.
                if (!preferences.isAuthorized) {
                    // The isActive checks before each dispatch keep a cancelled job from reporting
                    // after a newer load has replaced it.
                    if (!isActive) return@launch
                    dispatch(EpisodesAction.LoadFailure(effect.isSilent, DrareRioError.UNAUTHORIZED))
                    return@launch
                }

                // The movie count starts in parallel with the collection request and is awaited
                // only after the collection succeeds. If the collection fails, the deferred is
                // never awaited, but it still runs as a child of this job unless the job is
                // cancelled.
                val unwatchedMoviesCountDeferred = async(Dispatchers.IO) { apiMoviesRepository.countMovies(MovieFilterType.RELEASED_MOVIES, null, ApiMovieSearch.NULL) }

                when (val profileItems = profileEpisodesRepository.getCollectionItems()) {
                    is Success -> {
                        if (!isActive) return@launch
                        // Feeds years from the loaded shows into the filters; shows with a null
                        // year are dropped.
                        filtersRepository.setYears(profileItems.data.mapNotNull { it.show.year })

                        val hideWatchedEpisodes = preferences.isHideWatchedEpisodes
                        // The banner is optional: it is null when getScreenAd returns nothing for
                        // RELEASED.
                        val bannerItem = remoteConfigRepository.getScreenAd(ProfileSection.RELEASED)?.toUiModel()

                        val unwatchedCountData = unwatchedMoviesCountDeferred.await()

                        // Both requests must succeed for data to be shown. A failed count discards
                        // the collection already loaded and dispatches LoadFailure with the
                        // count's error.
                        when (unwatchedCountData) {
                            is Success -> {
                                if (!isActive) return@launch
                                // effect.isSilent is passed as type, the same flag that
                                // LoadFailure receives, so the reducer can tell a silent refresh
                                // from other loads.
                                dispatch(
                                    EpisodesAction.NewDataFromLoad(
                                        type = effect.isSilent,
                                        hideWatchedEpisodes = hideWatchedEpisodes,
                                        data = profileItems.data,
                                        bannerDefaultItem = bannerItem,
                                        unwatchedMoviesCount = unwatchedCountData.data
                                    )
                                )
                            }

                            is Failure -> {
                                if (!isActive) return@launch
                                dispatch(EpisodesAction.LoadFailure(effect.isSilent, unwatchedCountData.error))
                            }
                        }
                    }

                    is Failure -> {
                        if (!isActive) return@launch
                        dispatch(EpisodesAction.LoadFailure(effect.isSilent, profileItems.error))
                    }
                }
            }
        }
    }

    private suspend fun handleRateEpisodeSideEffect(effect: UnwatchedSideEffect.RateEpisode) = withContext(Dispatchers.IO) {
        analytics.logRating(effect.rating, SCREEN_RELEASED)
        analytics.analytics.trackVideoOpen(AnalyticsTracker.ContentType.VideoType.EPISODE, effect.episodeId, SCREEN_RELEASED)

        // Rating also cancels any running load before calling the use case.
        currentJob?.cancel()
        val response = changeEpisodeStateUseCase(
            ChangeEpisodeStateUseCase.Params.SetRating(
                episodeId = effect.episodeId,
                showId = effect.showId,
                rating = effect.rating,
                checkShowWatchStatus = true,
                getProfileEpisode = false,
            )
        )

        // Changed dispatches nothing here; only RatingChanged is treated as success. The remaining
        // results become RateEpisodeFailure, using UNAUTHORIZED or UNKNOWN_ERROR when the result
        // carries no error of its own.
        when (response) {
            is ChangeEpisodeStateUseCase.Result.Changed -> Unit
            is ChangeEpisodeStateUseCase.Result.Failure -> dispatch(
                EpisodesAction.RateEpisodeFailure(
                    showId = effect.showId,
                    episodeId = effect.episodeId,
                    error = response.error
                )
            )

            ChangeEpisodeStateUseCase.Result.AuthorizationRequired -> dispatch(
                EpisodesAction.RateEpisodeFailure(
                    showId = effect.showId,
                    episodeId = effect.episodeId,
                    error = DrareRioError.UNAUTHORIZED
                )
            )

            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists -> dispatch(
                EpisodesAction.RateEpisodeFailure(
                    showId = effect.showId,
                    episodeId = effect.episodeId,
                    error = DrareRioError.UNKNOWN_ERROR
                )
            )

            is ChangeEpisodeStateUseCase.Result.RatingChanged -> {
                dispatch(
                    EpisodesAction.RateEpisodeSuccess(
                        showId = effect.showId,
                        episodeId = effect.episodeId,
                        rating = effect.rating
                    )
                )
                // Only a rating of exactly 5 sets the pending review source; a rating of 4 or
                // lower dispatches success alone.
                if (effect.rating == 5) {
                    inAppReviewHelper.setPendingType(ReviewSource.RATE_FIVE_STAR_EPISODE_UNWATCHED_SCREEN)
                }
            }
        }
    }

    private suspend fun handleResetFiltersButtonClick(
        effect: UnwatchedSideEffect.ResetFilters
    ) = withContext(Dispatchers.IO) {
        // The side effect's contents are not used; the reset is done entirely through the
        // repository.
        filtersRepository.resetFilters()
    }

    /**
     * The snackbar and dialog handlers run on the caller's context. The other handlers switch to
     * Dispatchers.IO themselves.
     */
    private suspend fun handleSideEffect(effect: UnwatchedSideEffect) {
        // Each branch awaits its handler, so a Load keeps this call suspended until its job ends
        // or is cancelled.
        when (effect) {
            is UnwatchedSideEffect.CheckUncheckEpisodes -> handleCheckUncheckEpisodesSideEffect(effect)
            is UnwatchedSideEffect.DisplayCheckEpisodesSuccessSnackbar -> handleNavigateEffect(effect)
            is UnwatchedSideEffect.DisplayCheckPreviousEpisodesDialog -> handleEpisodeStateChangedEffect(effect)
            is UnwatchedSideEffect.UpdateUnwatchedEpisodesCount -> handleClearCacheEffect(effect)
            is UnwatchedSideEffect.Error -> handleErrorSideEffect(effect)
            is UnwatchedSideEffect.Load -> handleLoadSideEffect(effect)
            is UnwatchedSideEffect.RateEpisode -> handleRateEpisodeSideEffect(effect)
            is UnwatchedSideEffect.ResetFilters -> handleResetFiltersButtonClick(effect)
        }
    }

    private suspend fun handleClearCacheEffect(
        action: UnwatchedSideEffect.UpdateUnwatchedEpisodesCount
    ) {
        // Passes the count from the side effect straight to the cache repository on the caller's
        // context.
        cacheRepository.loadRandomShows(action.count)
    }

    private fun handleNavigateEffect(effect: UnwatchedSideEffect.DisplayCheckEpisodesSuccessSnackbar) {
        // Sends only the episode count on to the UI.
        sendEvent(EpisodesEffect.DisplayCheckEpisodesSuccessSnackbar(effect.episodeCount))
    }

    override fun initialize() {
        // Base setup runs before this screen's own wiring.
        super.initialize()

        // Registers FirstLoad as the first action, handleSideEffect as the router, and an
        // analytics hook that runs each given block with this class's analytics object.
        initialize(
            EpisodesAction.Load(type = LoadType.FirstLoad),
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) }
        )

        // Filter sync runs in its own coroutine and is not awaited, so the first load can start
        // before it finishes.
        viewModelScope.launch(Dispatchers.IO) {
            filtersRepository.syncFilters()
        }

        // flowOn applies to everything upstream of it, including onEach, so each NewFiltersState
        // dispatch runs on Dispatchers.IO.
        filtersRepository.request
            .onEach { dispatch(EpisodesAction.NewFiltersState(filtersState = it)) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)

        // A StateFlow emits its current value on collection, so one NewSearchQuery with the empty
        // initial query is dispatched right after initialize.
        searchQuery.onEach { dispatch(EpisodesAction.NewSearchQuery(query = it)) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * Logs the tag, records it as closed in preferences, then dispatches the close action for the
     * banner with that tag.
     */
    fun onTagSelected(tag: String) {
        analytics.logTagFrom(tag, SCREEN_RELEASED)
        preferences.onTagClosed(tag)
        dispatch(EpisodesAction.OnCloseBannerClick(tag))
    }

    /**
     * Forwards the dialog's confirm choice, including whether specials are included, to the
     * reducer.
     */
    fun onEpisodeToggled(showId: Int, episodeId: Int, withSpecials: Boolean) {
        dispatch(
            EpisodesAction.DialogCheckPreviousEpisodesConfirmClick(
                showId = showId,
                episodeId = episodeId,
                withSpecials = withSpecials,
            )
        )
    }

    fun onEpisodeClick(showId: Int, episodeId: Int) {
        dispatch(EpisodesAction.ShowEpisodeKey(showId, episodeId))
    }

    /**
     * Items whose episode has no showId are ignored, and nothing is dispatched. The current
     * checked and loading flags travel with the click for the reducer to act on.
     */
    fun onShowItemClick(item: UnwatchedEpisodeItem) {
        item.episode.showId?.let { showId ->
            val episodeId = item.episode.id
            val currentState = item.watchState
            dispatch(
                EpisodesAction.OnCheckButtonClick(
                    showId = showId,
                    episodeId = episodeId,
                    currentState = EpisodesAction.OnCheckButtonClick.CurrentState(
                        isChecked = currentState.isChecked,
                        isLoading = currentState.isLoading,
                    )
                )
            )
        }
    }

    fun onShowDetailsClick(showId: Int) {
        dispatch(EpisodesAction.ExpandCollapseShow(showId))
    }

    fun onShowUnwatchedClick(showId: Int) {
        dispatch(EpisodesAction.LoadMoreEpisodes(showId))
    }

    fun onRatingChanged(rating: Int, item: UnwatchedEpisodeItem) {
        // As with clicks, an episode without a showId is ignored and its rating is dropped.
        item.episode.showId?.let { showId ->
            val episodeId = item.episode.id
            dispatch(EpisodesAction.RateEpisode(showId, episodeId, rating))
        }
    }

    fun onRefreshRequested() {
        // A manual refresh uses FirstLoad, the same type as the initial load, rather than
        // SwipeToRefresh.
        dispatch(EpisodesAction.Load(type = LoadType.FirstLoad))
    }

    fun onBackPressed() {
        dispatch(EpisodesAction.NoOp)
    }

    fun onSearchQueryChanged(query: String) {
        // update replaces the value outright; an unchanged query produces no new emission.
        searchQuery.update { query }
    }

    fun onFiltersClicked() {
        // Opening filters logs the screen and then starts a SwipeToRefresh load.
        analytics.logOnScreen(SCREEN_RELEASED)
        dispatch(EpisodesAction.Load(type = LoadType.SwipeToRefresh))
    }

    private companion object {
        /**
         * Screen name given to the analytics calls in this class.
         */
        const val SCREEN_RELEASED = "released"
    }
}
