/*
 * Drives the episode screen: it loads one episode's details, merges them with the cached list
 * membership and the load and error flags into one screen state, and carries out the user's
 * actions on that episode (watch, unwatch, rate, ignore, shift the watch date, note changes). All
 * mutable episode data lives in episodeStateHolder. Each action launches a coroutine on
 * Dispatchers.Default that sets a busy flag, may apply an optimistic change, calls a repository or
 * use case, then writes the server's answer or restores the earlier value. Until an episode has
 * been loaded through initialize or updateEpisode, the copy-based updates change nothing and
 * several actions return early.
 */
package ru.drarerio.app.ui.showhost.episode

import app.data.cache.ApiCache
import app.notes.ui.BaseNoteViewModel
import app.episodes2.EpisodeInformationItem
import app.notes.event.NoteEventContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.ui.model.CheckBoxState
import app.ui.model.NoteItem
import app.ui.model.UiJustWatchLink
import app.env.EpisodeWatchApi
import app.env.NoteRepository
import app.env.ShowApi
import app.result.Failure
import app.result.Success
import app.utils.ReviewPrompter
import app.utils.ReviewSource
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import app.network.SettingsStore
import app.model.ShowWatchStatus
import app.analytics.AnalyticsTracker
import app.model.ProFeature
import app.analytics.DrareRioAnalytics
import app.domain2.ChangeEpisodeStateUseCase
import app.domain2.ChangeShowStatusUseCase
import app.env.EventTracker
import app.list.state.ListAction
import app.list.state.ListEvent
import app.list.state.ListState

/**
 * Every repository and use-case call below targets episodeId. notesRepository is handed only to
 * the base note ViewModel, whose note hooks are overridden below.
 */
internal class EpisodeViewModel(
    private val episodeId: Int,
    private val initialEpisodeId: Int,
    private val episodeRepository: EpisodeWatchApi,
    private val showRepository: ShowApi,
    private val changeEpisodeStateUseCase: ChangeEpisodeStateUseCase,
    private val changeShowStatusUseCase: ChangeShowStatusUseCase,
    notesRepository: NoteRepository,
    private val analytics: DrareRioAnalytics,
    private val inAppReviewHelper: ReviewPrompter,
    private val preferences: SettingsStore,
    private val cacheRepository: ApiCache,
) : BaseNoteViewModel(notesRepository) {

    /**
     * The rating coroutine currently running. It is read and replaced only under mutex in
     * rateEpisode, so a newer rating cancels the older one before that one writes its result.
     */
    private var activeJob: Job? = null

    /**
     * The episode page shows no paged list, so the list source of its base stays empty.
     */
    override val eventSource: EventTracker = NoListEvents

    /**
     * Single source of the loaded episode. It is null until the first successful load, and while
     * it is null every `it?.copy` update below leaves it null.
     */
    private val episodeStateHolder = MutableStateFlow<EpisodeInformationItem?>(null)
    /**
     * Set while any watch, unwatch, rate, ignore or date action is in flight, and cleared when
     * that action finishes.
     */
    val isWatchingBusy = MutableStateFlow(false)
    val isIgnoredListBusy = MutableStateFlow(false)
    /**
     * Raised only by non-silent loads. While it is true the combined state shows loading with no
     * episode.
     */
    private val isStatusUpdating = MutableStateFlow(false)
    /**
     * Last load error shown on the screen; any successful load clears it.
     */
    private val errorState = MutableStateFlow<GenericError?>(null)

    /**
     * Null until the cache first emits. A null value means membership is unknown, so the combined
     * state keeps the episode's own isAddedToList.
     */
    private val isInList: StateFlow<Boolean?> =
        cacheRepository.observeInList(
            contentId = ApiUserListContentId(contentId = episodeId, contentType = ApiUserListContentType.EPISODE),
        )
            .flowOn(Dispatchers.Default)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = null,
            )

    /**
     * Priority order: loading beats error, and error beats data. Example: with isStatusUpdating
     * true and errorState set, the result is State(isLoading = true, error = null), so a stale
     * error is hidden during a reload. As a result, episode and error are never both non-null.
     */
    val episodeStateFlow = combine(
        episodeStateHolder,
        isInList,
        isStatusUpdating,
        errorState,
    ) { episode, isInList, isStatusUpdating, error ->
        when {
            isStatusUpdating -> State(
                isLoading = true,
                episode = null,
                error = null,
            )

            error != null -> State(
                isLoading = false,
                episode = null,
                error = error,
            )

            // A known cache value overrides the loaded flag. If the cache says true but the
            // fetched episode says false, the screen shows the episode as added.
            isInList != null -> State(
                isLoading = false,
                episode = episode?.copy(isAddedToList = isInList),
                error = null,
            )

            else -> State(
                isLoading = false,
                episode = episode,
                error = null,
            )
        }
    }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = State(
                isLoading = true,
                episode = null,
                error = null,
            ),
        )

    /**
     * Null until an episode is loaded, and it follows every later replacement of the episode.
     */
    val showId = episodeStateHolder
        .map { it?.showId }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    val episodeShortName = episodeStateHolder
        .map { it?.episodeShortName }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    /**
     * These flows have no replay or buffer. emit suspends until every current collector has taken
     * the value, and a value emitted with no collector is dropped.
     */
    val errorEvent = MutableSharedFlow<GenericError>()
    val showErrorEvent = MutableSharedFlow<GenericError>()
    val watchedEvent = MutableSharedFlow<Unit>()
    val addToListEvent = MutableSharedFlow<Unit>()
    val ratingEvent = MutableSharedFlow<Int?>()
    val ratedEvent = MutableSharedFlow<Unit>()
    /**
     * Links already reported as viewed. The set only grows, so each link is tracked as a view at
     * most once per ViewModel.
     */
    private val selectedButtons = MutableStateFlow<Set<UiJustWatchLink>>(emptySet())

    /**
     * Guards the cancel-and-replace of activeJob so two quick ratings cannot both survive.
     */
    private val mutex = Mutex()

    /**
     * A deleted note disappears from the episode without a reload; a restore below puts the
     * returned note back.
     */
    override fun onDeleteSucceeded(eventContainer: NoteEventContainer) {
        episodeStateHolder.update {
            it?.copy(
                noteItem = null,
            )
        }
    }

    override fun onRestoreSucceeded(eventContainer: NoteEventContainer) {
        episodeStateHolder.update {
            it?.copy(
                noteItem = eventContainer.note,
            )
        }
    }

    override fun onNoteSelected(noteItem: NoteItem, position: Int?) {
        episodeStateHolder.update {
            it?.copy(
                noteItem = noteItem,
            )
        }
    }

    /**
     * Runs a full, non-silent load after the base setup, so the screen starts in loading and shows
     * any load error.
     */
    override fun initialize() {
        super.initialize()
        viewModelScope.launch(context = Dispatchers.Default) {
            updateEpisode(false)
        }
    }

    // screenRefresher calls this when the screen resumes.
    override fun onRefreshClick() {
        // Unlike initialize, this refresh is silent: the current episode stays visible and most
        // errors are ignored.
        super.onRefreshClick()

        updateEpisode(true)
    }

    /**
     * Both busy flags guard this call. On success the episode is marked ignored locally without a
     * reload; on failure state is left untouched and errorEvent fires. The flags are cleared in
     * both cases.
     */
    fun addToIgnoredList() = viewModelScope.launch(context = Dispatchers.Default) {
        analytics.logFeatureUsed(ProFeature.ADD_EPISODE_TO_IGNORED_LIST)

        isWatchingBusy.update { true }
        isIgnoredListBusy.update { true }

        when (val result = episodeRepository.isEpisodeNew(episodeId)) {
            is Success -> {
                episodeStateHolder.update {
                    it?.copy(
                        isIgnored = true,
                    )
                }
            }

            is Failure -> {
                errorEvent.emit(result.error)
            }
        }

        isIgnoredListBusy.update { false }
        isWatchingBusy.update { false }
    }

    /**
     * Returns without touching the busy flag unless an episode is loaded and has a showStatus. It
     * moves the show to WATCHING, then continues with a rating when an Int is given, or with
     * marking the episode watched otherwise.
     */
    fun addTvShowToWatchingListAndCheckEpisode(showId: Int?) = viewModelScope.launch(context = Dispatchers.Default) {
        val episode = episodeStateHolder.value ?: return@launch
        val watchStatus = episode.showStatus ?: return@launch
        val currentShowId = episodeStateHolder.value?.showId ?: return@launch

        isWatchingBusy.update { true }

        analytics.analytics.trackStatusChange(currentShowId, ShowWatchStatus.WATCHING)
        val result = changeShowStatusUseCase(
            ChangeShowStatusUseCase.InputData(
                showId = currentShowId,
                showStatus = watchStatus,
                watchStatus = ShowWatchStatus.WATCHING,
                includingSpecialsForWatchedStatus = null,
                includingEpisodesWithoutDatesForWatchedStatus = null,
            ),
        )

        when (result) {
            is ChangeShowStatusUseCase.Result.Changed -> {
                isWatchingBusy.update { false }
                if (showId != null) {
                    rateEpisode(showId)
                } else {
                    // Passing true makes the watch path fetch the show's colors after it succeeds.
                    watchedEpisode(true)
                }
            }

            is ChangeShowStatusUseCase.Result.Failure -> {
                isWatchingBusy.update { false }
                errorEvent.emit(result.error)
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * Flips isAllOnlineLinksVisible. The apply runs on the new copy, so the analytics call is
     * picked by the new value; with no episode loaded nothing is logged.
     */
    fun toggleTrackingFlag() {
        episodeStateHolder.update { currentState ->
            currentState?.copy(isAllOnlineLinksVisible = !currentState.isAllOnlineLinksVisible)?.apply {
                if (isAllOnlineLinksVisible) analytics.logMenuClosed() else analytics.logNext()
            }
        }
    }

    /**
     * What the screen renders. See episodeStateFlow for which combinations occur.
     */
    data class State(
        val isLoading: Boolean,
        val episode: EpisodeInformationItem?,
        val error: GenericError?,
    )

    /**
     * shiftEpisodeDate reports a Boolean. If it is true, the episode is fetched again to read its
     * new watchDate, and isMovable is set to false. If it is false, only watchedEvent is emitted
     * and the local episode is left as it was. offsetDays is passed through unchanged.
     */
    fun moveWatchedDate(offsetDays: Int) = viewModelScope.launch(Dispatchers.Default) {
        isWatchingBusy.update { true }

        analytics.logHelpClosed()

        when (val result = episodeRepository.shiftEpisodeDate(episodeId, offsetDays)) {
            is Success -> {
                if (result.data) {
                    when (val episodeResult = showRepository.getEpisode(episodeId = episodeId)) {
                        is Success -> {
                            episodeStateHolder.update {
                                it?.copy(
                                    isMovable = false,
                                    watchDate = episodeResult.data.watchDate,
                                )
                            }
                        }

                        is Failure -> {
                            errorEvent.emit(episodeResult.error)
                        }
                    }
                } else {
                    watchedEvent.emit(Unit)
                }
            }

            is Failure -> {
                errorEvent.emit(result.error)
            }
        }

        isWatchingBusy.update { false }
    }

    /**
     * Only forwards the tap to the UI as a one-off event; no state changes.
     */
    fun onAddToListButtonClicked() = viewModelScope.launch(context = Dispatchers.Default) {
        addToListEvent.emit(Unit)
    }

    /**
     * Logs a click (isClick true, isView false) for the tapped link on this episode.
     */
    fun onButtonClicked(button: UiJustWatchLink) {
        analytics.analytics.trackClickEvent(
            isClick = true, isView = false, source = button.slug, screen = "episode", contentId = episodeId,
        )
    }

    /**
     * Logs a view only for links not already in selectedButtons. Example: selected {A}, buttons
     * [A, B] → only B is logged, and the set becomes {A, B}. The filter reads the set before the
     * update adds the new links.
     */
    fun onButtonsSelected(buttons: List<UiJustWatchLink>) {
        val newButtons = buttons.toSet()

        newButtons.filter { selectedButtons.value.contains(it).not() }.forEach {
            analytics.analytics.trackClickEvent(
                isClick = false, isView = true, source = it.slug, screen = "episode", contentId = episodeId,
            )
        }

        selectedButtons.update {
            it + buttons
        }
    }

    /**
     * The new job is a child of this outer launch. Cancelling it through activeJob stops only the
     * inner rating work, and the returned Job is the outer one.
     */
    fun rateEpisode(rate: Int) = viewModelScope.launch(context = Dispatchers.Default) {
        mutex.withLock {
            // A new rating replaces the one still in progress
            activeJob?.cancel()
            activeJob = launch {
                rateEpisodeInternal(rate)
            }
        }
    }

    /**
     * Tapping the current rating clears it. Example: current 4, rate 4 → finalRate 0; current 4,
     * rate 5 → 5. A missing rating counts as 0.
     */
    private suspend fun CoroutineScope.rateEpisodeInternal(rate: Int) {
        val currentEpisode = episodeStateHolder.value ?: return
        val currentRate = episodeStateHolder.value?.userRating ?: 0

        val finalRate = if (rate == currentRate) 0 else rate

        analytics.logRating(finalRate, "episode")
        analytics.analytics.trackVideoOpen(AnalyticsTracker.ContentType.VideoType.EPISODE, episodeId, "episode")

        isWatchingBusy.update { true }
        // Optimistic update: the new rating shows at once, and the checkbox spins only when it is
        // not already checked.
        episodeStateHolder.update {
            it?.copy(
                userRating = finalRate,
                watchState = it.watchState?.let { state -> state.copy(isLoading = !state.isChecked) },
            )
        }

        when (
            val result = changeEpisodeStateUseCase(
                ChangeEpisodeStateUseCase.Params.SetRating(
                    episodeId = episodeId,
                    showId = currentEpisode.showId,
                    rating = finalRate,
                    checkShowWatchStatus = true,
                    getProfileEpisode = true,
                ),
            )
        ) {
            is ChangeEpisodeStateUseCase.Result.Changed -> Unit

            is ChangeEpisodeStateUseCase.Result.RatingChanged -> {
                // If a newer rating cancelled this job during the call, this stops here, so the
                // stale server answer never overwrites the newer one.
                ensureActive()
                episodeStateHolder.update {
                    // Fields come straight from the server episode. A null episode clears them,
                    // unlike the watch path, which falls back to current values.
                    val ratedEpisode = result.episode
                    it?.copy(
                        userRating = ratedEpisode?.rating,
                        isIgnored = ratedEpisode?.isIgnored,
                        watchState = CheckBoxState(false, ratedEpisode?.watchDate != null),
                        isMovable = ratedEpisode?.isMovable,
                        watchDate = ratedEpisode?.watchDate,
                        noteItem = ratedEpisode?.note,
                    )
                }
                // Only a five-star rating that the server accepted queues the review prompt.
                if (finalRate == 5) {
                    inAppReviewHelper.setPendingType(ReviewSource.RATE_FIVE_STAR_EPISODE)
                }
            }

            is ChangeEpisodeStateUseCase.Result.Failure -> {
                // Every failure-type result rolls the rating back before telling the UI; each kind
                // goes out on its own event.
                restoreEpisodeRating()
                showErrorEvent.emit(result.error)
            }

            ChangeEpisodeStateUseCase.Result.AuthorizationRequired -> {
                restoreEpisodeRating()
                ratedEvent.emit(Unit)
            }

            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists -> {
                restoreEpisodeRating()
                ratingEvent.emit(finalRate)
            }
        }

        // A cancelled job stops here, leaving the busy flag to the newer rating job.
        ensureActive()
        isWatchingBusy.update { false }
    }

    /**
     * Restores userRating from userRatingBackup and stops the spinner. Its ensureActive throws
     * when the job is cancelled, so the event emitted after it is skipped too.
     */
    private fun CoroutineScope.restoreEpisodeRating() {
        ensureActive()
        episodeStateHolder.update { current ->
            current?.copy(
                userRating = current.userRatingBackup,
                watchState = current.watchState?.copy(isLoading = false),
            )
        }
    }

    /**
     * Mirror of addToIgnoredList: on success isIgnored becomes false locally, on failure
     * errorEvent fires.
     */
    fun removeFromIgnoredList() = viewModelScope.launch(context = Dispatchers.Default) {
        isWatchingBusy.update { true }
        isIgnoredListBusy.update { true }

        when (val result = episodeRepository.isEpisodeSkipped(episodeId)) {
            is Success -> {
                episodeStateHolder.update {
                    it?.copy(isIgnored = false)
                }
            }

            is Failure -> {
                errorEvent.emit(result.error)
            }
        }

        isIgnoredListBusy.update { false }
        isWatchingBusy.update { false }
    }

    fun unWatchedEpisode() = viewModelScope.launch(context = Dispatchers.Default) {
        watchUnwatchEpisode(isWatched = false, afterShowStatusChanged = false)
    }

    /**
     * A non-silent load shows loading and any error. A silent one keeps the current view and
     * surfaces only CONTENT_RESTRICTED. Example: a silent refresh that fails with any other error
     * leaves both episode and errorState as they were. Success replaces the whole episode and
     * clears errorState.
     */
    fun updateEpisode(bySilentRefresh: Boolean) = viewModelScope.launch(context = Dispatchers.Default) {
        if (!bySilentRefresh) {
            isStatusUpdating.update { true }
        }

        when (val result = episodeRepository.getEpisodeInfo(episodeId)) {
            is Success -> {
                errorState.update { null }
                episodeStateHolder.update { result.data }
            }

            is Failure -> {
                if (!bySilentRefresh) {
                    errorState.update { result.error }
                } else {
                    when (result.error) {
                        DrareRioError.CONTENT_RESTRICTED -> {
                            errorState.update { result.error }
                        }

                        else -> {
                            // Ignore any other errors when silently update happen
                        }
                    }
                }
            }
        }

        if (!bySilentRefresh) {
            isStatusUpdating.update { false }
        }
    }

    /**
     * afterShowStatusChanged is true only when coming from the show-status flow above.
     */
    fun watchedEpisode(afterShowStatusChanged: Boolean = false) =
        viewModelScope.launch(context = Dispatchers.Default) {
            watchUnwatchEpisode(isWatched = true, afterShowStatusChanged)
        }

    /**
     * Watched asks the use case to check the show's status and return the profile episode;
     * UnWatched passes only the ids. The only optimistic change is the checkbox spinner.
     */
    private suspend fun watchUnwatchEpisode(
        isWatched: Boolean,
        afterShowStatusChanged: Boolean,
    ) {
        isWatchingBusy.update { true }

        val episode = episodeStateHolder.value ?: return
        val showId = episode.showId

        episodeStateHolder.update { current ->
            current?.copy(
                watchState = current.watchState?.copy(isLoading = true),
            )
        }

        val result = if (isWatched) {
            changeEpisodeStateUseCase(
                ChangeEpisodeStateUseCase.Params.Watched(
                    episodeId = episodeId,
                    showId = showId,
                    checkShowWatchStatus = true,
                    getProfileEpisode = true,
                ),
            )
        } else {
            changeEpisodeStateUseCase(
                ChangeEpisodeStateUseCase.Params.UnWatched(
                    episodeId = episodeId,
                    showId = showId,
                ),
            )
        }

        // Each failure-type result only stops the spinner and emits its own event: errors go to
        // showErrorEvent, a show missing from profile lists to ratingEvent(null), and a sign-in
        // need to ratedEvent.
        when (result) {
            is ChangeEpisodeStateUseCase.Result.Failure -> {
                resetEpisodeProgress()
                showErrorEvent.emit(result.error)
            }

            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists -> {
                resetEpisodeProgress()
                ratingEvent.emit(null)
            }

            ChangeEpisodeStateUseCase.Result.AuthorizationRequired -> {
                resetEpisodeProgress()
                ratedEvent.emit(Unit)
            }

            is ChangeEpisodeStateUseCase.Result.Changed -> {
                analytics.logWatched(isWatched, "episode")
                analytics.analytics.trackEpisodeWatched(checked = isWatched, episodeId = episodeId, screen = "episode")
                // Server values win, with current values kept when the server leaves them null.
                // watchState and watchDate are taken as returned, so a null episode shows an
                // unchecked box with no date.
                episodeStateHolder.update { state ->
                    val watchedEpisode = result.episode
                    state?.copy(
                        userRating = watchedEpisode?.rating ?: state.userRating,
                        isIgnored = watchedEpisode?.isIgnored ?: state.isIgnored,
                        watchState = CheckBoxState(false, watchedEpisode?.watchDate != null),
                        isMovable = watchedEpisode?.isMovable ?: state.isMovable,
                        watchDate = watchedEpisode?.watchDate,
                        noteItem = watchedEpisode?.note ?: state.noteItem,
                    )
                }

                // Only after a watch that followed a show-status change. Just a failure of this
                // fetch is reported.
                if (isWatched && afterShowStatusChanged) {
                    val colorsResult = showRepository.getShowColors(
                        showId = showId,
                        seasonNumber = null,
                        showColors = null,
                    )
                    when (colorsResult) {
                        is Success -> Unit
                        is Failure -> errorEvent.emit(colorsResult.error)
                    }
                }
            }

            is ChangeEpisodeStateUseCase.Result.RatingChanged -> Unit
        }

        isWatchingBusy.update { false }
    }

    /**
     * Stops the spinner only; nothing else needs rolling back because the watch path changed
     * nothing else before the call.
     */
    private fun resetEpisodeProgress() {
        episodeStateHolder.update { current ->
            current?.copy(
                watchState = current.watchState?.copy(isLoading = false),
            )
        }
    }
}

/**
 * The list source of a note ViewModel on a page that shows no paged list: it stays empty.
 */
internal object NoListEvents : EventTracker {
    /**
     * Always an empty list, since nothing here ever adds to it.
     */
    override val events: StateFlow<List<ListEvent>> = MutableStateFlow(emptyList())
    /**
     * Fixed at FirstLoadingState; nothing in this object changes it.
     */
    override val state: StateFlow<ListState> = MutableStateFlow(ListState.FirstLoadingState)
    /**
     * Tracking and dispatch discard their input.
     */
    override fun track(event: ListEvent) = Unit
    override fun trackAll(events: List<ListEvent>) = Unit
    override fun dispatch(action: ListAction) = Unit
    override fun clear() = Unit
}
