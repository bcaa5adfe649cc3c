/*
 * Drives the movie details screen. Public on* methods turn user input into MovieIntent values for
 * dispatch, and BaseViewModel with MovieReducer turns them into ContentState updates and
 * MovieAction side effects, which handleSideEffect routes to the handlers here. Loads, rating,
 * watch-status and rewatch writes share one mutex and the loadJob handle, so a write cancels a
 * load in flight and, if one was running, asks for a silent reload once the write finishes.
 * Emotion changes are debounced on their own mutex and scope. The cached in-list flag and the
 * remote banner config feed into each loaded model, and initialize starts the first load.
 */
package ru.drarerio.app.ui.movie

import androidx.lifecycle.viewModelScope
import api.EntityApi
import app.analytics.AnalyticsTracker
import app.analytics.DrareRioAnalytics
import app.content.ContentKind
import app.data.cache.ApiCache
import app.env.ActivityApi
import app.env.NoteRepository
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SessionHolder
import app.env.ShowStatusApi
import app.mapper.MovieDetailsMapper
import app.model.MovieWatchStatus
import app.model.UserGender
import app.mvi.BaseViewModel
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.model.BannerAdItem
import app.ui.model.BannerCache
import app.ui.model.ContentId
import app.ui.model.HtmlTextItem
import app.ui.model.NoteItem
import app.ui.model.UiJustWatchLink
import app.util.DateUtils
import movie.details.state.ContentState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.app.data.network.models.remoteconfig.UiAdConfig
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

/**
 * The state starts as FirstLoading for this movie id with the MOVIE content type.
 */
class MovieViewModel(
    private val movieId: Int,
    private val movieTitle: String?,
    private val profileRepository: ProfileRepository,
    private val manageRepository: ShowStatusApi,
    private val profileMovieDataToMovieListStateData: MovieDetailsMapper,
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics,
    private val cacheRepository: ApiCache,
    private val entityRepository: ActivityApi,
    private val notesRepository: NoteRepository,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val adRepository: SessionHolder,
) : BaseViewModel<MovieIntent, ContentState, MovieEffect, MovieAction>(
    initialState = ContentState.FirstLoading(ContentId(movieId, ContentId.ContentType.MOVIE)),
    reducer = MovieReducer
) {

    /**
     * Holds the latest load so writes and newer loads can cancel it; it is replaced only while
     * mutex is held.
     */
    private var loadJob: Job? = null
    /**
     * Holds the pending debounced emotions request, which each new selection cancels.
     */
    private var emotionsJob: Job? = null

    /**
     * Guards loadJob across the load, rating, watch-status and rewatch handlers, which run on IO
     * threads.
     */
    private val mutex = Mutex()
    private val emotionsMutex = Mutex()
    /**
     * Emotion requests run here, not in the caller's scope, so the debounce job outlives the
     * handler call that started it.
     */
    private val emotionsScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The refresher gets refreshSilently as its callback, so any refresh it triggers is a silent
     * load.
     */
    private val screenRefresher = LifecycleAwareScreenRefresher2(::refreshSilently)
    /**
     * Records every just-watch link already tracked as viewed, so each is reported only once.
     */
    private val selectedJustWatchLinks = MutableStateFlow(setOf<UiJustWatchLink>())
    private val randomChoiceInProgress = MutableStateFlow(false)

    /**
     * Lazily starts collecting on its first subscriber and holds null until the cache emits, so a
     * load may read null here.
     */
    private val isAddedToList = cacheRepository
        .observeInList(ApiUserListContentId(movieId, ApiUserListContentType.MOVIE))
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    private suspend fun handleDeleteNoteSideEffect(sideEffect: MovieAction.DeleteNote) {
        val intent = when (val result = notesRepository.isNoteLiked(sideEffect.noteId)) {
            is Success -> MovieIntent.DeleteNoteSuccess
            is Failure -> MovieIntent.DeleteNoteFailure(result.error)
        }
        dispatch(intent)
    }

    private suspend fun handleRestoreNoteSideEffect(sideEffect: MovieAction.RestoreNote) {
        // The note is added again with its text, so it comes back with a new id.
        val intent = when (val result = notesRepository.addNote(movieId, ContentKind.MOVIE, sideEffect.text)) {
            is Success -> MovieIntent.RestoreNoteSuccess(result.data.id)
            is Failure -> MovieIntent.RestoreNoteFailure(result.error)
        }
        dispatch(intent)
    }

    /**
     * The mutex is held only while the old job is cancelled and the new one launched. withContext
     * still waits for its launched child, so this call returns only when the load ends, while
     * other handlers can take the lock and cancel it meanwhile.
     */
    private suspend fun handleLoadSideEffect(sideEffect: MovieAction.Load) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // Cancelling first means only the newest load can dispatch data.
                loadJob?.cancel()
                loadJob = launch(Dispatchers.IO) {

                    // Gender is read before the request and passed to the mapper along with the
                    // loaded data.
                    val isFemale = preferences.gender == UserGender.FEMALE

                    when (val result = profileRepository.getMovieData(movieId)) {
                        is Success -> {
                            // Throws if a write cancelled this job during the request, so stale
                            // data is never dispatched over the write's result.
                            ensureActive()
                            val provider = bannerAdConfig()?.provider
                            // A banner is built only when the config is enabled and has a
                            // provider; enabled but with a null provider gives no banner item.
                            val bannerItem =
                                if (isBannerAdEnabled() && provider != null) {
                                    BannerAdItem(
                                        1,
                                        model = BannerCache { adRepository.getSession() },
                                        provider = provider,
                                    )
                                } else {
                                    null
                                }

                            val movie = profileMovieDataToMovieListStateData.map(result.data, isFemale, bannerItem)
                            // The in-list value may still be null if the cache has not emitted
                            // yet; a later emission is dispatched separately from initialize.
                            dispatch(
                                MovieIntent.NewDataFromLoad(
                                    type = sideEffect.type,
                                    data = movie,
                                    isAddedToList.value,
                                )
                            )
                        }

                        is Failure -> {
                            // As in the success branch, a cancelled load does not report its
                            // failure.
                            ensureActive()
                            dispatch(
                                MovieIntent.LoadFailure(
                                    type = sideEffect.type,
                                    error = result.error,
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    private suspend fun handleRewatchSideEffect(sideEffect: MovieAction.Rewatch) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // Read before cancel, since cancel makes isActive false and the reload decision
                // would always come out false.
                val isLoadJobWasActive = loadJob?.isActive == true
                loadJob?.cancel()
                // This job is not stored in loadJob, so later writes or loads do not cancel it.
                launch(Dispatchers.IO) {
                    // Shared by both failure paths below.
                    fun sendRewatchError(error: GenericError) {
                        val intent = MovieIntent.RewatchFailure(error)
                        dispatch(intent)
                    }

                    // Two steps: the new count is saved, then the user movie is fetched again to
                    // get the watch date. A failure in either step gives RewatchFailure, and a
                    // missing watch date is passed on as null.
                    when (val result = manageRepository.setMovieWatchedCount(movieId, sideEffect.newWatchCount)) {
                        is Failure -> sendRewatchError(result.error)
                        is Success -> when (val rating = profileRepository.getUserMovie(movieId)) {
                            is Success -> {
                                val intent = MovieIntent.RewatchSuccess(
                                    sideEffect.newWatchCount,
                                    rating.data.watchDate?.let(DateUtils::toLocalDateTime)
                                )
                                dispatch(intent)
                            }

                            is Failure -> sendRewatchError(rating.error)
                        }
                    }

                    // The cancelled load is restarted silently
                    if (isLoadJobWasActive) dispatch(MovieIntent.Load(RefreshMode.SilentRefresh))
                }
            }
        }
    }

    /**
     * Each call cancels the previous request if it is still waiting, then waits 500 ms; taps at 0,
     * 200 and 400 ms send only the last set, at about 900 ms.
     */
    private suspend fun handleSetEmotionsSideEffect(sideEffect: MovieAction.SetEmotions) = supervisorScope {
        emotionsMutex.withLock {
            emotionsJob?.cancel()
            emotionsJob = emotionsScope.launch {
                delay(500)
                val intent = when (val result = entityRepository.setEmotions(
                    entityId = movieId,
                    entityType = EntityApi.EntityType.MOVIE,
                    emotionIds = sideEffect.emotionIds,
                )) {
                    is Success -> MovieIntent.OnSetEmotionsSuccess(sideEffect.emotionIds)
                    is Failure -> MovieIntent.OnSetEmotionsFailure(result.error)
                }
                // On success the sent emotion ids are echoed back in the intent for the reducer.
                dispatch(intent)
            }
        }
    }

    private suspend fun handleSetRatingSideEffect(sideEffect: MovieAction.SetRating) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                analytics.analytics.trackVideoOpen(AnalyticsTracker.ContentType.VideoType.MOVIE, movieId, "movie")
                // Same capture-before-cancel rule as in the rewatch handler.
                val isLoadJobWasActive = loadJob?.isActive == true
                loadJob?.cancel()
                launch(Dispatchers.IO) {
                    // The current watch status is sent with the rating; the failure intent keeps
                    // the rating so the reducer knows which value failed.
                    val intent = when (val result = manageRepository.rateMovie(
                        movieId = movieId,
                        rating = sideEffect.userRating,
                        currentWatchStatus = sideEffect.currentWatchStatus,
                    )) {
                        is Success -> MovieIntent.SetRatingSuccess(sideEffect.userRating)
                        is Failure -> MovieIntent.SetRatingFailure(
                            userRating = sideEffect.userRating,
                            error = result.error
                        )
                    }

                    dispatch(intent)

                    // The silent reload is dispatched after the rating result, so the reloaded
                    // data follows the write.
                    if (isLoadJobWasActive) dispatch(MovieIntent.Load(RefreshMode.SilentRefresh))
                }
            }
        }
    }

    private suspend fun handleSetWatchStatusSideEffect(sideEffect: MovieAction.SetWatchStatus) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // Same pattern as the rating handler: capture, cancel, write, then reload only if
                // a load was running.
                val isLoadJobWasActive = loadJob?.isActive == true
                loadJob?.cancel()
                launch(Dispatchers.IO) {
                    val intent = when (val result = manageRepository.setMovieStatus(
                        movieId = movieId,
                        status = sideEffect.newWatchStatus
                    )) {
                        is Success -> MovieIntent.SetWatchStatusSuccess(sideEffect.newWatchStatus)
                        is Failure -> MovieIntent.SetWatchStatusFailure(result.error)
                    }
                    dispatch(intent)

                    if (isLoadJobWasActive) dispatch(MovieIntent.Load(RefreshMode.SilentRefresh))
                }
            }
        }
    }

    /**
     * Every MovieAction the reducer emits arrives here and goes to its own handler.
     */
    private suspend fun handleSideEffect(sideEffect: MovieAction) {
        when (sideEffect) {
            is MovieAction.Load -> handleLoadSideEffect(sideEffect)
            is MovieAction.SetRating -> handleSetRatingSideEffect(sideEffect)
            is MovieAction.SetWatchStatus -> handleSetWatchStatusSideEffect(sideEffect)
            is MovieAction.Rewatch -> handleRewatchSideEffect(sideEffect)
            is MovieAction.SetEmotions -> handleSetEmotionsSideEffect(sideEffect)
            is MovieAction.DeleteNote -> handleDeleteNoteSideEffect(sideEffect)
            is MovieAction.RestoreNote -> handleRestoreNoteSideEffect(sideEffect)
        }
    }

    /**
     * Used as the screen refresher's callback.
     */
    private fun refreshSilently() {
        dispatch(MovieIntent.Load(RefreshMode.SilentRefresh))
    }

    /**
     * Read from remote config on every call, so loads and isBannerAdEnabled see the current
     * config.
     */
    fun bannerAdConfig(): UiAdConfig.UiBannerAdConfig? = remoteConfigRepository.getBannerAdConfig()

    /**
     * A missing config counts as disabled.
     */
    fun isBannerAdEnabled() = bannerAdConfig()?.enabled == true

    fun randomChoiceInProgress(): MutableStateFlow<Boolean> = randomChoiceInProgress

    fun screenRefresher(): LifecycleAwareScreenRefresher2 = screenRefresher

    /**
     * The authorization flag goes with the intent so the reducer can choose what to show.
     */
    fun onAddToListMenuButtonClick() = dispatch(MovieIntent.AddToListMenuButtonClicked(preferences.isAuthorized))

    fun onWatchStatusSelected(selectedWatchStatus: MovieWatchStatus) {
        // The selection is tracked before the intent starts the write.
        analytics.analytics.trackWatchStatus(movieId, selectedWatchStatus)
        dispatch(MovieIntent.SetWatchStatus(selectedWatchStatus))
    }

    fun onDeleteNoteClick() = dispatch(MovieIntent.OnDeleteNoteClick)

    fun onExpandDescriptionClick() = dispatch(MovieIntent.ExpandOrCollapseDescription)

    fun onEllipsizeResult(item: HtmlTextItem, isEllipsized: Boolean) {
        dispatch(MovieIntent.HandleEllipsizeResult(item, isEllipsized))
    }

    fun onEmotionButtonClick(id: Int, select: Boolean) {
        dispatch(MovieIntent.OnEmotionButtonClick(id, select, preferences.isAuthorized))
    }

    fun onJustWatchLinkClick(button: UiJustWatchLink) {
        analytics.trackClickEvent(true, false, button.slug, "movie", movieId)
    }

    /**
     * Only links not yet in the set are tracked as views; with {A} stored and [A, B] shown, only B
     * is tracked and the set becomes {A, B}.
     */
    fun onJustWatchLinksShown(buttons: List<UiJustWatchLink>) {
        val notTrackedButtons = buttons.toSet() - selectedJustWatchLinks.value
        notTrackedButtons.forEach {
            analytics.analytics.trackClickEvent(
                isClick = false,
                isView = true,
                source = it.slug,
                screen = "movie",
                contentId = movieId,
            )
        }

        // Retries when another caller changed the set between the read and compareAndSet, so no
        // link is lost.
        do {
            val current = selectedJustWatchLinks.value
            val new = current + buttons
            val result = selectedJustWatchLinks.compareAndSet(current, new)
        } while (!result)
    }

    fun onExpandOnlineLinksClick() {
        dispatch(MovieIntent.ExpandOrCollapseOnlineLinks)
    }

    /**
     * The base setup runs first; then the first load is queued and each analytics event lambda is
     * handed the tracker.
     */
    override fun initialize() {
        super.initialize()
        initialize(
            initialAction = MovieIntent.Load(RefreshMode.FirstLoad),
            sideEffectHandler = ::handleSideEffect,
            analytics = {
                it(analytics)
            },
        )

        // Every cache emission, including the starting null, becomes an intent for the reducer.
        isAddedToList.onEach {
            dispatch(MovieIntent.NewIsAddedToListData(it))
        }.launchIn(viewModelScope)

        if (isBannerAdEnabled()) adRepository.clearSession()
    }

    fun onRandomChoiceButtonClick() {
        // Repeated taps are ignored while a random pick is in flight.
        if (randomChoiceInProgress.value) return
        analytics.analytics.trackTrialStart()
        viewModelScope.launch {
            // Sets the flag to true whatever it held, retrying if a concurrent change made
            // compareAndSet fail.
            do {
                val current = randomChoiceInProgress.value
                val result = randomChoiceInProgress.compareAndSet(current, true)
            } while (!result)

            when (val response = entityRepository.getRandomContent()) {
                is Success -> {
                    val content = response.data
                    // Only show and movie results open a screen; any other type does nothing, but
                    // the flag is still reset.
                    when (content.type) {
                        EntityApi.EntityType.SHOW -> sendEvent(MovieEffect.OpenShowScreen(content.id, content.imageHash, true))
                        EntityApi.EntityType.MOVIE -> sendEvent(MovieEffect.OpenMovieScreen(content.id, true))
                        else -> Unit
                    }
                }

                is Failure -> {
                    sendEvent(MovieEffect.Error(response.error))
                }
            }

            // Runs after success or failure, so the button works again once the request ends.
            do {
                val current = randomChoiceInProgress.value
                val result = randomChoiceInProgress.compareAndSet(current, false)
            } while (!result)
        }
    }

    fun onRatingBarClick() = dispatch(MovieIntent.RatingBarClicked)

    /**
     * Uses the first-load mode, unlike swipe-to-refresh below.
     */
    fun onRefreshRequested() {
        dispatch(MovieIntent.Load(RefreshMode.FirstLoad))
    }

    fun onRestoreButtonClick() {
        dispatch(MovieIntent.OnRestoreButtonClick)
    }

    fun onRetryRestoreButtonClick() {
        dispatch(MovieIntent.OnRetryRestoreButtonClick)
    }

    fun onRewatchButtonClick() {
        analytics.logShowFrom(isShow = false, from = "list")
        // The pro flag goes with the intent so the reducer can choose what to show.
        dispatch(MovieIntent.OnRewatchButtonClicked(preferences.isPro))
    }

    fun onRewatchRequested(newWatchCount: Int) = dispatch(MovieIntent.Rewatch(newWatchCount))

    fun onSaveNoteSuccess(noteItem: NoteItem) {
        dispatch(MovieIntent.OnSaveNoteSuccess(noteItem))
    }

    fun onEmotionsSelected(emotionIds: IntArray) {
        // The array from the picker becomes a list for the intent.
        val intent = MovieIntent.OnSelectEmotionsResult(emotionIds.toList())
        dispatch(intent)
    }

    fun onRatingSelected(rating: Float) = dispatch(MovieIntent.SetRating(rating))

    /**
     * The swipe mode lets the reducer tell this load apart from first and silent loads.
     */
    fun onSwipeToRefresh() = dispatch(MovieIntent.Load(RefreshMode.SwipeToRefresh))

    fun onWatchStatusButtonClick() {
        dispatch(MovieIntent.WatchStatusButtonClicked(preferences.isAuthorized))
    }

    /**
     * The authorization flag goes with the intent so the reducer decides whether writing a note
     * proceeds.
     */
    fun onWriteNoteButtonClick() {
        dispatch(MovieIntent.OnWriteNoteButtonClick(preferences.isAuthorized))
    }
}
