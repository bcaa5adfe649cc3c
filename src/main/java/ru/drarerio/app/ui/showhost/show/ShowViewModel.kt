/*
 * Takes the show page's user actions through onAction, which handles each ShowEvent in its own
 * coroutine, so events can overlap. handleEvent either edits the shown data through updateData,
 * calls a use case or repository, or emits a dialog effect. uiState holds the screen's single
 * state: reload replaces it whole, and every other change goes through updateData, which drops it
 * while the state is not ShowData. loadJob, ratingJob and emotionsJob each cancel the job before
 * them, so only the newest load, rating and emotions request run on. Most successful server
 * changes end in reload(isRefreshing = true, _trackDisabled = true), which keeps the shown page
 * and reports no failure.
 */
package ru.drarerio.app.ui.showhost.show

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.EntityApi
import app.analytics.DrareRioAnalytics
import kotlinx.collections.immutable.toImmutableList
import app.content.ImageCategory
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.data.cache.ApiCache
import app.domain.models.SettingsAction
import app.domain2.ChangeEpisodeStateUseCase
import app.domain2.ChangeShowStatusUseCase
import app.domain2.SaveSelectSettingInteractor
import app.domain2.WatchUnwatchSeasonUseCase
import app.env.ActivityApi
import app.env.EventTracker
import app.notes.event.NoteEventContainer
import app.notes.ui.BaseNoteViewModel
import ru.drarerio.app.ui.showhost.episode.NoListEvents
import app.env.NoteRepository
import app.env.ProfileApi
import app.env.RemoteConfigRepository
import app.env.SessionHolder
import app.env.ShowApi
import app.env.ShowStatusApi
import app.mapper.UiEpisodeFullSummaryMapper
import app.model.ShowWatchStatus
import app.model.UserGender
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.tagging.MainSection
import app.tagging.Show
import app.ui.base.BaseViewModel
import app.ui.model.AiredEpisodeFilter
import app.ui.model.BannerAdItem
import app.ui.model.BannerCache
import app.ui.model.NoteItem
import app.ui.model.RewatchDialogItem
import app.ui.model.ShowEpisodeItem
import app.ui.model.UiEpisodeFullSummary
import app.ui.model.UiJustWatchLink
import app.ui.model.UnWatchedSeasonDialogItem
import app.ui.model.WatchedAllEpisodesDialogItem
import app.ui.model.WatchedSeasonDialogItem
import app.ui.model.applySelection
import app.utils.ReviewPrompter
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import state.Event

/**
 * Screen model of a show page. The page data comes whole from ShowApi; every change the user makes
 * goes to the server first (or optimistically, for the rating and emotions) and is then patched into
 * the state or followed by a silent reload. One-off dialogs and errors go out through effects.
 */
class ShowViewModel internal constructor(
    internal val showId: Int,
    private val colors: AdaptiveColors?,
    private val notesRepository: NoteRepository,
    private val showRepository: ShowApi,
    internal val manageRepository: ShowStatusApi,
    private val profileApi: ProfileApi,
    private val remoteConfigRepository: RemoteConfigRepository,
    internal val changeShowStatusUseCase: ChangeShowStatusUseCase,
    private val changeEpisodeStateUseCase: ChangeEpisodeStateUseCase,
    private val watchUnwatchSeasonUseCase: WatchUnwatchSeasonUseCase,
    private val saveSelectSettingInteractor: SaveSelectSettingInteractor,
    internal val analytics: DrareRioAnalytics,
    internal val inAppReviewHelper: ReviewPrompter,
    private val preferences: SettingsStore,
    private val cacheRepository: ApiCache,
    private val episodeMapper: UiEpisodeFullSummaryMapper,
    internal val entityRepository: ActivityApi,
    private val adRepository: SessionHolder,
) : BaseViewModel() {

    /**
     * The target of the "watch" button: the episode it opens, or none.
     */
    sealed interface EpisodeItem {
        data class NormalItem(val episode: ShowEpisodeItem) : EpisodeItem
        data object NoneItem : EpisodeItem
    }

    sealed interface BannerState {
        data object Visible : BannerState
        data object Hidden : BannerState
    }

    /**
     * Starts in the loading state; reload is where the loading and error states are set.
     */
    internal val uiState = MutableStateFlow<ShowScreenState>(ShowScreenState.ShowLoadingState)
    /**
     * Kept apart from uiState so it outlives a reload: initialize mirrors it into the data, and
     * reload copies its current value into the fresh data.
     */
    internal val topLoading = MutableStateFlow(false)

    /**
     * Unlimited, so trySend in launchEmitEvent never fails for lack of room, and effects wait
     * until the screen collects them; receiveAsFlow hands each effect to a single collector.
     */
    private val effectsChannel = Channel<ShowDialogEffect>(Channel.UNLIMITED)
    val effects: Flow<ShowDialogEffect> = effectsChannel.receiveAsFlow()

    val seasonsFlow: Flow<app.ui.model.ShowSeasonsItem?> = MappingFlow(uiState)

    /**
     * Seeded from the preferences; UserAuthorized sets it to true and Update reads it again.
     */
    private val mutableUserAuthorized = MutableStateFlow(preferences.isAuthorized)
    val userAuthorized: StateFlow<Boolean> = mutableUserAuthorized.asStateFlow()

    /**
     * Carries the onboarding steps, posted at most once per model by requestOnboarding.
     */
    private val mutableOnboarding = MutableLiveData<Event<List<Show>>>()
    val onboarding: LiveData<Event<List<Show>>> = mutableOnboarding

    /**
     * True while onRandomChoiceButtonClick waits for the server; it also makes repeated taps
     * return early.
     */
    private val mutableRandomLoading = MutableStateFlow(false)
    val randomLoading: StateFlow<Boolean> = mutableRandomLoading.asStateFlow()

    /**
     * Coming back to the screen reloads it silently.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 { onAction(ShowEvent.Update) }

    /**
     * Each job is cancelled before it is replaced, so at most one reload, one rating request and
     * one emotions request started here run at a time.
     */
    private var loadJob: Job? = null
    private var ratingJob: Job? = null
    private var emotionsJob: Job? = null
    /**
     * Set on the first successful load by a signed-in user and never reset, so onboarding is asked
     * for once per model.
     */
    private var isOnboardingRequested = false
    /**
     * The options of the last WatchAllEpisodes, replayed once
     * TurnOffSettingsForFinishedShowsAndChangeStatus has saved its setting.
     */
    private var lastWatchAllEpisodes: ShowEvent.WatchAllEpisodes? = null
    /**
     * Links already reported as shown; onButtonsShown only ever adds to it.
     */
    private val shownJustWatchLinks = MutableStateFlow(setOf<UiJustWatchLink>())

    override fun initialize() {
        super.initialize()
        // While the state is not ShowData the mirrored value is dropped by updateData; reload
        // copies topLoading.value in, so the flag is not lost.
        topLoading.onEach { isLoading ->
            updateData { it.copy(isTopLoading = isLoading) }
        }.launchIn(viewModelScope)
        // Every later change to list membership is pushed into the state.
        cacheRepository.observeInList(ApiUserListContentId(showId, ApiUserListContentType.SHOW))
            .onEach { isInList -> updateData { it.copy(isAddedToList = isInList) } }
            .launchIn(viewModelScope)
        if (isBannerAdEnabled()) adRepository.clearSession()
        // A first load reports failure through the error state, since no data is shown yet.
        reload(isRefreshing = false, _trackDisabled = false)
    }

    internal fun onAction(event: ShowEvent) {
        // Each event runs in its own coroutine, so a long request does not hold back later events,
        // and two events may change the state in either order.
        viewModelScope.launch { handleEvent(event) }
    }

    private suspend fun handleEvent(event: ShowEvent) {
        when (event) {
            ShowEvent.UserAuthorized -> {
                mutableUserAuthorized.value = true
                // Unlike Update, this refresh reports a failure as an error effect.
                reload(isRefreshing = true, _trackDisabled = false)
            }
            ShowEvent.Update -> {
                // Read again on each refresh, so a sign-in or sign-out made elsewhere shows up
                // here.
                mutableUserAuthorized.value = preferences.isAuthorized
                reload(isRefreshing = true, _trackDisabled = true)
            }
            is ShowEvent.OnSeasonsScrollPositionChanged -> updateData { data ->
                data.copy(seasonsItem = data.seasonsItem?.copy(scrollPosition = event.position))
            }
            is ShowEvent.OnEllipsizeResult -> updateData { data ->
                val description = data.descriptionItem
                // Only the description block of the same type reacts to the layout result.
                if (description == null || description.type != event.item.type) {
                    data
                } else {
                    // isExpanded becomes true when the text fits, so fully shown text never stays
                    // marked collapsed; when it is ellipsized, the current expansion stays.
                    // Example: isEllipsized false and isExpanded false give isExpanded true.
                    data.copy(
                        descriptionItem = description.copy(
                            isExpanded = !event.isEllipsized || description.isExpanded,
                            isEllipsized = event.isEllipsized,
                        ),
                    )
                }
            }
            // The rating bar always opens the dialog in rating mode; OnEmotionButtonClick picks
            // the mode itself.
            ShowEvent.OnRatingBarClick -> openRatingDialog(isEmotionsModeEnabled = false)
            is ShowEvent.OnSetRatingClicked -> rate(event.rating)
            is ShowEvent.SetRating -> rate(event.rating)
            is ShowEvent.ChangeWatchCount -> changeWatchCount(event.newWatchCount)
            is ShowEvent.SelectSeason -> selectSeason(event.seasonNumber)
            ShowEvent.TurnOnSettingsNotAiredAsUnwatched -> {
                val change = SettingsAction.SettingChange.ConsiderNADatedEpisodesAsAired(true)
                // Once the setting is saved, the watch-all flow starts over with its dialog; if
                // saving fails, saveSetting has already emitted the error and nothing else
                // happens.
                if (saveSetting(change)) handleEvent(ShowEvent.TryToWatchAllEpisodes)
            }
            ShowEvent.TurnOffSettingsForFinishedShowsAndChangeStatus -> {
                val change = SettingsAction.SettingChange.OnlyClosedTvShowsMovedToWatchedAll(false)
                if (saveSetting(change)) {
                    // With no earlier WatchAllEpisodes, both options are false.
                    val last = lastWatchAllEpisodes
                    watchAllEpisodes(last?.includingSpecials == true, last?.includingEpisodesWithoutDates == true)
                }
            }
            // Without a description block, the state is returned as it is.
            ShowEvent.ChangeInformationVisibility -> updateData { data ->
                val description = data.descriptionItem ?: return@updateData data
                data.copy(descriptionItem = description.copy(isExpanded = !description.isExpanded))
            }
            ShowEvent.ChangeOnlineLinksVisibility -> updateData {
                it.copy(isAllOnlineLinksVisible = !it.isAllOnlineLinksVisible)
            }
            ShowEvent.ChangeNotPaidOnlineLinksVisibility -> updateData {
                it.copy(isUnpaidOnlineLinksExpanded = !it.isUnpaidOnlineLinksExpanded)
            }
            // Signed-out users get the sign-in dialog instead of the list dialog.
            ShowEvent.AddToUserList -> launchEmitEvent(
                if (preferences.isAuthorized) ShowDialogEffect.AddToUserListDialog
                else ShowDialogEffect.DisplayAuthorizationDialog,
            )
            is ShowEvent.SetShowStatus -> HandleSetWatchStatusCoroutine(event.status)
            ShowEvent.OnRewatchButtonClick -> {
                val data = uiState.value.toData() ?: return
                // Changing the watch count is a PRO feature.
                launchEmitEvent(
                    if (preferences.isPro) {
                        // With no watch count on the page, the dialog starts from 0.
                        ShowDialogEffect.ChangeWatchedCountDialog(
                            RewatchDialogItem(data.watchCount?.count ?: 0, data.isFemale),
                        )
                    } else {
                        ShowDialogEffect.RequiredProForChangeWatchedCountDialog
                    },
                )
            }
            is ShowEvent.UnWatchedAllSeason -> {
                val result = watchUnwatchSeasonUseCase(
                    WatchUnwatchSeasonUseCase.Params.UnWatched(showId, event.seasonNumber, event.withSpecials),
                )
                HandleChangeSeasonWatchStatusErrorCoroutine(result, false, event.seasonNumber, false, false)
            }
            is ShowEvent.WatchAllEpisodes -> {
                // Stored before the request, so the settings retry can replay it if this attempt
                // ends in the finished-status dialog.
                lastWatchAllEpisodes = event
                watchAllEpisodes(event.includingSpecials, event.includingEpisodesWithoutDates)
            }
            is ShowEvent.WatchedEpisode -> watchEpisode(event)
            is ShowEvent.WatchedAllSeason -> {
                // topLoading covers only the request; the season is logged as watched after it,
                // whatever the result.
                topLoading.update { true }
                val result = watchUnwatchSeasonUseCase(
                    WatchUnwatchSeasonUseCase.Params.Watched(
                        showId,
                        event.seasonNumber,
                        event.includingSpecials,
                        event.includingEpisodesWithoutDates,
                    ),
                )
                topLoading.update { false }
                analytics.logSeasonWatched(true)
                HandleChangeSeasonWatchStatusErrorCoroutine(
                    result,
                    !event.afterWatchingStatusChanged,
                    event.seasonNumber,
                    event.includingSpecials,
                    event.includingEpisodesWithoutDates,
                )
            }
            is ShowEvent.UnWatchedEpisode -> unwatchEpisode(event.episodeId)
            ShowEvent.TryToWatchAllEpisodes -> {
                // Watching everything needs a signed-in user; the season variant below shows a
                // different dialog for this.
                if (!preferences.isAuthorized) {
                    launchEmitEvent(ShowDialogEffect.DisplayAuthorizationDialog)
                    return
                }
                val data = uiState.value.toData() ?: return
                val counts = countUnwatched(data.episodesBySeason.values.flatten())
                // Counts unwatched episodes across every season. Example: two regular unwatched
                // episodes with air dates, one without, and one special without a date give 2, 1,
                // 0, 1, and the specials flag is true because 0 + 1 > 0.
                launchEmitEvent(
                    ShowDialogEffect.CheckAllEpisodesDialog(
                        WatchedAllEpisodesDialogItem(
                            counts.episodesWithDates,
                            counts.episodesWithoutDates,
                            counts.specialsWithDates,
                            counts.specialsWithoutDates,
                            counts.specialsWithDates + counts.specialsWithoutDates > 0,
                            isFemale(),
                        ),
                    ),
                )
            }
            is ShowEvent.TryToWatchedAllSeason -> {
                if (!preferences.isAuthorized) {
                    launchEmitEvent(ShowDialogEffect.RequiredAuthorizationForCheckOrRateEpisode)
                    return
                }
                val data = uiState.value.toData() ?: return
                // A season missing from the map counts as zero episodes of every kind.
                val counts = countUnwatched(data.episodesBySeason[event.seasonNumber].orEmpty())
                launchEmitEvent(
                    ShowDialogEffect.WatchedSeasonDialog(
                        WatchedSeasonDialogItem(
                            event.seasonNumber,
                            counts.episodesWithDates,
                            counts.episodesWithoutDates,
                            counts.specialsWithDates,
                            counts.specialsWithoutDates,
                            isFemale(),
                        ),
                    ),
                )
            }
            is ShowEvent.TryToUnWatchedAllSeason -> launchEmitEvent(
                ShowDialogEffect.UnWatchedSeasonDialog(UnWatchedSeasonDialogItem(event.seasonNumber)),
            )
            is ShowEvent.OnSelectEmotionsResult -> selectEmotions(event.emotionIds)
            is ShowEvent.OnEmotionButtonClick -> {
                val data = uiState.value.toData() ?: return
                // The toggle is tracked before the sign-in check, so taps by signed-out users are
                // tracked too.
                analytics.analytics.trackFavoriteToggle(app.ui.model.ContentId(showId, app.ui.model.ContentId.ContentType.SHOW), event.select)
                if (preferences.isAuthorized) {
                    val rating = data.userInfo?.userRating ?: 0f
                    // The dialog opens in emotions mode once the user has rated or picked an
                    // emotion. Example: rating 0 with no emotion selected opens rating mode; a
                    // rating of 3.5 opens emotions mode.
                    openRatingDialog(isEmotionsModeEnabled = rating != 0f || data.emotions.any { it.isSelected })
                } else {
                    launchEmitEvent(ShowDialogEffect.DisplayAuthorizationDialog)
                }
            }
            is ShowEvent.AddShowToWatching -> AddShowToWatchingListCoroutine(event.eventAfterChangingList)
            is ShowEvent.CancelAddingToWatchingList ->
                CancelAddingShowToWatchingListCoroutine(event.episodeId, event.seasonNumber)
        }
    }

    fun onNoteSaved(noteItem: NoteItem, position: Int?) {
        updateData { it.copy(noteItem = noteItem) }
    }

    /**
     * The note popup's edit and delete (with undo): the page's note follows them.
     */
    internal val noteViewModel: BaseNoteViewModel = object : BaseNoteViewModel(notesRepository) {
        override val eventSource: EventTracker = NoListEvents

        // Deleting clears the page's note; restoring puts back the note held in the container.
        override fun onDeleteSucceeded(eventContainer: NoteEventContainer) = updateData { it.copy(noteItem = null) }

        override fun onRestoreSucceeded(eventContainer: NoteEventContainer) =
            updateData { it.copy(noteItem = eventContainer.note) }

        override fun onNoteSelected(noteItem: NoteItem, position: Int?) = onNoteSaved(noteItem, position)
    }

    fun onButtonClicked(button: UiJustWatchLink) {
        // Sent as a click with true, false; onButtonsShown sends false, true for the same kind of
        // record.
        analytics.analytics.trackClickEvent(true, false, button.slug, "tv_show", showId)
    }

    /**
     * Each link is reported as shown at most once for the life of this model.
     */
    fun onButtonsShown(buttons: List<UiJustWatchLink>) {
        // Example: with A already tracked and A and B shown, only B is reported, and the set
        // becomes A and B.
        val notTracked = buttons.toSet() - shownJustWatchLinks.value
        notTracked.forEach {
            analytics.analytics.trackClickEvent(false, true, it.slug, "tv_show", showId)
        }
        shownJustWatchLinks.update { it + buttons }
    }

    fun onRandomChoiceButtonClick() {
        // A tap is ignored while a random choice is still in progress.
        if (mutableRandomLoading.value) return
        analytics.analytics.trackRandomChoiceClick()
        mutableRandomLoading.value = true
        viewModelScope.launch {
            when (val response = entityRepository.getRandomContent()) {
                is Success -> {
                    val content = response.data
                    // Content of any other type ends the loading without navigating.
                    when (content.type) {
                        EntityApi.EntityType.SHOW ->
                            launchEmitEvent(ShowDialogEffect.OpenShowScreen(content.id, content.imageHash, true))
                        EntityApi.EntityType.MOVIE ->
                            launchEmitEvent(ShowDialogEffect.OpenMovieScreen(content.id, true))
                        else -> Unit
                    }
                }
                is Failure -> launchEmitEvent(ShowDialogEffect.Error(response.error))
            }
            // Cleared after success and failure alike, so the button works again.
            mutableRandomLoading.value = false
        }
    }

    internal fun launchEmitEvent(effect: ShowDialogEffect) {
        // Callers never suspend here, and the effect waits in the channel until it is collected.
        effectsChannel.trySend(effect)
    }

    /**
     * Loads the whole page. A first load (isRefreshing false) shows the loading state and, on
     * failure, the error state; a refresh keeps the shown data, and its failure is reported as an
     * error effect unless _trackDisabled makes it silent.
     */
    internal fun reload(isRefreshing: Boolean, _trackDisabled: Boolean) {
        // The previous load is cancelled, so only the newest request's result reaches uiState.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The data shown when this reload began; it decides the loading state, the season to
            // fetch and the kept list membership.
            val current = uiState.value.toData()
            // A refresh with nothing shown yet still shows the loading state.
            if (!isRefreshing || current == null) {
                uiState.value = ShowScreenState.ShowLoadingState
            }
            // The selected season is requested again so the page keeps showing it; a first load
            // has none.
            val seasonNumber = current?.seasonsItem?.selectedSeason?.seasonNumber
            when (val result = showRepository.getShowColors(showId, seasonNumber, colors)) {
                is Success -> {
                    // The server may have read the show before a rating sent meanwhile was stored: while
                    // a rating is in progress, or was when this reload began, the shown one stays.
                    val shown = uiState.value.toData()?.takeIf { current?.isRatingChanging == true || it.isRatingChanging }
                    // isAddedToList keeps the shown value, since observeInList updates it after
                    // the first load. The user rating and its backup keep the shown values while a
                    // rating is in progress. Example: the user sets 5 during the request and the
                    // server still answers 3, and the page keeps 5. A banner built from remote
                    // config replaces the server's.
                    val loaded = result.data.copy(
                        isAddedToList = current?.isAddedToList ?: result.data.isAddedToList,
                        userInfo = shown?.userInfo?.let { result.data.userInfo?.copy(userRating = it.userRating, userRatingBackup = it.userRatingBackup) } ?: result.data.userInfo,
                        adBanner = createAdBanner() ?: result.data.adBanner,
                        isTopLoading = topLoading.value,
                        isFemale = isFemale(),
                    )
                    uiState.value = ShowInfoStateCoroutine(loaded, shown?.isRatingChanging == true, false)
                    // Onboarding is asked for only after a successful load.
                    requestOnboarding()
                }
                is Failure -> {
                    // This checks the state at failure time, not current; if data is shown by
                    // then, the failure is only reported, or ignored when the reload is silent.
                    if (uiState.value.toData() == null) {
                        uiState.value = ShowScreenState.ShowErrorState(result.error)
                    } else if (!_trackDisabled) {
                        launchEmitEvent(ShowDialogEffect.Error(result.error))
                    }
                }
            }
        }
    }

    /**
     * Moves the show to the given status; WATCHED goes through [watchAllEpisodes] instead.
     */
    internal suspend fun setWatchStatusDelegate(
        watchStatus: ShowWatchStatus,
        rateAfterWatch: Boolean,
        isDeactivateIgnore: Boolean,
    ) {
        // Nothing happens without data; a signed-out user gets the sign-in dialog before any flag
        // is set.
        val data = uiState.value.toData() ?: return
        if (!preferences.isAuthorized) {
            launchEmitEvent(ShowDialogEffect.DisplayAuthorizationDialog)
            return
        }
        // isWatchStatusChanging stays true until handleChangeShowStatusResult applies a status.
        updateData { it.copy(isWatchStatusChanging = true) }
        analytics.analytics.trackStatusChange(showId, watchStatus)
        // data.status and data.watchStatus come from the snapshot taken before the flag was set.
        val result = changeShowStatusUseCase(
            ChangeShowStatusUseCase.InputData(showId, data.status, watchStatus, null, null),
        )
        handleChangeShowStatusResult(result, watchStatus, data.watchStatus)
        // The rating dialog follows only an actual change, not the finished-status outcome or a
        // failure.
        if (rateAfterWatch && result is ChangeShowStatusUseCase.Result.Changed) {
            openRatingDialog(isEmotionsModeEnabled = false)
        }
    }

    /**
     * Moves the show to WATCHED through the status use case; the two options come from the dialog
     * or from lastWatchAllEpisodes, and topLoading is on only during the request.
     */
    private suspend fun watchAllEpisodes(includingSpecials: Boolean, includingEpisodesWithoutDates: Boolean) {
        val data = uiState.value.toData() ?: return
        updateData { it.copy(isWatchStatusChanging = true) }
        topLoading.update { true }
        val result = changeShowStatusUseCase(
            ChangeShowStatusUseCase.InputData(
                showId,
                data.status,
                ShowWatchStatus.WATCHED,
                includingSpecials,
                includingEpisodesWithoutDates,
            ),
        )
        topLoading.update { false }
        handleChangeShowStatusResult(result, ShowWatchStatus.WATCHED, data.watchStatus)
    }

    /**
     * Each outcome ends the in-progress flag by applying a status: the new one, the server's
     * current one, or the previous one after a failure.
     */
    private fun handleChangeShowStatusResult(
        result: ChangeShowStatusUseCase.Result,
        newStatus: ShowWatchStatus,
        previousStatus: ShowWatchStatus,
    ) {
        when (result) {
            ChangeShowStatusUseCase.Result.Changed -> {
                // The new status shows at once; the silent reload then brings the rest of the page
                // in line.
                applyWatchStatusState(newStatus, _trackDisabled = false)
                reload(isRefreshing = true, _trackDisabled = true)
            }
            is ChangeShowStatusUseCase.Result.ErrorWithFinishedStatus -> {
                // The episodes were marked, but the settings keep the show out of the finished
                // list; the dialog offers the setting that lets it move.
                applyWatchStatusState(result.currentStatus, _trackDisabled = false)
                // canTryToSwitchSettings picks the filter the dialog offers: DEFAULT when it is
                // true, NOT_AIRED_AS_UNWATCHED_TURNED_OFF otherwise.
                launchEmitEvent(
                    ShowDialogEffect.CanNotChangeStatusToFinished(
                        if (result.canTryToSwitchSettings) AiredEpisodeFilter.DEFAULT
                        else AiredEpisodeFilter.NOT_AIRED_AS_UNWATCHED_TURNED_OFF,
                    ),
                )
                reload(isRefreshing = true, _trackDisabled = true)
            }
            is ChangeShowStatusUseCase.Result.Failure -> {
                // After a failure no reload runs; the page goes back to the status it had before.
                applyWatchStatusState(previousStatus, _trackDisabled = false)
                launchEmitEvent(ShowDialogEffect.Error(result.error))
            }
        }
    }

    internal fun applyWatchStatusState(status: ShowWatchStatus, _trackDisabled: Boolean) {
        // Each call in this class passes false for _trackDisabled, which ends
        // isWatchStatusChanging.
        updateData { it.copy(watchStatus = status, isWatchStatusChanging = _trackDisabled) }
    }

    /**
     * rating replaces the shown rating, _isRatingChanging the confirmed one and _trackDisabled the
     * in-progress flag; a null argument leaves its field as it is.
     */
    internal fun applyRatingState(
        rating: Float?,
        _isRatingChanging: Float?,
        _trackDisabled: Boolean?,
        propagateToUi: Boolean?,
    ) {
        // Example: applyRatingState(4f, null, true, null) shows 4, keeps the backup and marks the
        // rating in progress; applyRatingState(null, 4f, false, null) then stores 4 as the backup
        // and ends it. Without userInfo, both ratings stay absent.
        updateData { data ->
            var userInfo = data.userInfo
            if (rating != null) userInfo = userInfo?.copy(userRating = rating)
            if (_isRatingChanging != null) userInfo = userInfo?.copy(userRatingBackup = _isRatingChanging)
            data.copy(userInfo = userInfo, isRatingChanging = _trackDisabled ?: data.isRatingChanging)
        }
    }

    /**
     * After a failed rating the shown rating goes back to the confirmed one.
     */
    internal fun updateRatingLoading(newIsRatingChanging: Boolean?) {
        // Example: with backup 3 and 4 shown after a failed request, the page shows 3 again; a
        // null argument keeps isRatingChanging as it is.
        updateData { data ->
            data.copy(
                userInfo = data.userInfo?.copy(userRating = data.userInfo.userRatingBackup),
                isRatingChanging = newIsRatingChanging ?: data.isRatingChanging,
            )
        }
    }

    private fun rate(rating: Float) {
        // Signed-out users get the sign-in dialog, and no request starts.
        if (!preferences.isAuthorized) {
            launchEmitEvent(ShowDialogEffect.DisplayAuthorizationDialog)
            return
        }
        // A newer rating cancels the pending coroutine, so only the newest rating's coroutine runs
        // on.
        ratingJob?.cancel()
        ratingJob = viewModelScope.launch { SetShowRatingCoroutine(this, rating) }
    }

    private fun openRatingDialog(isEmotionsModeEnabled: Boolean) {
        // The dialog needs the page data; with none shown, nothing happens.
        val data = uiState.value.toData() ?: return
        if (!preferences.isAuthorized) {
            launchEmitEvent(ShowDialogEffect.DisplayAuthorizationDialog)
            return
        }
        // currentRating is 0 when the user has not rated; the image URL is built from the show's
        // hash at SIZE_FIT_960_NORMAL.
        launchEmitEvent(
            ShowDialogEffect.DisplaySetRatingDialog(
                currentRating = data.userInfo?.userRating ?: 0f,
                emotions = data.emotions,
                isEmotionsModeEnabled = isEmotionsModeEnabled,
                imageUrl = ImageUrlBuilder.build(ImageCategory.SHOWS, ImageSize.SIZE_FIT_960_NORMAL, data.imageHash),
                blurhash = data.blurhash,
                title = data.title,
            ),
        )
    }

    private suspend fun changeWatchCount(newWatchCount: Int) {
        val data = uiState.value.toData() ?: return
        // Without a watch count on the page, the change is ignored.
        val watchCount = data.watchCount ?: return
        // Choosing the current count sends no request.
        if (watchCount.count == newWatchCount) return
        // Only isLoading changes before the request, and the count is set after success. Example:
        // with count 2, choosing 3 shows loading, then 3 on success, or keeps 2 with an error
        // effect.
        updateData { it.copy(watchCount = it.watchCount?.copy(isLoading = true)) }
        when (val result = manageRepository.setShowWatchedCount(showId, newWatchCount)) {
            is Success -> updateData {
                it.copy(watchCount = it.watchCount?.copy(count = newWatchCount, isLoading = false))
            }
            is Failure -> {
                updateData { it.copy(watchCount = it.watchCount?.copy(isLoading = false)) }
                launchEmitEvent(ShowDialogEffect.Error(result.error))
            }
        }
    }

    /**
     * Selects the season and loads its episodes when they are not loaded yet.
     */
    private suspend fun selectSeason(seasonNumber: Int) {
        // The selection moves before the loaded check, so it changes even when the episodes are
        // already in memory.
        updateData { data -> data.copy(seasonsItem = data.seasonsItem?.selectSeason(seasonNumber)) }
        val data = uiState.value.toData() ?: return
        // An empty list counts as not loaded, so such a season is requested again each time it is
        // selected.
        if (!data.loadedEpisodesBySeason[seasonNumber].isNullOrEmpty()) return
        updateData { it.copy(seasonsItem = it.seasonsItem?.withSeasonLoading(seasonNumber, true, null)) }
        when (val result = showRepository.getSeasonEpisodes(showId, seasonNumber, true, false)) {
            is Success -> {
                // Server episodes replace the stored ones by id, and a summary with no match keeps
                // its old episode. Summaries that the mapper turns into null are left out of the
                // shown items. The summaries come from the data taken before loading started.
                val episodesById = result.data.associateBy { it.id }
                val summaries = data.episodesBySeason[seasonNumber].orEmpty()
                    .map { it.copy(episode = episodesById[it.episodeId] ?: it.episode) }
                val items = summaries.mapNotNull { episodeMapper.map(it) }
                updateData {
                    it.copy(
                        seasonsItem = it.seasonsItem?.withSeasonLoading(seasonNumber, false, null),
                        episodesBySeason = it.episodesBySeason + (seasonNumber to summaries),
                        loadedEpisodesBySeason = it.loadedEpisodesBySeason + (seasonNumber to items),
                    )
                }
                // The state is rebuilt through ShowInfoStateCoroutine, keeping the current
                // isWatchStatusChanging.
                uiState.update { ShowInfoStateCoroutine(it, false, it.toData()?.isWatchStatusChanging ?: false) }
            }
            is Failure -> updateData {
                // A failure is stored on the season itself, not sent as an effect.
                it.copy(seasonsItem = it.seasonsItem?.withSeasonLoading(seasonNumber, false, result.error))
            }
        }
    }

    private suspend fun watchEpisode(event: ShowEvent.WatchedEpisode) {
        // The row shows loading only while the use case runs.
        setEpisodeLoading(event.episodeId, true)
        // checkShowWatchStatus is off when the episode is marked right after its show's status
        // changed.
        val result = changeEpisodeStateUseCase(
            ChangeEpisodeStateUseCase.Params.Watched(
                event.episodeId,
                showId,
                checkShowWatchStatus = !event.afterWatchingStatusChanged,
                getProfileEpisode = false,
            ),
        )
        setEpisodeLoading(event.episodeId, false)
        handleEpisodeResult(result, event.episodeId)
    }

    private suspend fun unwatchEpisode(episodeId: Int) {
        setEpisodeLoading(episodeId, true)
        val result = changeEpisodeStateUseCase(ChangeEpisodeStateUseCase.Params.UnWatched(episodeId, showId))
        setEpisodeLoading(episodeId, false)
        handleEpisodeResult(result, episodeId)
    }

    /**
     * Any change, a rating change included, is followed by a silent reload; the other outcomes
     * only emit a dialog or an error, and the page is not reloaded.
     */
    private fun handleEpisodeResult(result: ChangeEpisodeStateUseCase.Result, episodeId: Int) {
        when (result) {
            is ChangeEpisodeStateUseCase.Result.Changed,
            is ChangeEpisodeStateUseCase.Result.RatingChanged -> reload(isRefreshing = true, _trackDisabled = true)
            is ChangeEpisodeStateUseCase.Result.Failure -> launchEmitEvent(ShowDialogEffect.Error(result.error))
            ChangeEpisodeStateUseCase.Result.AuthorizationRequired ->
                launchEmitEvent(ShowDialogEffect.RequiredAuthorizationForCheckOrRateEpisode)
            // The effect carries the episode id of the row that failed.
            ChangeEpisodeStateUseCase.Result.ErrorShowNotInProfileLists ->
                launchEmitEvent(ShowDialogEffect.WatchedEpisodeFailureBecauseOfTvShowStatus(episodeId))
        }
    }

    private fun setEpisodeLoading(episodeId: Int, isLoading: Boolean) {
        // Every season is scanned, since the episode's season is not known here.
        updateData { data ->
            data.copy(
                loadedEpisodesBySeason = data.loadedEpisodesBySeason.mapValues { (_, episodes) ->
                    episodes.map {
                        if (it.id == episodeId) it.copy(watchState = it.watchState.copy(isLoading = isLoading)) else it
                    }
                },
            )
        }
    }

    private fun selectEmotions(emotionIds: List<Int>) {
        // The selection is shown at once and rolled back if the server rejects it.
        updateData {
            it.copy(emotions = it.emotions.applySelection(emotionIds).toImmutableList(), isEmotionsLoading = true)
        }
        // The previous emotions request is cancelled after the new selection is shown, so the
        // newest selection is the one whose request runs on.
        emotionsJob?.cancel()
        emotionsJob = viewModelScope.launch { HandleSetEmotionsCoroutine(emotionIds) }
    }

    private suspend fun saveSetting(change: SettingsAction.SettingChange): Boolean {
        // True only on success; a failure emits the error, and callers then stop.
        return when (val result = saveSelectSettingInteractor(SaveSelectSettingInteractor.InputData(change))) {
            SaveSelectSettingInteractor.Result.Success -> true
            is SaveSelectSettingInteractor.Result.Failure -> {
                launchEmitEvent(ShowDialogEffect.Error(result.error))
                false
            }
        }
    }

    private suspend fun requestOnboarding() {
        // Checked and set before the remote lookup, so later reloads never ask again, even when no
        // steps are left.
        if (isOnboardingRequested || !preferences.isAuthorized) return
        isOnboardingRequested = true
        // Steps whose tag the preferences already contain are skipped; postValue lets this run off
        // the main thread.
        val steps = remoteConfigRepository.getScreenModules(MainSection.TV_SHOW).orEmpty().filterNot { preferences.containsTag(it) }
        if (steps.isNotEmpty()) mutableOnboarding.postValue(Event(steps))
    }

    private fun createAdBanner(): BannerAdItem? {
        val config = remoteConfigRepository.getBannerAdConfig() ?: return null
        // Null when the config is missing or disabled, and reload then keeps the server's banner.
        return if (config.enabled) BannerAdItem(1, BannerCache { adRepository.getSession() }, config.provider) else null
    }

    private fun isBannerAdEnabled(): Boolean = remoteConfigRepository.getBannerAdConfig()?.enabled == true

    private fun isFemale(): Boolean = preferences.gender == UserGender.FEMALE

    private fun updateData(transform: (ShowScreenState.ShowData) -> ShowScreenState.ShowData) {
        // Changes made while the state is loading or failed are dropped, not queued.
        uiState.update { state -> if (state is ShowScreenState.ShowData) transform(state) else state }
    }

    /**
     * Unwatched episodes, split into regular and special and by whether they have an air date.
     */
    private data class UnwatchedCounts(
        val episodesWithDates: Int,
        val episodesWithoutDates: Int,
        val specialsWithDates: Int,
        val specialsWithoutDates: Int,
    )

    private fun countUnwatched(episodes: List<UiEpisodeFullSummary>): UnwatchedCounts {
        /**
         * An episode counts as unwatched when it has no profile watch date, including when it has
         * no profile episode at all.
         */
        val unwatched = episodes.filter { it.profileEpisode?.watchDate == null }
        /**
         * partition puts the specials first and the regular episodes second.
         */
        val (specials, regular) = unwatched.partition { it.isSpecial }
        return UnwatchedCounts(
            regular.count { it.episode?.airDateUTC != null },
            regular.count { it.episode?.airDateUTC == null },
            specials.count { it.episode?.airDateUTC != null },
            specials.count { it.episode?.airDateUTC == null },
        )
    }
}
