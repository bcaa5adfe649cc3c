package ru.drarerio.app.ui.showhost.episode

import androidx.lifecycle.viewModelScope
import base.NoteViewModel
import app.data.cache.DrareRioApi
import app.episodes2.EpisodeInformationItem
import events.EventContainer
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
import response.Failure
import app.result.Success
import app.utils.ReviewPrompter
import app.utils.ReviewSource
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import app.network.SettingsStore
import app.model.ShowWatchStatus
import tracking.AnalyticsEvent
import app.analytics.DrareRioAnalytics
import app.domain2.ChangeEpisodeStateUseCase
import app.domain2.ChangeShowStatusUseCase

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
    private val cacheRepository: DrareRioApi,
) : NoteViewModel(notesRepository, analytics) {

    private var activeJob: Job? = null

    /**
     * This is null until the first successful load. Every ?.copy update before that is a no-op.
     */
    private val episodeStateHolder = MutableStateFlow<EpisodeInformationItem?>(null)
    private val isWatchingBusy = MutableStateFlow(false)
    private val isIgnoredListBusy = MutableStateFlow(false)
    private val isStatusUpdating = MutableStateFlow(false)
    private val errorState = MutableStateFlow<GenericError?>(null)

    /**
     * Eager sharing starts observing the list cache when the view model is built, not on first
     * collection.
     */
    private val isInList: StateFlow<Boolean?> =
        cacheRepository.observeInList(
            contentId = ApiUserListContentId(id = episodeId, contentType = ApiUserListContentType.EPISODE),
        )
            .flowOn(Dispatchers.Default)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = null,
            )

    private val episodeStateFlow = combine(
        episodeStateHolder,
        isInList,
        isStatusUpdating,
        errorState,
    ) { episode, isInList, isStatusUpdating, error ->
        when {
            // Order matters: a blocking reload hides everything, then an error hides the episode,
            // and only then is the list flag merged in.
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

            // While the list cache has not emitted (null), the episode keeps its own
            // isAddedToList.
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

    private val episodeNumber = episodeStateHolder
        .map { it?.showId }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    private val episodeTitle = episodeStateHolder
        .map { it?.episodeTitle }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    /**
     * These are shared flows with no replay, so an event emitted while nothing collects is
     * dropped.
     */
    private val errorEvent = MutableSharedFlow<GenericError>()
    private val showErrorEvent = MutableSharedFlow<GenericError>()
    private val watchedEvent = MutableSharedFlow<Unit>()
    private val addToListEvent = MutableSharedFlow<Unit>()
    private val ratingEvent = MutableSharedFlow<Int?>()
    private val ratedEvent = MutableSharedFlow<Unit>()
    private val selectedButtons = MutableStateFlow<Set<UiJustWatchLink>>(emptySet())

    private val mutex = Mutex()

    /**
     * Note updates only touch noteItem and do nothing before the episode has loaded.
     */
    override fun onEventContainerCleared(eventContainer: EventContainer) {
        episodeStateHolder.update {
            it?.copy(
                noteItem = null,
            )
        }
    }

    override fun onEventContainerChanged(eventContainer: EventContainer) {
        episodeStateHolder.update {
            it?.copy(
                noteItem = eventContainer.note,
            )
        }
    }

    override fun onNoteChanged(noteItem: NoteItem, position: Int?) {
        episodeStateHolder.update {
            it?.copy(
                noteItem = noteItem,
            )
        }
    }

    override fun initialize() {
        super.initialize()
        // The first load is non-silent: it shows loading and surfaces any error.
        viewModelScope.launch(context = Dispatchers.Default) {
            updateEpisode(false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Resume refreshes silently, keeping the current episode visible.
        updateEpisode(true)
    }

    fun addToIgnoredList() = viewModelScope.launch(context = Dispatchers.Default) {
        analytics.trackCommentsOpen()

        // Both flags stay set for the whole request and are cleared whatever the result.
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

    fun addTvShowToWatchingListAndCheckEpisode(showId: Int?) = viewModelScope.launch(context = Dispatchers.Default) {
        // Nothing changes, not even the busy flag, unless the episode and its show status are
        // loaded.
        val episode = episodeStateHolder.value ?: return@launch
        val watchStatus = episode.showStatus ?: return@launch
        val currentShowId = episodeStateHolder.value?.showId ?: return@launch

        isWatchingBusy.update { true }

        analytics.trackWatchStatus(isWatching = true)
        val result = changeShowStatusUseCase.doWork(
            ChangeShowStatusUseCase.InputData(
                showId = currentShowId,
                watchStatus = watchStatus,
                showWatchStatus = ShowWatchStatus.WATCHING,
                markWatchedEpisodeNum = null,
                markWatchedSeasonNum = null,
            ),
        )

        when (result) {
            is ChangeShowStatusUseCase.Result.Changed -> {
                // Busy is cleared before chaining because the follow-up call sets and clears it on
                // its own.
                isWatchingBusy.update { false }
                if (showId != null) {
                    rateEpisode(showId)
                } else {
                    // afterShowStatusChanged=true makes the watch flow also fetch show colors.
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

    fun toggleTrackingFlag() {
        episodeStateHolder.update { currentState ->
            currentState?.copy(isAllOnlineLinksVisible = !currentState.isAllOnlineLinksVisible)?.apply {
                // The event depends on the new visibility: one for shown, another for hidden.
                if (isAllOnlineLinksVisible) analytics.logGestureStarted() else analytics.logInstalled()
            }
        }
    }

    /**
     * isLoading, episode and error are never set together: at most one of episode or error is
     * non-null.
     */
    data class State(
        val isLoading: Boolean,
        val episode: EpisodeInformationItem?,
        val error: GenericError?,
    )

    fun getAddToListEvent(): MutableSharedFlow<Unit> = addToListEvent
    fun getEpisodeStateFlow(): StateFlow<State> = episodeStateFlow
    fun getErrorEvent(): MutableSharedFlow<GenericError> = errorEvent
    fun getShowErrorEvent(): MutableSharedFlow<GenericError> = showErrorEvent
    fun getWatchedEvent(): MutableSharedFlow<Unit> = watchedEvent
    fun getRatedEvent(): MutableSharedFlow<Unit> = ratedEvent
    fun getEpisodeTitle(): StateFlow<String?> = episodeTitle
    fun getEpisodeNumber(): StateFlow<Int?> = episodeNumber
    fun getRatingEvent(): MutableSharedFlow<Int?> = ratingEvent
    fun getIsWatchingBusy(): MutableStateFlow<Boolean> = isWatchingBusy
    fun getIsIgnoredListBusy(): MutableStateFlow<Boolean> = isIgnoredListBusy

    fun moveWatchedDate(offsetDays: Int) = viewModelScope.launch(Dispatchers.Default) {
        isWatchingBusy.update { true }

        analytics.logHelpOpened()

        when (val result = episodeRepository.shiftEpisodeDate(episodeId, offsetDays)) {
            is Success -> {
                // The false case skips the refetch and emits watchedEvent instead.
                if (result.data) {
                    when (val episodeResult = showRepository.getEpisodeCounts(episodeId = episodeId)) {
                        is Success -> {
                            // After the date moves, the new watchDate is fetched, because the
                            // shift result carries only a flag.
                            episodeStateHolder.update {
                                it?.copy(
                                    isWatchedNow = false,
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

    fun onAddToListButtonClicked() = viewModelScope.launch(context = Dispatchers.Default) {
        addToListEvent.emit(Unit)
    }

    fun onButtonClicked(button: UiJustWatchLink) {
        analytics.trackClickEvent(
            eState = true, eImpr = false, button.slug, contentType = "episode", contentId = episodeId,
        )
    }

    fun onButtonsSelected(buttons: List<UiJustWatchLink>) {
        val newButtons = buttons.toSet()

        // Only buttons not seen before are logged as impressions. The set only grows, so each
        // button is logged at most once per view model.
        newButtons.filter { selectedButtons.value.contains(it).not() }.forEach {
            analytics.getAnalytics().trackClickEvent(
                eState = false, eImpr = true, slug = it.slug, contentType = "episode", contentId = episodeId,
            )
        }

        // This is a union, not a replacement. A button that scrolls out and back is not logged
        // again.
        selectedButtons.update {
            it + buttons
        }
    }

    fun rateEpisode(rate: Int) = viewModelScope.launch(context = Dispatchers.Default) {
        // The lock makes cancel-then-launch atomic, so at most one rating job is active and the
        // newest tap wins.
        mutex.withLock {
            // A new rating replaces the one still in progress
            activeJob?.cancel()
            activeJob = launch {
                rateEpisodeInternal(rate)
            }
        }
    }

    /**
     * This is an extension on the rating job's scope so ensureActive checks that job, not the
     * outer launch.
     */
    private suspend fun CoroutineScope.rateEpisodeInternal(rait: Int) {
        val currentEpisode = episodeStateHolder.value ?: return
        val currentRaitu = episodeStateHolder.value?.userRating ?: 0

        // Tapping the rating already set clears it: with a current rating of 4, tapping 4 sends 0
        // and tapping 3 sends 3. A missing rating counts as 0.
        val finalRate = if (rait == currentRaitu) 0 else rait

        analytics.logRating(finalRate, "episode")
        analytics.getAnalytics().logTypeViewed(
            contentType = AnalyticsEvent.Rating.Content.Type.EPISODE,
            id = episodeId,
            screenName = "episode",
        )

        isWatchingBusy.update { true }
        // The rating is shown before the request completes. The checkbox spinner appears only when
        // the episode is not already checked.
        episodeStateHolder.update {
            it?.copy(
                userRating = finalRate,
                watchState = it.watchState?.let { state -> state.copy(isLoading = !state.isChecked) },
            )
        }

        when (
            val result = changeEpisodeStateUseCase.doWork(
                params = ChangeEpisodeStateUseCase.Params.SetRating(
                    episodeId = episodeId,
                    showId = currentEpisode.showId,
                    rating = finalRate,
                    ratingOnly = true,
                    isManual = true,
                ),
            )
        ) {
            is ChangeEpisodeStateUseCase.Result.Changed -> Unit

            is ChangeEpisodeStateUseCase.Result.RatingChanged -> {
                // This stops a superseded rating from overwriting state that a newer rating has
                // already written.
                ensureActive()
                episodeStateHolder.update {
                    val ratedEpisode = result.episode
                    // The fields are taken from the result as-is, so a null result episode clears
                    // rating, date and note.
                    it?.copy(
                        userRating = ratedEpisode?.rating,
                        isIgnored = ratedEpisode?.isIgnored,
                        watchState = CheckBoxState(false, ratedEpisode?.watchDate != null),
                        isWatchedNow = ratedEpisode?.isWatchedNow,
                        watchDate = ratedEpisode?.watchDate,
                        noteItem = ratedEpisode?.note,
                    )
                }
                // The review prompt fires only when a rating of 5 is confirmed by the server, not
                // on the optimistic update.
                if (finalRate == 5) {
                    inAppReviewHelper.showPrompt(ReviewSource.RATE_FIVE_STAR_EPISODE)
                }
            }

            is ChangeEpisodeStateUseCase.Result.Failure -> {
                // On any non-success path the rating reverts to userRatingBackup and the spinner
                // stops.
                restoreEpisodeRating()
                showErrorEvent.emit(result.error)
            }

            // AuthorizationRequired maps to ratedEvent, both here and in the watch flow.
            ChangeEpisodeStateUseCase.Result.AuthorizationRequired -> {
                restoreEpisodeRating()
                ratedEvent.emit(Unit)
            }

            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists -> {
                restoreEpisodeRating()
                // The attempted rating is passed on with the event. The watch flow sends null
                // instead.
                ratingEvent.emit(finalRate)
            }
        }

        // A cancelled job stops here; the job that replaced it clears the busy flag itself.
        ensureActive()
        isWatchingBusy.update { false }
    }

    private fun CoroutineScope.restoreEpisodeRating() {
        // If a newer rating has started, it owns the displayed value, so a cancelled job must not
        // roll it back.
        ensureActive()
        episodeStateHolder.update { current ->
            current?.copy(
                userRating = current.userRatingBackup,
                watchState = current.watchState?.copy(isLoading = false),
            )
        }
    }

    /**
     * This mirrors addToIgnoredList with the opposite isIgnored value.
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

    fun updateEpisode(bySilentRefresh: Boolean) = viewModelScope.launch(context = Dispatchers.Default) {
        if (!bySilentRefresh) {
            isStatusUpdating.update { true }
        }

        when (val result = episodeRepository.getEpisodeInfo(episodeId)) {
            is Success -> {
                // A successful load clears any earlier error so the episode becomes visible again.
                errorState.update { null }
                episodeStateHolder.update { result.data }
            }

            is Failure -> {
                // On a silent refresh only CONTENT_RESTRICTED replaces the shown episode. Other
                // failures leave it in place.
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

        // Only a non-silent call sets the flag, so only it resets the flag. A silent refresh never
        // ends a blocking load it did not start.
        if (!bySilentRefresh) {
            isStatusUpdating.update { false }
        }
    }

    fun watchedEpisode(afterShowStatusChanged: Boolean = false) =
        viewModelScope.launch(context = Dispatchers.Default) {
            watchUnwatchEpisode(isWatched = true, afterShowStatusChanged)
        }

    private suspend fun watchUnwatchEpisode(
        isWatched: Boolean,
        afterShowStatusChanged: Boolean,
    ) {
        isWatchingBusy.update { true }

        val episode = episodeStateHolder.value ?: return
        val showId = episode.showId

        // The checkbox spinner is shown until a result arrives. Every failure path calls
        // resetEpisodeProgress.
        episodeStateHolder.update { current ->
            current?.copy(
                watchState = current.watchState?.copy(isLoading = true),
            )
        }

        val result = if (isWatched) {
            changeEpisodeStateUseCase.doWork(
                params = ChangeEpisodeStateUseCase.Params.Watched(
                    episodeId = episodeId,
                    showId = showId,
                    withAnimation = true,
                    isManual = true,
                ),
            )
        } else {
            changeEpisodeStateUseCase.doWork(
                params = ChangeEpisodeStateUseCase.Params.UnWatched(
                    episodeId = episodeId,
                    showId = showId,
                ),
            )
        }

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
                analytics.getAnalytics().trackEpisodeWatched(eState = isWatched, contentId = episodeId, screenName = "episode")
                episodeStateHolder.update { state ->
                    val watchedEpisode = result.episode
                    // Unlike a rating change, null fields in the result keep the current values.
                    // Only watchDate and the checkbox are taken straight from the result.
                    state?.copy(
                        userRating = watchedEpisode?.rating ?: state.userRating,
                        isIgnored = watchedEpisode?.isIgnored ?: state.isIgnored,
                        watchState = CheckBoxState(false, watchedEpisode?.watchDate != null),
                        isWatchedNow = watchedEpisode?.isWatchedNow ?: state.isWatchedNow,
                        watchDate = watchedEpisode?.watchDate,
                        noteItem = watchedEpisode?.note ?: state.noteItem,
                    )
                }

                // Colors are fetched only when marking watched right after a show status change.
                // On success the result is not used; on failure an error event is emitted.
                if (isWatched && afterShowStatusChanged) {
                    val colorsResult = showRepository.getShowColors(
                        showId = showId,
                        scheduleLanguage = null,
                        countryCode = null,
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
     * This stops only the checkbox spinner. The checked value is left as it was before the
     * request.
     */
    private fun resetEpisodeProgress() {
        episodeStateHolder.update { current ->
            current?.copy(
                watchState = current.watchState?.copy(isLoading = false),
            )
        }
    }
}
