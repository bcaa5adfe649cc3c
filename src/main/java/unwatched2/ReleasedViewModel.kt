package unwatched2

import Ka.d0_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import api.MovieApi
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
import cache.CacheRepository
import app.network.SettingsStore
import app.analytics.AnalyticsTracker
import tracking.AppAnalytics
import app.mvi.BaseViewModel
import app.domain2.ChangeEpisodeStateUseCase
import app.domain.models.FiltersState
import app.domain.models.PromoItem
import results.Failure
import app.result.Success
import extensions.mapSuspending
import ru.drarerio.app.data.network.models.common.MovieFilterType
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

class ReleasedViewModel(
    private val filtersRepository: SearchRepository,
    private val profileEpisodesRepository: CollectionRepository,
    private val changeEpisodeStateUseCase: ChangeEpisodeStateUseCase,
    private val analytics: AppAnalytics,
    private val inAppReviewHelper: ReviewPrompter,
    private val preferences: SettingsStore,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val cacheRepository: CacheRepository,
    private val apiMoviesRepository: MovieApi,
) : BaseViewModel<EpisodesAction, UnwatchedState, EpisodesEffect, UnwatchedSideEffect>(
    reducer = UnwatchedReducer,
    initialState = UnwatchedState.FirstLoading("", filters = FiltersState.createDefault()),
) {

    var currentJob: Job? = null
    /**
     * Both are read once, when the view model is constructed.
     */
    val filterCount = filtersRepository.getResultsCount()
    val filtersEnabled = filtersRepository.isSearchActive()
    private val searchQuery = MutableStateFlow("")
    /**
     * Lifecycle-driven refreshes use SilentRefresh, unlike a user refresh, which uses FirstLoad.
     */
    val lifecycleRefresher = LifecycleAwareScreenRefresher2 { onRefreshLifecycle() }
    val mutex = Mutex()

    private fun onRefreshLifecycle() {
        dispatchViewEvent(EpisodesAction.Load(isSilent = LoadType.SilentRefresh))
    }

    private suspend fun handleCheckUncheckEpisodesSideEffect(action: UnwatchedSideEffect.CheckUncheckEpisodes) = withContext(d0_2.b()) {
        // Cancels any running load so its results, fetched before this change, are not dispatched
        // afterwards.
        currentJob?.cancel()
        // A single episode is tracked as a watch toggle, several as a bulk action. The per-episode
        // event below fires for every ID either way.
        if (action.episodeIds.size == 1) analytics.trackWatched(action.isChecked, SCREEN_RELEASED)
        else analytics.trackFromOther(SCREEN_RELEASED)

        action.episodeIds.forEach { episodeId ->
            analytics.getAnalytics().trackEpisodeWatched(action.isChecked, episodeId.toLong(), SCREEN_RELEASED)
        }

        // Exactly one ID uses the single-episode Watched/UnWatched params. Any other size,
        // including an empty list, goes to the batch params, so first() is only reached with one
        // element.
        val params = if (action.episodeIds.size == 1) {
            if (action.isChecked) {
                ChangeEpisodeStateUseCase.Params.Watched(
                    episodeId = action.episodeIds.first(),
                    showId = action.showId,
                    shouldResetWatchedDate = false,
                    shouldSendWatchedEvenIfShowIsNotInProfileLists = false,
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
                shouldSendEventsEvenIfShowIsNotInProfileLists = false,
            )
        }

        when (val result = changeEpisodeStateUseCase(params)) {
            is ChangeEpisodeStateUseCase.Result.Changed -> dispatchViewEvent(
                EpisodesAction.CheckUncheckEpisodesSuccess(
                    action.showId,
                    action.episodeIds,
                    action.isChecked,
                )
            )

            is ChangeEpisodeStateUseCase.Result.Failure -> dispatchViewEvent(
                EpisodesAction.CheckUncheckEpisodesFailure(
                    action.showId,
                    action.episodeIds,
                    result.error
                )
            )

            // Failures without their own error code are mapped to DrareRioError values, so the
            // reducer always receives an error.
            ChangeEpisodeStateUseCase.Result.AuthorizationRequired -> dispatchViewEvent(
                EpisodesAction.CheckUncheckEpisodesFailure(
                    action.showId,
                    action.episodeIds,
                    DrareRioError.UNAUTHORIZED
                )
            )

            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists -> dispatchViewEvent(
                EpisodesAction.CheckUncheckEpisodesFailure(
                    action.showId,
                    action.episodeIds,
                    DrareRioError.UNKNOWN_ERROR
                )
            )

            is ChangeEpisodeStateUseCase.Result.RatingChanged -> Unit
        }
    }

    private fun handleEpisodeStateChangedEffect(effect: UnwatchedSideEffect.DisplayCheckPreviousEpisodesDialog) {
        dispatchEffect(
            EpisodesEffect.DisplayCheckPreviousEpisodesDialog(
                regularEpisodesCount = effect.regularEpisodeCount,
                specialEpisodesCount = effect.specialEpisodeCount,
                showId = effect.showId,
                episodeId = effect.episodeId
            )
        )
    }

    private suspend fun handleErrorSideEffect(effect: UnwatchedSideEffect.Error) = withContext(d0_2.b()) {
        dispatchEffect(EpisodesEffect.Error(effect.error))
    }

    private suspend fun handleLoadSideEffect(effect: UnwatchedSideEffect.Load) = withContext(d0_2.b()) {
        // A new load replaces the running one; the lock keeps cancel and restart together
        mutex.withLock {
            currentJob?.cancel()
            // This launch is a child of the surrounding withContext, so the handler does not
            // return until the job finishes or is cancelled. The lock is released as soon as the
            // job has started.
            currentJob = launch(d0_2.b()) {
                // When isUpdateAvailable() is false, the load makes no network call and reports
                // UNAUTHORIZED.
                if (!preferences.isUpdateAvailable()) {
                    // Every isActive check drops results from a load that a newer load, a
                    // check/uncheck or a rating has cancelled, so stale data is never dispatched
                    // over fresher state.
                    if (!isActive) return@launch
                    dispatchViewEvent(EpisodesAction.LoadFailure(effect.isSilent, DrareRioError.UNAUTHORIZED))
                    return@launch
                }

                // The movie count request runs alongside the collection request and is awaited
                // only once the collection succeeds. If the collection fails, the count result is
                // ignored.
                val unwatchedMoviesCountDeferred = async(d0_2.b()) { apiMoviesRepository.countMovies(MovieFilterType.RELEASED_MOVIES, null, null) }

                when (val profileItems = profileEpisodesRepository.getCollectionItems()) {
                    is Success -> {
                        if (!isActive) return@launch
                        // Years are pushed to the filters repository before any dispatch, and even
                        // if the count request later fails.
                        filtersRepository.setYears(profileItems.data.mapSuspending { it.show.year })

                        val isPro = preferences.isPro()
                        // A null ad gives a null banner.
                        val bannerItem = (remoteConfigRepository.getScreenAd(ProfileSection.RELEASED) as PromoItem.PromoItemDefault?)?.banner

                        // The load needs both results. A failed count fails the whole load even
                        // though the collection loaded.
                        val unwatchedCountData = unwatchedMoviesCountDeferred.await()

                        when (unwatchedCountData) {
                            is Success -> {
                                if (!isActive) return@launch
                                dispatchViewEvent(
                                    EpisodesAction.NewDataFromLoad(
                                        isLoadingSilent = effect.isSilent,
                                        isPro = isPro,
                                        dataFromCache = profileItems.data,
                                        bannerItem = bannerItem,
                                        unwatchedCount = unwatchedCountData.data
                                    )
                                )
                            }

                            is Failure -> {
                                if (!isActive) return@launch
                                dispatchViewEvent(EpisodesAction.LoadFailure(effect.isSilent, unwatchedCountData.error))
                            }
                        }
                    }

                    is Failure -> {
                        if (!isActive) return@launch
                        dispatchViewEvent(EpisodesAction.LoadFailure(effect.isSilent, profileItems.error))
                    }
                }
            }
        }
    }

    private suspend fun handleRateEpisodeSideEffect(effect: UnwatchedSideEffect.RateEpisode) = withContext(d0_2.b()) {
        analytics.trackRating(effect.rating, SCREEN_RELEASED)
        analytics.getAnalytics().trackVideoOpen(AnalyticsTracker.Event.Content.VideoType.EpisodeType, effect.episodeId.toLong(), SCREEN_RELEASED)

        // Cancels a running load for the same reason as a check/uncheck does.
        currentJob?.cancel()
        val response = changeEpisodeStateUseCase(
            ChangeEpisodeStateUseCase.Params.SetRating(
                episodeId = effect.episodeId,
                showId = effect.showId,
                rating = effect.rating,
                shouldSendEventsEvenIfShowIsNotInProfileLists = false,
                shouldSendWatchedEvenIfShowIsNotInProfileLists = false,
            )
        )

        when (response) {
            is ChangeEpisodeStateUseCase.Result.Changed -> Unit
            is ChangeEpisodeStateUseCase.Result.Failure -> dispatchViewEvent(
                EpisodesAction.RateEpisodeFailure(
                    showId = effect.showId,
                    episodeId = effect.episodeId,
                    error = response.error
                )
            )

            ChangeEpisodeStateUseCase.Result.AuthorizationRequired -> dispatchViewEvent(
                EpisodesAction.RateEpisodeFailure(
                    showId = effect.showId,
                    episodeId = effect.episodeId,
                    error = DrareRioError.UNAUTHORIZED
                )
            )

            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists -> dispatchViewEvent(
                EpisodesAction.RateEpisodeFailure(
                    showId = effect.showId,
                    episodeId = effect.episodeId,
                    error = DrareRioError.UNKNOWN_ERROR
                )
            )

            is ChangeEpisodeStateUseCase.Result.RatingChanged -> {
                dispatchViewEvent(
                    EpisodesAction.RateEpisodeSuccess(
                        showId = effect.showId,
                        episodeId = effect.episodeId,
                        rating = effect.rating
                    )
                )
                // Only a rating of exactly 5 queues the review prompt, and only after the success
                // event is dispatched.
                if (effect.rating == 5) {
                    inAppReviewHelper.setPendingType(ReviewSource.RATE_FIVE_STAR_EPISODE_UNWATCHED_SCREEN)
                }
            }
        }
    }

    private suspend fun handleResetFiltersButtonClick(
        effect: UnwatchedSideEffect.ResetFilters
    ) = withContext(d0_2.b()) {
        filtersRepository.resetFilters()
    }

    /**
     * The snackbar and dialog handlers run on the caller's context. The other handlers switch to
     * d0_2.b() themselves.
     */
    private suspend fun handleSideEffect(effect: UnwatchedSideEffect) {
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
        cacheRepository.loadRandomShows(action.count)
    }

    private fun handleNavigateEffect(effect: UnwatchedSideEffect.DisplayCheckEpisodesSuccessSnackbar) {
        dispatchEffect(EpisodesEffect.DisplayCheckEpisodesSuccessSnackbar(effect.episodeCount))
    }

    override fun initialize() {
        super.initialize()

        // Observing effects starts with a FirstLoad load event, so the screen loads once on
        // initialize.
        observeEffects(
            eventToDispatch = EpisodesAction.Load(isSilent = LoadType.FirstLoad),
            func = ::handleSideEffect,
            onViewEvent = { it(analytics) }
        )

        viewModelScope.launch(d0_2.b()) {
            filtersRepository.syncFilters()
        }

        // Every filter change from the repository is forwarded to the reducer as a new filters
        // state.
        filtersRepository.getRequestFlow()
            .onEach { dispatchViewEvent(EpisodesAction.NewFiltersState(filters = it)) }
            .flowOn(d0_2.b())
            .launchIn(viewModelScope)

        // searchQuery is a StateFlow, so its initial "" is dispatched on start and an unchanged
        // query is not dispatched again.
        searchQuery.onEach { dispatchViewEvent(EpisodesAction.NewSearchQuery(query = it)) }
            .flowOn(d0_2.b())
            .launchIn(viewModelScope)
    }

    fun onTagSelected(tag: String) {
        analytics.trackTagFrom(tag, SCREEN_RELEASED)
        // The tag is removed from preferences before the banner close event is dispatched.
        preferences.removeTag(tag)
        dispatchViewEvent(EpisodesAction.OnCloseBannerClick(tag))
    }

    fun onEpisodeToggled(showId: Int, episodeId: Int, withSpecials: Boolean) {
        dispatchViewEvent(
            EpisodesAction.DialogCheckPreviousEpisodesConfirmClick(
                showId = showId,
                episodeId = episodeId,
                alsoCheckTheseSpecialEpisodes = withSpecials,
            )
        )
    }

    fun onEpisodeClick(showId: Int, episodeId: Int) {
        dispatchViewEvent(EpisodesAction.ShowEpisodeKey(showId, episodeId))
    }

    fun onShowItemClick(item: UnwatchedEpisodeItem) {
        // An episode without a showId is ignored; no event is dispatched.
        item.episode.showId?.let { showId ->
            val episodeId = item.episode.id
            val currentState = item.watchState
            dispatchViewEvent(
                EpisodesAction.OnCheckButtonClick(
                    showId = showId,
                    episodeId = episodeId,
                    currentState = EpisodesAction.OnCheckButtonClick.CurrentState(
                        watchDate = currentState.hasWatchDate,
                        isWatched = currentState.isWatched,
                    )
                )
            )
        }
    }

    fun onShowDetailsClick(showId: Int) {
        dispatchViewEvent(EpisodesAction.ExpandCollapseShow(showId))
    }

    fun onShowUnwatchedClick(showId: Int) {
        dispatchViewEvent(EpisodesAction.LoadMoreEpisodes(showId))
    }

    fun onRatingChanged(rating: Int, item: UnwatchedEpisodeItem) {
        // Ratings for an episode without a showId are dropped.
        item.episode.showId?.let { showId ->
            val episodeId = item.episode.id
            dispatchViewEvent(EpisodesAction.RateEpisode(showId, episodeId, rating))
        }
    }

    fun onRefreshRequested() {
        // A user refresh uses FirstLoad, the same type as the initial load.
        dispatchViewEvent(EpisodesAction.Load(isSilent = LoadType.FirstLoad))
    }

    fun onBackPressed() {
        dispatchViewEvent(EpisodesAction.NoOp)
    }

    fun onSearchQueryChanged(query: String) {
        searchQuery.update { query }
    }

    fun onFiltersClicked() {
        analytics.trackOnScreen(SCREEN_RELEASED)
        // Opening filters reloads the list with the SwipeToRefresh load type.
        dispatchViewEvent(EpisodesAction.Load(isSilent = LoadType.SwipeToRefresh))
    }

    private companion object {
        const val SCREEN_RELEASED = "released"
    }
}
