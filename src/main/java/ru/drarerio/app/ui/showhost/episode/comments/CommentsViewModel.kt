package ru.drarerio.app.ui.showhost.episode.comments

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ads.PositionRange
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.analytics.AnalyticsTracker
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.domain.UiMovieSummary
import app.domain.models.User
import app.domain2.BlockUnblockUserInteractor
import app.env.CommentsApi
import app.env.EpisodeWatchApi
import app.env.FileUploadApi
import app.env.ImageUploadApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SessionHolder
import app.env.VideoApi
import app.model.ContentLanguage
import app.model.UserGender
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.tagging.MainSection
import app.tagging.Show
import app.ui.base.BaseViewModel
import app.ui.model.BannerAdItem
import app.ui.model.ListItem
import app.ui.model.ReportCommentDialogItem
import app.ui.model.ShareCommentData
import app.ui.model.ShowSummary
import app.ui.model.UiComment
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiNewsSummary
import app.utils.ItemsUpdater
import app.utils.ShareImageGenerator
import commentsapi.VoteState
import concurrency.mapAsync
import config.SectionTab
import content.CommentFlags
import content.CommentNewState
import content.ContentItem
import content.ContentType
import dates.toLocalDate
import dates.toOffsetDateTime
import display.DisplayItem
import domain.CommentRatingResult
import images.buildImageUrl
import interactors.AccountRepository
import interactors.AddCommentInteractor
import interactors.CommentsRepository
import interactors.DeleteCommentInteractor
import interactors.EditCommentInteractor
import java.io.File
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Locale
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import listitems.CommentAction
import listitems.CommentDetails
import listitems.CommentDialog
import listitems.EpisodeItem
import listitems.NewsItem
import listitems.ReleaseSeparator
import listitems.ShowItem
import menu.MenuRepository
import model.CommentActionContext
import movies.Movie
import onboarding.OnboardingItem
import repository.AdConfigRepository
import ru.drarerio.app.data.network.models.ApiUpdateCommentResult
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.GeneratedError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.remoteconfig.UiAdConfig
import ru.drarerio.app.ui.custom.cells.ScrollToNewCommentCell
import ru.drarerio.app.ui.custom.views.Switch
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import sort.CommentSort
import sorting.CommentsSortOrder
import tree.convertComments
import uimodel.BannerAdCallbacks
import uimodels.CommentInfo
import utils.hasText
import utils.isConnected

/**
 * The comments screen of an episode, a news article or a movie. The constructor takes the
 * parameters the Koin definition passes by name.
 */
class CommentsViewModel(
    contentKind: ContentType,
    id: Int,
    name: String?,
    movieId: Int,
    isCollaboration: Boolean,
    commentsApi: CommentsApi,
    private val newsRepository: NewsRepository,
    videoRepository: VideoApi,
    private val profileRepository: ProfileRepository,
    private val episodeWatchApi: EpisodeWatchApi,
    fileUploadApi: FileUploadApi,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val blockUnblockUserInteractor: BlockUnblockUserInteractor,
    private val analytics: AnalyticsTracker,
    settings: SettingsStore,
    sessionHolder: SessionHolder,
) : BaseViewModel(), KoinComponent {

    // The constructor values under the names the rest of this class and its callers read.
    val commentType: ContentType = contentKind
    val contentType: ContentType = contentKind
    val hostType: ContentType = contentKind
    val contentId: Int = id
    val episodeId: Int = id
    private val contentAlias: String? = name
    private var requiredCommentId: Int = movieId
    private val isSoonEpisode: Boolean = isCollaboration
    private val commentRepository: CommentsApi = commentsApi
    private val youTubeRepository: VideoApi = videoRepository
    val videoApi: VideoApi = videoRepository
    private val commentsRepository: VideoApi = videoRepository
    private val episodeRepository: EpisodeWatchApi = episodeWatchApi
    private val accountRepository: EpisodeWatchApi = episodeWatchApi
    private val uploadCommentImageRepository: FileUploadApi = fileUploadApi
    private val adRepository: FileUploadApi = fileUploadApi
    private val imageUploadApi: FileUploadApi = fileUploadApi
    private val adConfigProvider: RemoteConfigRepository = remoteConfigRepository
    private val authInteractor: BlockUnblockUserInteractor = blockUnblockUserInteractor
    private val analyticsTracker: AnalyticsTracker = analytics
    private val preferences: SettingsStore = settings
    private val settingsStore: SettingsStore = settings
    private val userSession: SettingsStore = settings
    private val accountSource: SessionHolder = sessionHolder
    private val sessionRepository: SessionHolder = sessionHolder
    private val adRepositorySession: SessionHolder = sessionHolder

    private var cacheFile: File? = null
    private var isRefreshing: Boolean = false
    private var lastSelectedId: Int? = null
    private var sourceUrl: String? = null
    private var draft: String? = null
    private var pageIndex: Int? = null

    private val isAuthorized = remoteConfigRepository.isTablet()

    private val commentsSource = when (commentType) {
        ContentType.EPISODE -> "comments_episode"
        ContentType.NEWS -> "comments_article"
        ContentType.MOVIE -> "comments_movie"
    }

    private val clientPlatform = when (commentType) {
        ContentType.EPISODE -> "episode"
        ContentType.NEWS -> "article"
        ContentType.MOVIE -> "movie"
    }

    private var lastText: String = ""
    private var isLoading: Boolean = true

    private val textState: MutableStateFlow<String> = MutableStateFlow("")
    private val text: StateFlow<String> = textState.asStateFlow()

    private val refreshState = MutableStateFlow(false)
    private val loadState = MutableStateFlow(false)
    private val blockingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val ratingState: MutableStateFlow<Switch.State?> = MutableStateFlow(null)
    private val blockingStateFlow: MutableStateFlow<GenericError?> = MutableStateFlow(null)
    private val blockingStateFlow2: MutableSharedFlow<GenericError> = MutableSharedFlow()
    private val dismissKeyboardChannel: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val banChannel: MutableSharedFlow<DrareRioError.ACCOUNT_BANNED> = MutableSharedFlow()
    private val toastChannel: MutableSharedFlow<String> = MutableSharedFlow()
    private val commentActions: MutableSharedFlow<CommentAction> = MutableSharedFlow()
    private val commentDialogs: MutableSharedFlow<CommentDialog> = MutableSharedFlow()
    private val messageChannel: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val openEpisodeChannel: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val scrollRequests: MutableSharedFlow<ScrollRequest> = MutableSharedFlow()
    private val commentIdEvents: MutableSharedFlow<Int> = MutableSharedFlow()
    private val showCommentsTabs: MutableStateFlow<List<SectionTab>?> = MutableStateFlow(null)
    private val highlightDurationMs = 1500L
    private val currentCommentState: MutableStateFlow<CommentNewState?> = MutableStateFlow(null)
    private val scrollInProgress = MutableStateFlow(false)
    private val loadMutex = Mutex()
    private val commentsState: MutableStateFlow<List<UiComment>?> = MutableStateFlow(null)
    private val newCommentIds: MutableStateFlow<List<Int>?> = MutableStateFlow(null)
    private val highlightedCommentId: MutableStateFlow<Int?> = MutableStateFlow(null)

    /**
     * Null until both the new ids and a highlighted id are known.
     */
    private val isHighlightedNew: StateFlow<Boolean?> = combine(newCommentIds, highlightedCommentId) { newIds, highlightedId ->
        if (newIds == null || highlightedId == null) null else highlightedId in newIds
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val hiddenCommentIds: MutableStateFlow<List<Int>> = MutableStateFlow(emptyList())
    private val viewedCommentIds: MutableStateFlow<List<Int>> = MutableStateFlow(emptyList())
    private val viewMutex = Mutex()
    private val showState: MutableStateFlow<ShowItem?> = MutableStateFlow(null)
    private val episodeState: MutableStateFlow<EpisodeItem?> = MutableStateFlow(null)
    private val newsState: MutableStateFlow<NewsItem?> = MutableStateFlow(null)
    private val movieState: MutableStateFlow<Movie?> = MutableStateFlow(null)
    private val allowCommentsState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    private val commentsClosedState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    private val sendingState = MutableStateFlow(false)
    private val imageUploadingState = MutableStateFlow(false)
    private val imageUploading: StateFlow<Boolean> = imageUploadingState.asStateFlow()

    private val headerState: StateFlow<ContentHeader?> = combine(
        newsState,
        movieState,
        episodeState,
        showState,
    ) { news, movie, episode, show ->
        ContentHeader(news, movie, episode, show)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val newStates: StateFlow<List<CommentNewState>?> = combine(
        commentsState,
        newCommentIds,
        viewedCommentIds,
    ) { comments, newIds, viewedIds ->
        if (comments == null || newIds == null) {
            // Null while comments or new ids are unknown. Downstream this shows no items and the
            // None state.
            null
        } else {
            // A comment counts as new only while its id is absent from viewedCommentIds, so
            // marking it viewed clears the flag.
            comments.map { CommentNewState(it.id, it.id in newIds && it.id !in viewedIds) }
        }
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val sendMutex = Mutex()
    /**
     * The flow exists only when isAuthorized, so viewed-comment tracking runs only then.
     */
    private val visibleRangeEvents: MutableSharedFlow<IntRange>? = if (isAuthorized) MutableSharedFlow() else null

    private val contentReleaseDateStateFlow: StateFlow<OffsetDateTime?> = combine(episodeState, movieState) { episode, movie ->
        when (commentType) {
            ContentType.NEWS -> null
            ContentType.EPISODE, ContentType.MOVIE ->
                episode?.airDate
                    ?: movie?.releaseDate?.toLocalDate("dd.MM.yyyy")?.atStartOfDay()?.atOffset(ZoneOffset.UTC)
        }
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val commentDetails: MutableStateFlow<Map<Int, CommentDetails>> = MutableStateFlow(emptyMap())

    private val itemsFlow: StateFlow<List<ListItem>?> = combine(
        combine(commentsState, newStates, highlightedCommentId) { comments, states, highlightedId ->
            if (comments == null || states == null) return@combine null
            // The requested comment is looked up only once
            if (requiredCommentId != 0) {
                // The id is copied and the field reset to 0 before anything suspends, so later
                // emissions of this combine never scroll or highlight again.
                val commentId = requiredCommentId
                requiredCommentId = 0
                val foundId = findRequiredCommentId(commentId, states)
                if (foundId != null) {
                    // A requested id of -1 still scrolls to the found comment but does not
                    // highlight it.
                    if (commentId != -1) {
                        highlightedCommentId.emit(foundId)
                    }
                    scrollRequests.emit(ScrollRequest(true, foundId, false))
                }
            }
            // associateBy keeps the last state if ids repeat.
            val statesById = states.associateBy { it.id }
            comments.map { comment ->
                val state = statesById[comment.id]
                comment.copy(
                    isNew = state?.isNew ?: comment.isNew,
                    isHighlighted = highlightedId == comment.id,
                )
            }
        }.map { comments -> comments?.filterNot { it.id in hiddenCommentIds.value } },
        contentReleaseDateStateFlow,
    ) { items, releaseDate ->
        var result: List<ListItem>? = items
        when (commentType) {
            ContentType.NEWS -> Unit
            ContentType.EPISODE, ContentType.MOVIE -> if (result != null) {
                val firstCommentIndex = result.indexOfFirst { it is UiComment }.takeIf { it != -1 }
                if (firstCommentIndex != null) {
                    val firstComment = result[firstCommentIndex] as? UiComment
                    val firstCommentDate = firstComment?.createdAt?.toOffsetDateTime()
                    // Separators appear only when the first comment is dated on or before the
                    // release. If it was written after, the list is left without separators.
                    if (firstCommentDate != null && releaseDate != null && !firstCommentDate.isAfter(releaseDate)) {
                        // Separates the root comments written after the release date
                        val releaseIndex = result.indexOfFirst { item ->
                            item is UiComment && item.parentId == null &&
                                item.createdAt.toOffsetDateTime()?.isAfter(releaseDate) == true
                        }.takeIf { it != -1 }
                        if (releaseIndex != null) {
                            // AfterRelease is inserted before BeforeRelease is prepended, so
                            // releaseIndex still points into the same list. Example: [c0 before
                            // release, c1 reply, c2 root after] gives releaseIndex 2, then
                            // [Before, c0, c1, After, c2].
                            result = result.toMutableList().apply {
                                // Adding at index lastIndex inserts before the last element.
                                // releaseIndex is already a valid index, so the clamps keep it
                                // unchanged.
                                add(
                                    releaseIndex.coerceAtLeast(0).coerceAtMost(lastIndex),
                                    ReleaseSeparator.AfterRelease(commentType, releaseDate),
                                )
                            }.toList()
                        }
                        // BeforeRelease is prepended even when no root comment falls after the
                        // release date.
                        result = listOf<ListItem>(ReleaseSeparator.BeforeRelease(commentType)) + result
                    }
                }
            }
        }
        result
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val screenState: StateFlow<ScreenState?> = combine(
        combine(
            itemsFlow,
            refreshState,
            blockingStateFlow,
            allowCommentsState,
            commentsClosedState,
        ) { items, refreshing, error, allowComments, commentsClosed ->
            ScreenState(items, refreshing, error, allowComments, commentsClosed)
        },
        showCommentsTabs,
    ) { state, tabs ->
        state.copy(tabs = tabs)
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val scrollEvents: SharedFlow<ScrollEvent> = scrollRequests.mapNotNull { request ->
        val position = itemsFlow.value?.indexOfFirst { it is UiComment && it.id == request.commentId } ?: -1
        if (position == -1) null else ScrollEvent(position, request.smoothScroll)
    }.shareIn(viewModelScope, SharingStarted.Eagerly)

    val scrollToNewCommentsState: StateFlow<ScrollToNewCommentCell.State> = combine(
        newStates,
        scrollInProgress,
    ) { states, inProgress ->
        if (states == null) return@combine ScrollToNewCommentCell.State.None
        // New root comments take precedence over new replies. Example: 10 comments with 3 new give
        // NewComments(7, 10, inProgress).
        val newCommentsCount = countNewComments(states)
        if (newCommentsCount > 0) {
            val commentsCount = countComments(states)
            return@combine ScrollToNewCommentCell.State.NewComments(
                commentsCount - newCommentsCount,
                commentsCount,
                inProgress,
            )
        }
        // Reached only when there are no new comments. The first argument is the count of replies
        // already seen.
        val newRepliesCount = countNewReplies(states)
        if (newRepliesCount > 0) {
            val repliesCount = countReplies(states)
            return@combine ScrollToNewCommentCell.State.NewReplies(
                repliesCount - newRepliesCount,
                repliesCount,
                inProgress,
            )
        }
        ScrollToNewCommentCell.State.None
    }.flowOn(Dispatchers.Default).stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        ScrollToNewCommentCell.State.None,
    )

    private val viewCommentsEventFlow: MutableSharedFlow<ViewCommentsEvent> = MutableSharedFlow()
    private val viewCommentsEvents: SharedFlow<ViewCommentsEvent> = viewCommentsEventFlow.asSharedFlow()

    private val screenRefresher = LifecycleAwareScreenRefresher2 { refreshComments() }

    init {
        analytics.trackCommentsOpen(commentType.analyticsName, contentId)

        loadComments(false)

        viewModelScope.launch(Dispatchers.IO) {
            // lastText always mirrors the latest textState value.
            textState.collect { lastText = it }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels a pending delay when the highlight changes. Only a highlighted
            // comment that is also new gets cleared after highlightDurationMs. Any other highlight
            // stays.
            isHighlightedNew.collectLatest { isNew ->
                if (isNew == true) {
                    delay(highlightDurationMs)
                    highlightedCommentId.value = null
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            val tabs = remoteConfigRepository.getTabs(MainSection.COMMENTS).orEmpty()
            // An empty tab list is stored as null.
            showCommentsTabs.update { tabs.ifEmpty { null } }
        }

        // Range events are debounced by 300 ms, and repeated identical ranges are dropped before
        // positions are resolved.
        if (isAuthorized && visibleRangeEvents != null) {
            visibleRangeEvents.shareIn(viewModelScope, SharingStarted.Eagerly)
                .debounce(300L)
                .distinctUntilChanged()
                .map { range ->
                    val visibleItems = itemsFlow.value.orEmpty()
                    // Positions are mapped against the current items. Separators and out-of-range
                    // positions are skipped, so only comment ids remain.
                    range.mapNotNull { (visibleItems.getOrNull(it) as? UiComment)?.id }.toSet()
                }
                .onEach { ids ->
                    viewModelScope.launch(Dispatchers.IO) {
                        // Concurrent updates from overlapping launches are serialized, and
                        // distinct keeps each id once.
                        viewMutex.withLock {
                            viewedCommentIds.update { (it + ids).distinct() }
                        }
                    }
                }
                .flowOn(Dispatchers.IO)
                .launchIn(viewModelScope)
        }
    }

    /**
     * Picks the first summary with a non-blank image, in the order news, movie, episode, show; the
     * URL is null when none has one.
     */
    val posterStateFlow = combine(newsSummary, movieSummary, episodeSummary, showSummary) { news, movie, episode, show ->
        if (news == null && movie == null && episode == null && show == null) {
            // Emits null rather than an empty PosterState until at least one summary is present.
            return@combine null
        }
        val imagePath: String?
        val category: ImageCategory?
        when {
            hasText(news?.image) -> {
                imagePath = news?.image
                category = ImageCategory.NEWS
            }
            hasText(movie?.image) -> {
                imagePath = movie?.image
                category = ImageCategory.MOVIES
            }
            hasText(episode?.image) -> {
                imagePath = episode?.image
                category = ImageCategory.EPISODES
            }
            hasText(show?.image) -> {
                imagePath = show?.image
                category = ImageCategory.SHOWS
            }
            else -> {
                imagePath = null
                category = null
            }
        }
        PosterState(category?.let { buildImageUrl(it, ImageSize.SIZE_FIT_960_NORMAL, imagePath) })
    }

    // Inserts banner ads before the comments at the calculated positions.
    private val commentsWithBanners = loadedComments.map { comments ->
        var items: List<ListItem>? = comments
        if (!comments.isNullOrEmpty()) {
            val provider = bannerAdConfig?.provider
            if (isBannerAdsEnabled && provider != null) {
                // Falls back to one banner per 20 comments when the config gives no frequency.
                val frequency = bannerAdConfig?.frequency ?: 20
                // updateAndGet keeps the existing BannerAdItem for every position that is still
                // calculated, so only new positions get a new item and positions no longer
                // returned are dropped from the map.
                val banners = bannerAds.updateAndGet { current ->
                    calculateBannerPositions(current.keys.toList(), comments, frequency).associateWith { position ->
                        current[position] ?: BannerAdItem(position, BannerAdCallbacks(::onBannerAdEvent), provider)
                    }
                }
                items = buildList {
                    for (comment in comments) {
                        // Banner map keys are comment ids, so each banner goes directly before the
                        // comment with that id.
                        banners[comment.id]?.let { add(it) }
                        add(comment)
                    }
                }
            }
        }
        // Null, empty or ad-free input is passed through unchanged.
        items
    }

    val scrollToCommentPositionEvent = scrollToCommentRequests.map { request ->
        if (!request.byCommentId) {
            CommentScrollPosition(request.position, request.smooth)
        } else {
            // Waits until the comment appears in the list, giving up after the timeout.
            val foundPosition = withTimeoutOrNull(5.seconds) {
                var position: Int? = null
                while (position == null) {
                    position = commentItems.value
                        ?.indexOfFirst { it is UiComment && it.id == request.position }
                        ?.takeIf { it != -1 }
                    delay(16)
                }
                position
            }
            foundPosition?.let { CommentScrollPosition(it, request.smooth) }
        }
    }

    fun onTranslateButtonClick(comment: UiComment) {
        viewModelScope.launch {
            // Repeated taps are ignored while a translation is running.
            if (!comment.isTranslatable || comment.isTranslationInProgress) {
                return@launch
            }
            if (comment.isTranslationShown) {
                if (comment.originalText != null) {
                    switchCommentText(comment.id, true)
                } else {
                    loadOriginalText(comment.id)
                }
                return@launch
            }
            // A cached translation is reused unless marked outdated; otherwise it is requested
            // again.
            if (comment.translatedText != null && !comment.isTranslationOutdated) {
                switchCommentText(comment.id, false)
            } else {
                translateComments(listOf(comment.id))
            }
        }
    }

    fun onVoteCommentButtonClick(comment: UiComment, vote: VoteState) {
        viewModelScope.launch {
            val voteCommentDeferred = async {
                commentRepository.voteComment(contentType, comment.id, vote.isPositive)
            }
            voteCommentDeferred.await()
        }
    }

    fun reportComment(commentId: Int, reasons: List<String>) {
        viewModelScope.launch {
            // With no reasons nothing is sent and the progress flag is left untouched.
            if (reasons.isEmpty()) {
                return@launch
            }
            reportInProgress.update { true }
            when (val result = reportsRepository.reportComment(commentId, reasons, contentType)) {
                is Success -> {
                    commentsLoader.reload()
                    commentReportedEvent.emit(Unit)
                }
                is Failure -> errorEvents.emit(result.error)
            }
            reportInProgress.update { false }
        }
    }

    /**
     * Set before loading to ask for a one-shot scroll to requiredCommentId. Consumed by
     * getTrackName.
     */
    private var autoScrollPending = false

    private var draftText: String? = null

    val accountRepository2: EpisodeWatchApi = get()

    /**
     * Read once at construction. A login or logout later does not change it for this instance.
     */
    private val authorized: Boolean = accountSource.accessToken != null

    /**
     * Empty string when the session holds no user name.
     */
    private val userName: String = accountSource.userName.orEmpty()

    private val clientVersion: String = device.versionName

    /**
     * Taken from preferences at construction. Later changes to the stored order are not picked up
     * here.
     */
    private var sortOrder: String? = preferences.commentsOrderType

    private var commentsViewed: Boolean = false

    private var draftText2: String? = null

    val commentTextState: MutableStateFlow<String> = mutableStateFlowOf("")

    private val toastMessage: StateFlow<String>

    private val isLoadingState = mutableStateFlowOf(false)

    private val isRefreshingState = mutableStateFlowOf(false)

    private val blockingUser = mutableStateFlowOf(false)

    private val switchState = mutableStateFlowOf<Switch.State>(Switch.State.Loaded)

    private val errorState = mutableStateFlowOf<GenericError?>(null)

    private val errorEvents = eventFlowOf<GenericError>()

    private val episodeEvent = eventFlowOf<Unit>()

    private val accountBannedEvents = eventFlowOf<DrareRioError.ACCOUNT_BANNED>()

    private val messageEvent = eventFlowOf<String>()

    private val commentEvents = eventFlowOf<ReportCommentDialogItem>()

    private val commentEvent = eventFlowOf<ShareCommentData>()

    private val refreshEvents = eventFlowOf<Unit>()

    private val dismissEvent = eventFlowOf<Unit>()

    private val navigateEvent = eventFlowOf<NewCommentScrollRequest>()

    private val commentsCountEvent = eventFlowOf<Int>()

    /**
     * 20 seconds.
     */
    private val autoRefreshDelayMillis = 20_000L

    private var pendingPosition: Int? = null

    private var cursor: String? = null

    private val followingState = mutableStateFlowOf(false)

    val comments = MutableStateFlow(null as List<UiComment>?)

    private val loadingState = mutableStateFlowOf<List<Int>>(listOf())

    private val commentsCount = mutableStateFlowOf(0)

    private val commentsFlow: StateFlow<Boolean> = MutableStateFlow(value = false)

    private val unwatchedIds = mutableStateFlowOf<List<Int>>(listOf())

    private val hiddenIds = mutableStateFlowOf<List<Int>>(listOf())

    private val countFlow = Mutex()

    private val commentsState2 = mutableStateFlowOf<ShowSummary?>(null)

    private val commentsPage = mutableStateFlowOf<UiEpisodeSummary?>(null)

    private val commentsUpdates = mutableStateFlowOf<UiNewsSummary?>(null)

    private val userState = mutableStateFlowOf<UiMovieSummary?>(null)

    private val isFirstLoad: MutableStateFlow<Boolean> = mutableStateFlowOf(true)

    /**
     * Starts true only when comments are enabled for this content.
     */
    private val commentsLoadingState = MutableStateFlow(commentsEnabled)

    private val hasMoreState = mutableStateFlowOf(false)

    private val hasNewState = mutableStateFlowOf(false)

    val blockedFeedback: StateFlow<Boolean>

    /**
     * Null until a show summary arrives. Falls back to bigPoster when poster is an empty string.
     */
    private val events: StateFlow<Poster?> = commentsState2.map {
        it?.let { show -> Poster(url = show.poster.ifEmpty { show.bigPoster }) }
    }.stateInScope(null, true)

    private val commentsLiveData: StateFlow<List<CommentFlags>>

    private val cachePref = Mutex()

    private val computeAdPositions: MutableSharedFlow<PositionRange>

    val contentReleaseDateFlow: StateFlow<OffsetDateTime?>

    val commentsById: MutableStateFlow<Map<Int, BannerAdItem>> = mutableStateFlowOf(emptyMap())

    val commentItemsState: StateFlow<List<ListItem>>

    val getSelectedTrackId: StateFlow<CommentsScrollTarget>

    /**
     * Emits only while a scroll is pending and the list has items. Null results are filtered out
     * by mapNotNull, so no event is sent for them.
     */
    val getTrackName: Flow<ScrollEvent> = commentsLiveData.mapNotNull { comments ->
        val scrollEvdata = if (autoScrollPending && comments.isNotEmpty()) {

            // One item above the requested comment (or its reply), or the top when not found
            val commentPosition = comments.indexOfFirst { it.id == requiredCommentId || it.replyId == requiredCommentId }
                .takeIf { it > 0 }?.minus(1) ?: 0

            // A match at index 5 scrolls to 4. A match at index 0, or no match (-1), scrolls to 0.
            ScrollEvent(commentPosition = commentPosition, smoothScroll = true)
        } else {
            null
        }
        // Cleared on every emission, including an empty list. A pending scroll is used up by the
        // first list that arrives, whether or not it scrolled.
        autoScrollPending = false
        scrollEvdata
    }

    val adapterEvent: StateFlow<ScrollToNewCommentCell.State?>

    /**
     * Write side of getSubtitle. Emit here; collectors see only the read-only view below.
     */
    private val getFile: MutableSharedFlow<ViewCommentsEvent> = eventFlowOf()

    val getSubtitle: Flow<ViewCommentsEvent> = getFile.asSharedFlow()

    private var imageFile: File? = null

    private var imageUrl: String? = null

    private var isEditing = false

    private var editingCommentId: Int? = null

    private var replyToName: String? = null

    private var replyToText: String? = null

    private var editingText: String? = null

    private val source: String

    private val episodeWatchApi: EpisodeWatchApi

    val commentText: MutableStateFlow<String>

    val isLikeLoading: MutableStateFlow<Boolean>

    val errorFlow: MutableStateFlow<GenericError?>

    val sendCommentErrorFlow: MutableSharedFlow<GenericError?>

    private val replyCommentFlow: MutableSharedFlow<Unit?>

    private val accountBannedFlow: MutableSharedFlow<DrareRioError.ACCOUNT_BANNED?>

    val msgLimitErrorFlow: MutableSharedFlow<String?>

    val reportSuccess: MutableSharedFlow<ReportCommentDialogItem?>

    val shareComment: MutableSharedFlow<ShareCommentData?>

    val refreshComments: MutableSharedFlow<Unit>

    private val dismissCommentActionsFlow: MutableSharedFlow<Unit?>

    private val newCommentFlow: MutableSharedFlow<NewCommentScrollRequest?>

    val commentsCountNumber: MutableSharedFlow<Int?>

    private val replyCommentsIds: MutableStateFlow<List<Show>>

    private val episodeFlow: MutableStateFlow<CommentFlags?>

    private val isEpisodeFollowedFlow: MutableStateFlow<Boolean>

    private val loadingCommentsIds: MutableStateFlow<List<Int>?>

    private val _commentsCount: MutableStateFlow<Int?>

    private val commentsCountFlow: StateFlow<Boolean>

    private val connectedCommentsIds: MutableStateFlow<List<Int>?>

    private val newUserCommentsIds: MutableStateFlow<List<Int>?>

    private val countMutex: Mutex

    private val analyticsFlow: MutableStateFlow<ShowSummary?>

    private val commentsStateFlow: MutableStateFlow<UiEpisodeSummary?>

    private val commentLoadStateFlow: MutableStateFlow<UiNewsSummary?>

    private val commentLoadErrorFlow: MutableStateFlow<UiMovieSummary?>

    private val loadingMoreCommentsFlow: MutableStateFlow<Boolean>

    private val _hasMore: MutableStateFlow<Boolean>

    private val isCommentSending: MutableStateFlow<Boolean>

    private val episodeCommentsFlow: StateFlow<List<CommentFlags>?>

    private val cacheMutex: Mutex

    val adInsertPosition: MutableSharedFlow<PositionRange?>

    val viewCommentsEvent: MutableSharedFlow<ViewCommentsEvent>

    private fun resolveRequiredCommentId(
        initialRequiredCommentId: Int,
        newComments: List<CommentFlags>?,
    ): Int? {
        // Zero means no comment is requested. Any id other than 0 and -1 is returned unchanged.
        if (initialRequiredCommentId == 0) return null
        if (initialRequiredCommentId == -1) {
            // -1 stands for the first unread comment, replies first
            return newComments
                ?.firstOrNull    { it.isUnread && it.isReply }?.id
                ?: newComments?.firstOrNull  { it.isUnread && !it.isReply }?.id
        }
        return initialRequiredCommentId
    }

    /**
     * Clears _commentsCount only when it holds one of the given ids. A null value is never in ids,
     * so it stays null.
     */
    private suspend fun removeHighlightFromComment(ids: List<Int>) {
        withContext(Dispatchers.Default) {
            // Retries until compareAndSet wins, so a value written by another coroutine between
            // the read and the write is not lost.
            while (true) {
                val current = _commentsCount.value
                val next = if (current !in ids) current else null
                if (_commentsCount.compareAndSet(current, next)) break
            }
        }
    }

    private fun countNonReplies(list: List<CommentFlags>): Int = list.count { !it.isReply }

    private fun countCommentsByPrevious(list: List<CommentFlags>): Int = list.count { it.isUnread && !it.isReply }

    private fun countPlusComments(list: List<CommentFlags>): Int = list.count { it.isUnread && it.isReply }

    private fun countSelectedIds(list: List<CommentFlags>): Int = list.count { it.isReply }

    /**
     * Uses the same order as the -1 case of resolveRequiredCommentId: unread replies first, then
     * unread top-level comments.
     */
    private fun findFirstUnreadComment(): CommentFlags? {
        val old = episodeCommentsFlow.value ?: return null
        val replies = old.filter { it.isUnread && it.isReply }
        val examples = old.filter { it.isUnread && !it.isReply }
        return replies.firstOrNull() ?: examples.firstOrNull()
    }

    /**
     * Turns one like or dislike tap into the new rating and vote flags. When both previous flags
     * are set, a like tap treats the vote as a dislike and a dislike tap treats it as a like.
     */
    private fun buildRatingResult(
        isLikeButtonClick: Boolean,
        isMyPlusPreviousValue: Boolean,
        isMyMinusPreviousValue: Boolean,
        ratingPreviousValue: Int,
    ): CommentRatingResult {
        val replaced = isLikeButtonClick && !isMyPlusPreviousValue
        val replacedPrevious = !isLikeButtonClick && !isMyMinusPreviousValue
        // true for a new like, false for a new dislike, null when the vote is taken back
        val isLikeChanged = when {
            replaced -> true
            replacedPrevious -> false
            else -> null
        }

        val result = when {
            isLikeButtonClick -> {
                when {
                    // Turning a dislike into a like undoes the -1 and adds +1, so a rating of 5
                    // becomes 7. Taking a like back turns 5 into 4.
                    isMyMinusPreviousValue -> ratingPreviousValue + 2
                    isMyPlusPreviousValue -> ratingPreviousValue - 1
                    else -> ratingPreviousValue + 1
                }
            }
            else -> {
                when {
                    // Turning a like into a dislike turns 5 into 3. Taking a dislike back turns 5
                    // into 6.
                    isMyPlusPreviousValue -> ratingPreviousValue - 2
                    isMyMinusPreviousValue -> ratingPreviousValue + 1
                    else -> ratingPreviousValue - 1
                }
            }
        }

        return CommentRatingResult(
            result,
            replaced,
            replacedPrevious,
            isLikeChanged,
        )
    }

    /**
     * Sets isLoading on every matching comment. When commentsFlow is null, new is also null and
     * the compareAndSet of null to null ends the loop with no change.
     */
    private suspend fun setCommentsLoading(commentIds: List<Int>, loading: Boolean) {
        while (true) {
            val old = commentsFlow.value
            // Works on a copy so the list the flow already holds is never changed in place before
            // the swap.
            val new = old?.toMutableList()

            new?.let { list ->
                ItemsUpdater.updateItems(
                    oldItems = null,
                    newItems = list,
                    anchorPosition = commentIds.size,
                    match = { item, _ -> item is UiComment && item.id in commentIds },
                    update = { item, position ->
                        if (item is UiComment) {
                            list[position] = item.copy(isLoading = loading)
                        }
                    },
                )
            }

            // Fails if the list was replaced meanwhile, and then the update is rebuilt from the
            // fresh list.
            if (commentsFlow.compareAndSet(old, new)) {
                return
            }
        }
    }

    private suspend fun translateComments(commentsIds: List<Int>) {
        // An empty request returns before analytics, the loading flags or the network call.
        if (commentsIds.isEmpty()) return

        // ORIGINAL means no separate translation language was chosen, so the app language is used
        // instead.
        val destinationLanguage = preferences.getTranslationLanguage().takeIf { it != ContentLanguage.ORIGINAL }
            ?: preferences.getAppLanguage().toContentLanguage()

        analytics.trackCommentsTranslation(commentsIds.size, preferences.getLanguage(), destinationLanguage)
        // Loading flags are set before the request so the rows show progress while it runs.
        setCommentsLoading(commentsIds, true)

        val translations = commentRepository.translateComments(
            contentType = commentType,
            commentIds = commentsIds,
            language = destinationLanguage,
        )

        // Re-reads commentsFlow after the suspending request, because the list may have changed
        // while it ran.
        while (true) {
            val old = commentsFlow.value
            val new = old?.toMutableList()
            new?.let { list ->
                ItemsUpdater.updateItems(
                    oldItems = null,
                    newItems = list,
                    anchorPosition = commentsIds.size,
                    match = { item, _ -> item is UiComment && item.id in commentsIds },
                    update = { item, position ->
                        markUntranslatableComments(translations, destinationLanguage, list, item, position)
                    }
                )
            }
            if (commentsFlow.compareAndSet(old, new)) {
                break
            }
        }
    }

    private var scrollTargetCommentId: Int? = null

    private var pendingText: String? = null

    private var currentPosition: Int = 0

    private var isInitialized: Boolean = false

    private val commentFlags: StateFlow<List<CommentFlags>> = MutableStateFlow(emptyList())

    /**
     * Returns the uploaded file's data on success. On failure it returns null after the error has
     * been reported.
     */
    private suspend fun uploadImage(file: File, mimeType: String = "image/*"): String? {
        val result = adRepository.uploadFile(file, mimeType)
        return when (result) {
            is Success -> {
                analytics.logReason("comment")
                result.data
            }

            is Failure -> {
                reportError(result.error.message, result.error)
                null
            }
        }
    }

    private suspend fun reportError(errorForAnalytics: String?, error: GenericError) {
        analytics.logError(errorForAnalytics)
        // A GeneratedError with code -1 goes to the message channel as plain text. Every other
        // error goes to the error channel. The analytics log is written in both cases.
        if (error is GeneratedError && error.code == -1) {
            messageEvent.emit(error.message)
        } else {
            errorEvents.emit(error)
        }
    }

    /**
     * Emits on the main dispatcher and always marks the viewing as manual.
     */
    private fun viewCommentsImmediate() = viewModelScope.launch(Dispatchers.Main) {
        getViewEventChannel(this@CommentsViewModel).emit(ViewCommentsEvent(byManualViewing = true))
    }

    private suspend fun markCommentsViewed(commentIds: List<Int>) {
        withContext(Dispatchers.Default) {
            // The hide event is tracked at most once, when the first loaded comment is among the
            // viewed ids, because the flag is set right after tracking.
            if (!getScrollingState(this@CommentsViewModel).value) {
                val firstId = getComments(this@CommentsViewModel).value?.firstOrNull()?.id
                if (firstId in commentIds) {
                    analytics.analytics.trackCommentHide(getHostType(), getEpisodeId())
                    getScrollingState(this@CommentsViewModel).value = true
                }
            }
            // Only ids that are both in commentIds and currently visible are removed. With an
            // empty list or no visible ids, the set is left unchanged.
            getJobIds(this@CommentsViewModel).update { jobIds ->
                var remaining = jobIds
                if (commentIds.isNotEmpty()) {
                    val visibleIds = getVisibleIds(this@CommentsViewModel).value
                    if (visibleIds != null) {
                        remaining = (jobIds - commentIds.intersect(visibleIds)).toList()
                    }
                }
                remaining
            }
        }
    }

    private suspend fun loadOriginalComment(commentId: Int) {
        // The loading flag is cleared on both success and failure, so the item does not stay in a
        // loading state.
        setCommentsLoading(listOf(commentId), true)
        val result = commentRepository.getComment(commentType, commentId)
        if (result is Success) {
            // If comments have not been loaded yet (null), the update leaves them null.
            comments.update { current ->
                current?.toMutableList()?.also { list ->
                    ItemsUpdater.updateItems(
                        null,
                        list,
                        predicate = { old, _ -> old is UiComment && old.id == commentId },
                        update = { itemToUpdate, index -> updateTranslationState(result, list, itemToUpdate, index) },
                    )
                }
            }
        } else {
            // Any result that is not Success is treated as a Failure here.
            errorEvents.emit((result as Failure).error)
        }
        setCommentsLoading(listOf(commentId), false)
    }

    var isAdsEnabled: Boolean = false
        private set

    private val isSendingState: MutableStateFlow<Boolean>

    private val reportCommentEvents: MutableSharedFlow<ReportCommentDialogItem>

    private val shareCommentEvents: MutableSharedFlow<ShareCommentData>

    val dismissEvents: MutableSharedFlow<Unit>

    // Prevents overlapping handling of the "scroll to new comment" click
    private val translateFlag: Mutex

    private val positionsViewed: MutableSharedFlow<IntRange>

    val scrollToNewCommentState: StateFlow<ScrollToNewCommentCell.State?>

    val viewCommentsFlow: SharedFlow<ViewCommentsEvent>

    private fun displayOriginalOrTranslatedCommentComment(commentId: Int, showTranslated: Boolean): Job =
        viewModelScope.launch(Dispatchers.Default) {
            // The list is copied so the state flow gets a new instance. update may run this block
            // more than once if the value changes concurrently.
            comments.update { items ->
                items?.toMutableList()?.also { list ->
                    ItemsUpdater.updateItems(
                        null,
                        list,
                        predicate = { item, _ -> item is UiComment && item.id == commentId },
                        update = { item, index ->
                            if (item is UiComment) {
                                // onTranslateClicked passes the current showOriginal, so each
                                // click flips the displayed version.
                                list[index] = item.copy(showOriginal = !showTranslated)
                            }
                        },
                    )
                }
            }
        }

    private fun applyTranslatedComment(
        result: Result<UiComment>,
        items: MutableList<ListItem>,
        itemToUpdate: ListItem,
        index: Int,
    ) {
        if (itemToUpdate is UiComment) {
            // Callers must pass a Success; any other result makes this cast throw.
            val translatedText = (result as Success<UiComment>).data.translatedText
            // The comparison ignores case with Locale.ROOT, so it does not depend on the device
            // language. Two null texts also count as the same.
            val isTranslationSame =
                translatedText?.lowercase(Locale.ROOT) == itemToUpdate.text?.lowercase(Locale.ROOT)
            items[index] = itemToUpdate.copy(
                translatedText = translatedText,
                showOriginal = false,
                isTranslated = !isTranslationSame,
                isTranslationSame = isTranslationSame,
            )
        }
    }

    // Picks the ids of top-level comments that are at least commentsPerAd items apart
    private fun getAdCommentIds(items: List<UiComment>, commentsPerAd: Int): List<Int> {
        if (items.isEmpty()) {
            return emptyList()
        }
        val ids = ArrayList<Int>()
        var lastAdIndex = 0
        for ((index, comment) in items.withIndex()) {
            val parentId = comment.parentId
            if (parentId != null && parentId != 0) {
                continue
            }
            val distance = index - lastAdIndex
            // A commentsPerAd of 1 or less picks every top-level comment.
            if (index != 0 && distance < commentsPerAd) {
                continue
            }
            ids.add(comment.id)
            lastAdIndex = index
        }
        return ids.toList()
    }

    // Keeps the already chosen ids and extends them from the last one onwards
    private fun updateAdCommentIds(oldIds: List<Int>, newList: List<UiComment>, commentsPerAd: Int): List<Int> {
        fun calculateFromScratch(): List<Int> = getAdCommentIds(newList, commentsPerAd)

        if (oldIds.isEmpty()) {
            return calculateFromScratch()
        }
        val lastId = oldIds.last()
        // If the last picked comment is gone from the new list, the old ids can't be anchored and
        // everything is recomputed.
        val lastIndex = newList.indexOfFirst { it.id == lastId }.takeIf { it != -1 }
        if (lastIndex != null) {
            // The tail starts at the last picked comment, so it is picked again at tail index 0.
            // The union drops that duplicate and keeps the old ids first, in their order.
            val tail = newList.drop(lastIndex)
            return oldIds.union(getAdCommentIds(tail, commentsPerAd)).toList()
        }
        return calculateFromScratch()
    }

    fun onCommentTextChanged(text: String) {
        commentText.value = text
    }

    fun toggleFollowing() {
        val followingState = this.followingState
        followingState.value = !followingState.value
    }

    fun clearHasNew() {
        hasNewState.update { false }
    }

    fun onPositionsViewed(markImmediately: Boolean, viewedPositions: IntRange): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // Positions are indices into commentItemsState. Non-comment items in range are
            // dropped, and a null list yields no ids.
            val ids = commentItemsState.value
                ?.filterIndexed { index, _ -> index in viewedPositions }
                ?.mapNotNull { item -> (item as? UiComment)?.id }
                ?: emptyList()
            if (markImmediately) {
                markCommentsViewed(ids)
            } else {
                visibleIdsState.update { ids }
            }
        }

    fun onScrollToComment(isScrollById: Boolean, commentIdOrPosition: Int?, smoothScroll: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            if (commentIdOrPosition == null) return@launch
            val position = if (isScrollById) {
                commentItemsState.value?.indexOfFirst { it is UiComment && it.id == commentIdOrPosition }
            } else {
                commentIdOrPosition
            }
            // indexOfFirst returns -1 for an unknown id, so both missing ids and negative
            // positions emit no scroll.
            if (position != null && position >= 0) {
                scrollEventsSource.emit(ScrollEvent(position, smoothScroll))
            }
        }

    fun onScrollToNewCommentViewClicked(): Job =
        viewModelScope.launch(Dispatchers.Default) {
            // This check also marks comments viewed right away when the comment is already on
            // screen.
            fun isCommentVisible(commentId: Int): Boolean =
                visibleIdsState.value.any { it == commentId }.also { visible ->
                    if (visible) viewCommentsImmediately()
                }

            // A click that arrives while one is still being handled is dropped rather than queued
            // behind the lock.
            if (translateFlag.isLocked) return@launch
            translateFlag.withLock {
                val unreadComment = firstUnreadComment
                // A visible comment is only recorded; a scroll request is sent only when it is off
                // screen.
                if (unreadComment != null && isCommentVisible(unreadComment.id)) {
                    scrolledUnreadComment.update { unreadComment }
                } else if (unreadComment != null) {
                    scrolledUnreadComment.update { unreadComment }
                    scrollRequests.emit(ScrollRequest(true, unreadComment.id, false))
                }
            }
        }

    fun onTrackSwitchCheckedChanged(isChecked: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            // Analytics are logged before the request, whatever its outcome.
            analyticsTracker.logTrackSwitchChanged(commentType, isChecked)
            analyticsTracker.secondaryTracker.logTrackingChanged(commentType, episodeId, isChecked)
            when (val result = commentRepository.setTracking(commentType, episodeId, isChecked)) {
                is Success -> switchState.update {
                    // The switch finishes only when the call succeeds and returns true; a false
                    // result cancels it like a failure.
                    if (result.data) Switch.State.FINISHED else Switch.State.CANCELLED
                }
                is Failure -> {
                    switchState.update { Switch.State.CANCELLED }
                    errorEvents.emit(result.error)
                }
            }
        }

    fun onTranslateClicked(comment: UiComment): Job =
        viewModelScope.launch {
            displayOriginalOrTranslatedCommentComment(comment.id, comment.showOriginal)
        }

    /**
     * Read once when the model is built and never read again.
     */
    private val currentUserId: String = settingsStore.uid

    private var attachedFile: File? = null

    private var selectedText: String? = null

    private var isSubmitting: Boolean = false

    private var pendingScrollCommentId: Int? = null

    private var shareUrl: String? = null

    private var shareText: String? = null

    private val aboutCommentsContent: MutableStateFlow<String> = MutableStateFlow("")

    private val _toastMessages: StateFlow<String>

    private val openEpisodeEvents: MutableSharedFlow<Unit> = MutableSharedFlow()

    private val _reportDialogRequests: MutableSharedFlow<ReportCommentDialogItem> =
        MutableSharedFlow()

    private val _forcePasswordChangeEvents: MutableSharedFlow<Unit> = MutableSharedFlow()

    private val _newCommentsCountEvents: MutableSharedFlow<Int> = MutableSharedFlow()

    private val _availableSorts = MutableStateFlow<List<CommentSort>?>(null)

    private val lastUpdateTime: StateFlow<OffsetDateTime>

    private val remoteCommentIds = MutableStateFlow<Map<Int, BannerAdItem>>(emptyMap())

    private val _commentItemsState: StateFlow<List<ListItem>?>

    fun getBannerAdConfig(): UiAdConfig.UiBannerAdConfig? {
        return settingsRepository.getBannerAdConfig()
    }

    fun onVoteCommentButtonClick(
        vote: Boolean,
        comment: UiComment
    ): Job = viewModelScope.launch(Dispatchers.Default) {

        analytics.logCommentVote(analyticsSource)

        // Checked before any local change, so an offline vote never alters the shown rating.
        if (!isConnected()) {
            getErrorEvents().emit(DrareRioError.NO_INTERNET_CONNECTION)
            return@launch
        }

        // The resulting plus, minus and rating for this click are worked out once and used both
        // for the request and for the shown state.
        val voteState = computeVoteState(vote, comment.isMyPlus, comment.isMyMinus, comment.rating)
        // The request starts before the local update below. The two run side by side, and the
        // result is only awaited after the list shows the new vote.
        val voteRequest = async { commentRepository.voteForComment(comment.id, voteState) }

        // The new vote is shown at once and is confirmed or rolled back when the request ends.
        commentItems.update { items ->
            items?.toMutableList()?.also { list ->
                ItemsUpdater.updateItems(
                    null,
                    list,
                    filter = { item, _ -> item is UiComment && item.id == comment.id },
                    map = { item, index ->
                        if (item is UiComment) {
                            // Only the shown fields change. The backup fields keep the last
                            // confirmed vote so that a failure can restore it.
                            list[index] = item.copy(
                                isMyPlus = voteState.isMyPlus,
                                isMyMinus = voteState.isMyMinus,
                                rating = voteState.rating
                            )
                        }
                    }
                )
            }
        }

        // Waits for the request that was started before the local update, so the update is always
        // applied before any rollback.
        when (val result = voteRequest.await()) {
            is Success -> commentItems.update { items ->
                items?.toMutableList()?.also { list ->
                    ItemsUpdater.updateItems(
                        null,
                        list,
                        filter = { item, _ -> item is UiComment && item.id == comment.id },
                        map = { item, index ->
                            if (item is UiComment) {
                                // On success the new vote becomes the confirmed one, so a later
                                // failed vote rolls back to this state and not to an older one.
                                list[index] = item.copy(
                                    isMyPlusBackup = voteState.isMyPlus,
                                    isMyMinusBackup = voteState.isMyMinus,
                                    ratingBackup = voteState.rating
                                )
                            }
                        }
                    )
                }
            }

            is Failure -> {
                // While the list is null nothing is changed, because the mutable copy is only
                // built for a loaded list.
                commentItems.update { items ->
                    items?.toMutableList()?.also { list ->
                        ItemsUpdater.updateItems(
                            null,
                            list,
                            filter = { item, _ -> item is UiComment && item.id == comment.id },
                            map = { item, index ->
                                if (item is UiComment) {
                                    // Reads the backups from the current item, which may hold a
                                    // later confirmed vote than the comment passed to this call.
                                    list[index] = item.copy(
                                        isMyPlus = item.isMyPlusBackup,
                                        isMyMinus = item.isMyMinusBackup,
                                        rating = item.ratingBackup
                                    )
                                }
                            }
                        )
                    }
                }

                // A verification or ban error goes to its own event stream. Any other error goes
                // to the generic error stream.
                when (result.error) {
                    DrareRioError.ACCOUNT_VERIFICATION_REQUIRED -> getVerificationRequiredEvents().emit(Unit)
                    is DrareRioError.ACCOUNT_BANNED -> getAccountBannedEvents().emit(result.error)
                    else -> getErrorEvents().emit(result.error)
                }
            }
        }
    }

    fun getEpisodeId(): Int = episodeId

    fun cancelCommentActions() {
        // Nothing is loaded yet, so there are no banner models to release.
        val items = _commentItemsState.value ?: return

        for (item in items) {
            if (item is BannerAdItem) {
                // Each banner item holds a model that has to be released explicitly. Dropping the
                // list does not release it.
                item.model.release()
            }
        }
    }

    fun getToastMessage(): StateFlow<String> {
        return _toastMessages
    }

    fun getReportResult(): MutableSharedFlow<ReportCommentDialogItem> {
        return _reportDialogRequests
    }

    fun submitCommentReport(commentId: Int, reasons: List<String>): Job =
        viewModelScope.launch {

            // A successful report emits a dialog item carrying the server reply for the same
            // comment.
            when (val result = profileRepository.reportComment(commentId, reasons)) {
                is Success -> getReportResult().emit(
                    ReportCommentDialogItem(
                        commentId,
                        result.data
                    )
                )

                is Failure -> getErrorEvents().emit(result.error)
            }
        }

    fun getSelectedCommentId(): Int? {
        return pendingScrollCommentId
    }

    fun reportCommentClicked(commentId: Int): Job = viewModelScope.launch {

        // The report dialog is opened with data fetched from the server. If the fetch fails, an
        // error is sent and no dialog event is emitted.
        when (val result = profileRepository.reportCommentRequest()) {
            is Success -> {
                getReportResult().emit(ReportCommentDialogItem(commentId, result.data))
            }

            is Failure -> getErrorEvents().emit(result.error)
        }
    }

    fun getShareUrl(): String? {
        return shareUrl
    }

    fun getShareText(): String? {
        return shareText
    }

    val sourceScreen: String

    var firstId: Int? = null

    var isPepperPrepared = false

    var lastSentMessage: String? = null

    var commentsEnabled = false

    var title: String? = null

    var subtitle: String? = null

    var shareLink: String? = null

    val showTextInDialogEvent: MutableSharedFlow<String>

    val errorSendingCommentEvent: MutableSharedFlow<Unit>

    private val contentState: StateFlow<ContentState>

    val commentScrollEvents: SharedFlow<ScrollEvent>

    /**
     * Sends the comment to the server.
     *
     * @param text   The text of the comment
     */
    fun sendMessage(text: String): Job = viewModelScope.launch(Dispatchers.Default) {
        // Read once into a local so a change to attachedFile while this coroutine is suspended
        // cannot alter what this send uploads or posts.
        val attachedImage = attachedFile
        analytics.logNavigate(userName, attachedImage != null)

        if (isManualScroll) {
            analytics.logHidden()
        }

        // Raised for the whole send. It is lowered on the upload-failure return and again once the
        // post has finished, whether it succeeded or failed.
        translating.update { true }

        val imageUrl = if (attachedImage != null) uploadImage(attachedImage) else null
        // A null URL counts as an upload failure only when an image was attached. Without an
        // attachment, null is simply what gets posted.
        if (attachedImage != null && imageUrl == null) {
            translating.update { false }
            return@launch // If the image failed to upload, we do not send a comment.
        }

        val newComment = commentRepository.postComment(hostType, episodeId, text, imageUrl, selectedTrackId)
        when (newComment) {
            is Success -> {
                val newCommentData = newComment.data

                // The new comment is appended and the whole list is converted again. If the list
                // is still null it stays null and nothing is added.
                comments.update { list -> list?.toMutableList()?.apply { add(newCommentData) }?.convertComments() }
                switchState.update { Switch.State.CHECKED }

                refreshSignals.emit(Unit)
                // The 250 ms pause after the refresh signal gives the updated list time to be
                // applied before the scroll request names the new comment's id.
                delay(250L)

                // Scroll to the sent comment.
                scrollEvents.emit(
                        NewCommentScrollRequest(
                                throughNewCommentCell = true,
                                commentId = newCommentData.id,
                                shouldSubscribe = false
                        )
                )

            }
            is Failure -> {
                // Verification is matched by equality and banning by type, so the ban error object
                // itself is passed on. Every other error goes to errorEvents.
                when (val error = newComment.error) {
                    DrareRioError.ACCOUNT_VERIFICATION_REQUIRED -> {
                        openEpisodeEvents.emit(Unit)
                    }
                    is DrareRioError.ACCOUNT_BANNED -> {
                        accountBannedEvents.emit(error)
                    }
                    else -> {
                        errorEvents.emit(error)
                    }
                }
            }
        }

        translating.update { false }
    }

    private var attachedImageUrl: String? = null

    private var replyDraftText: String? = null

    private var editedCommentText: String? = null

    private var editedCommentId: Int = 0

    var isCommentEdited: Boolean = false

    /**
     * isScrollById chooses how commentIdOrPosition is read: as a comment id (ToComment) or as a
     * list index (ToPosition).
     */
    private val commentsScrollTarget: Flow<CommentsScrollTarget> = scrollEvents.map {
        val endpoint = it.commentIdOrPosition
        val smooth = it.smoothScroll
        if (it.isScrollById) {
            CommentsScrollTarget.ToComment(endpoint, smooth)
        } else {
            CommentsScrollTarget.ToPosition(endpoint, smooth)
        }
    }

    private val viewCommentsEventsFlow = MutableSharedFlow<ViewCommentsEvent>()

    fun getCommentUpdates() = commentEvent

    fun getScrollEvents2() = commentsScrollTarget

    fun getSwitchState() = switchState

    fun getViewCommentsEvents() = viewCommentsEvents

    /**
     * blockingUser stays true while the share data is assembled. Every early return sets it back
     * to false, so the screen is never left blocked.
     */
    fun shareCommentClicked(commentId: Int) = viewModelScope.launch(Dispatchers.Default) {
        blockingUser.update { true }

        val comment = commentsFlow.value?.find {
            it.id == commentId
        }

        val commentText = comment?.displayText

        // A comment that is missing from the loaded list, or has a blank displayText, cannot be
        // shared and is reported as UNKNOWN_ERROR.
        if (comment == null || commentText.isNullOrBlank()) {
            errorEvents.emit(DrareRioError.UNKNOWN_ERROR)
            blockingUser.update { false }
            return@launch
        }

        val shareCommentData: ShareCommentData
        val images = mutableListOf<ShareCommentData.ShareImage>()
        val initialText: String

        // Each host type reads its title and images from a different state flow. If that flow has
        // not loaded yet, sharing fails the same way as a missing comment.
        when (hostType) {
            ContentType.EPISODE -> {
                val ep = loadState.value
                val show = ratingState.value
                if (ep == null || show == null) {
                    errorEvents.emit(DrareRioError.UNKNOWN_ERROR)
                    blockingUser.update { false }
                    return@launch
                }

                val episode = accountRepository.getNextEpisode(ep, show)
                initialText = "${episode.showTitle}, ${episode.episodeShortName} – ${episode.episodeTitle}"

                // The episode image is added before the show image, so it comes first in the list.
                // Blank hashes are skipped, so the list can be empty.
                if (!episode.episodeImageHash.isNullOrBlank()) {
                    images.add(ShareCommentData.ShareImage(ImageCategory.EPISODES, episode.episodeImageHash))
                }
                if (!episode.showImageHash.isNullOrBlank()) {
                    images.add(ShareCommentData.ShareImage(ImageCategory.SHOWS, episode.showImageHash))
                }
            }
            ContentType.NEWS -> {
                val newsSummary = replyState.value
                if (newsSummary == null) {
                    errorEvents.emit(DrareRioError.UNKNOWN_ERROR)
                    blockingUser.update { false }
                    return@launch
                }

                initialText = newsSummary.title
                if (!newsSummary.imageHash.isNullOrBlank()) {
                    images.add(ShareCommentData.ShareImage(ImageCategory.NEWS, newsSummary.imageHash))
                }
            }
            ContentType.MOVIE -> {
                val movie = userState.value
                if (movie == null) {
                    errorEvents.emit(DrareRioError.UNKNOWN_ERROR)
                    blockingUser.update { false }
                    return@launch
                }
                initialText = movie.title
                if (!movie.imageHash.isNullOrBlank()) {
                    images.add(ShareCommentData.ShareImage(ImageCategory.MOVIES, movie.imageHash))
                }
            }
        }

        val commentUser = comment.user
        // A deleted user shares with an empty login, but their avatar and gender are still passed
        // through.
        val login = if (commentUser == null || commentUser.isDeleted) "" else (commentUser.login ?: "")
        val avatar = commentUser?.avatar ?: ""
        val gender = commentUser?.gender ?: UserGender.UNKNOWN

        shareCommentData = ShareCommentData(
            hostType,
            commentText,
            commentId,
            initialText,
            images,
            login,
            avatar,
            gender
        )

        // Blocking is cleared before the event is emitted, because emit on a MutableSharedFlow
        // with no buffer suspends until every collector has received the value.
        blockingUser.update { false }

        analytics.logShareComment(hostType, episodeId)

        commentEvent.emit(shareCommentData)
    }

    override fun initialize() {
        super.initialize()

        if (isBannerAdEnabled()) {
            sessionRepository.clearSession()
        }
    }

    /**
     * Uploads any attached image before sending the update, and keeps translating true for the
     * whole request. It is reset to false on every exit path.
     */
    fun updateComment(commentId: Int, text: String) = viewModelScope.launch(Dispatchers.IO) {
        analytics.logUpdateComment()

        translating.update { true }

        val imageUrl = attachedFile?.let {
            // Upload the attached image first; if the upload fails, the comment isn't sent.
            uploadImage(it) ?: run {
                translating.update { false }
                return@launch
            }
        }
        // A null imageUrl means nothing was attached. The result's imageResult then decides what
        // happens to the existing image.
        val outcome = commentRepository.updateComment(hostType, commentId, text, imageUrl, isCommentEdited)

        when (outcome) {

            is Failure -> {
                errorEvents.emit(outcome.error)
            }

            is Success -> {
                val result = outcome.data
                var scrollIndex: Int? = null

                commentsFlow.update { comments ->
                    comments?.toMutableList()?.apply {
                        ItemsUpdater.updateItems(
                            null,
                            this,
                            shouldUpdate = { item, _ ->
                                item is UiComment && item.id == commentId
                            },
                            update = { item, itemIndex ->
                                if (item is UiComment) {
                                    val newText = result.text
                                    // Deleted drops the image, Unchanged keeps the one already on
                                    // the item, and Updated uses the URL the server returned.
                                    val image = when (result.imageResult) {
                                        ApiUpdateCommentResult.ImageResult.Deleted -> null
                                        ApiUpdateCommentResult.ImageResult.Unchanged -> item.image
                                        is ApiUpdateCommentResult.ImageResult.Updated -> result.imageResult.imageUrl
                                    }

                                    // The translation is cleared because it was made from the old
                                    // text and would no longer match the new text.
                                    this[itemIndex] = item.copy(text = newText, translatedText = null, image = image)
                                    // If several items match the id, the last one visited sets the
                                    // scroll position.
                                    scrollIndex = itemIndex
                                }
                            }
                        )
                    }
                }

                // The request scrolls by list position, not by id, and without animation. Nothing
                // is emitted when no loaded comment matched.
                scrollIndex?.let { index ->
                    scrollEvents.emit(NewCommentScrollRequest(false, index, false))
                }

                refreshEvents.emit(Unit)
            }
        }

        // This runs after both Failure and Success. An upload failure returns earlier and resets
        // the flag there.
        translating.update { false }
    }

    private lateinit var episodeTitle: String

    private lateinit var repository: CommentsRepository

    private lateinit var addCommentInteractor: AddCommentInteractor

    private lateinit var editCommentInteractor: EditCommentInteractor

    private lateinit var deleteCommentInteractor: DeleteCommentInteractor

    private lateinit var navigateToSettings: StateFlow<Poster>

    private lateinit var jumpToCommentSignal: StateFlow<List<ContentItem>>

    fun isBannerAdEnabled(): Boolean {
      val config = getBannerAdConfig()
      // A missing config counts as disabled.
      return config != null && config.enabled
    }

    fun loadCommentVideoCoroutine(commentId: Int, videoUrl: String): Job {
      return viewModelScope.launch(
        Dispatchers.IO,
      ) {
        loadCommentVideo(videoUrl, commentId)
      }
    }

    fun isAutoTranslate(): Boolean {
      return authorized
    }

    fun getTranslating(): MutableStateFlow<Boolean> {
      return isRefreshingState
    }

    fun getLoading(): MutableStateFlow<Boolean> {
      return isLoadingState
    }

    fun isCommentsViewed(): Boolean {
      return commentsViewed
    }

    /**
     * Does nothing unless authorized. The lock serializes this read of the list and the emit with
     * other holders of sortFlow.
     */
    fun autoTranslateCommentsByPositions(viewedPositions: IntRange) {
      if (!(authorized)) {
        return
      }
      viewModelScope.launch(
        Dispatchers.IO,
      ) {
        sortFlow.withLock {
          val list = getItems().value ?: return@withLock
          val lastIndex = list.lastIndex
          // Widen the viewed range by 10 items on each side, clamped to the list bounds
          scrollChannel?.emit(
            IntRange((viewedPositions.first - 10).coerceAtLeast(0), (viewedPositions.last + 10).coerceAtMost(lastIndex))
          )
        }
      }
    }

    fun getBlockingUser(): MutableStateFlow<Boolean> {
      return blockingUser
    }

    fun blockUserClicked(block: Boolean, commentAuthor: User): Job {
      return viewModelScope.launch(
        Dispatchers.IO,
      ) {
        // Returns without touching the blocking flag when any guard fails, so the flag is only
        // raised for a request that is actually sent.
        if (!userSession.isUpdateAvailable() || commentAuthor.login.isBlank() || userSession.isLoginValid(commentAuthor.login)) {
          return@launch
        }
        // Raised before the call and lowered after either outcome, so the UI shows progress for the
        // whole request.
        getBlockingUser().update { true }
        val result = authInteractor.invoke(
          BlockUnblockUserInteractor.InputData(!block, commentAuthor.login)
        )
        when (result) {
          BlockUnblockUserInteractor.Result.Success -> {
            // Only on success, every comment by that login gets the new blocked state. A null list
            // stays null.
            comments.update { list ->
              list?.mapAsync { comment ->
                if (comment.authorLogin == commentAuthor.login) comment.copy(isAuthorBlocked = block) else comment
              }
            }
          }
          is BlockUnblockUserInteractor.Result.Failure -> {
            // On failure the list is left as it was and only the error is emitted.
            val err = getErrorEvents()
            err.emit(result.error)
          }
        }
        getBlockingUser().update { false }
      }
    }

    fun getBlockedFeedback(): StateFlow<Boolean> {
      return blockedFeedback
    }

    fun deleteCommentConfirmed(commentId: Int): Job {
      return viewModelScope.launch(
        Dispatchers.IO,
      ) {
        analytics.logStartScreen()
        // A deleted comment is marked, not removed, so it keeps its position and the indexes of the
        // others don't shift.
        val res = deleteCommentInteractor.invoke(getCommentType(), commentId)
        when (res) {
          is Success -> {
            // toMutableList builds a new list, so the StateFlow gets a value that is not equal to
            // the old one and re-emits.
            comments.update {
              it?.toMutableList()?.apply {
                ItemsUpdater.updateItems(
                  null,
                  items = this,
                  predicate = { item, _ -> item is UiComment && item.id == commentId },
                  mapAction = { item, idx ->
                    if (item is UiComment) {
                      // Clears isChanged so a deleted comment is not also shown as edited.
                      this[idx] = item.copy(
                        isChanged = false,
                        isDeleted = true
                      )
                    }
                  }
                )
              }
            }
          }
          is Failure -> {
            // The error code is logged before the error reaches subscribers.
            analytics.logCode(res.error.code)
            getErrorEvents().emit(res.error)
          }
        }
      }
    }

    fun isManualScroll(): Boolean {
      return commentsEnabled
    }

    fun updateCommentById(commentId: Int) {
      // Clears both isChanged and isDeleted on the matching comment and keeps all its other fields.
      // A null list stays null.
      comments.update {
        it?.toMutableList()?.apply {
          ItemsUpdater.updateItems(null, items = this, predicate = { item, _ -> item is UiComment && item.id == commentId }, mapAction = { comment, idx ->
            if (comment is UiComment) {
              this[idx] = comment.copy(
                isChanged = false,
                isDeleted = false
              )
            }
          })
        }
      }
    }

    private var draftGifUrl: String? = null

    private val accountBannedEvent: MutableSharedFlow<DrareRioError.ACCOUNT_BANNED>

    private val showsState: MutableStateFlow<List<Show>>

    private val commentInfos: MutableStateFlow<Map<Int, CommentInfo>>

    fun loadComments(
        refresh: Boolean = false,
        position: Int? = null,
        smoothScroll: Boolean = false,
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // A call made while another load holds the mutex returns at once, so overlapping calls are
        // dropped rather than queued behind the running request.
        if (loadMutex.isLocked) return@launch
        loadMutex.withLock {
            // Only non-refresh loads toggle the loading flag; a refresh leaves it as it is.
            if (!refresh) loading.update { true }
            when (val result = commentRepository.getCommentsAlias(commentType, episodeId, sortOrder)) {
                is Failure -> {
                    val error = result.error
                    // On refresh, most errors go out as a one-shot event and the list already on
                    // screen stays; COMMENTS_DISABLED and any non-refresh failure are stored as
                    // error state instead.
                    if (refresh && error != DrareRioError.COMMENTS_DISABLED) {
                        errorEvents.emit(error)
                    } else {
                        errorState.update { error }
                    }
                }
                is Success -> {
                    val response = result.value
                    // LinkedHashSet keeps ids in the order they were found and drops repeats.
                    val reportCommentIds = LinkedHashSet<Int>()
                    // Carry the local display state of already loaded comments over to the fresh copies.
                    val newComments = comments.updateAndGet { oldComments ->
                        if (oldComments.isNullOrEmpty()) {
                            response.comments
                        } else {
                            // If ids repeat, associateBy keeps the last comment with that id.
                            val oldCommentsById = oldComments.associateBy { it.id }
                            response.comments.map { comment ->
                                val oldComment = oldCommentsById[comment.id]
                                if (oldComment != null) {
                                    // A revealed bad comment stays revealed only while the server
                                    // still flags it as bad.
                                    val badCommentShown = oldComment.isBadCommentShown && comment.isBad
                                    // For a translated comment, the text counts as changed only if
                                    // the new translation differs from both the old translation
                                    // and the text that was shown. This keeps a translation done
                                    // on the device from looking like an edit.
                                    val isTextChanged = if (comment.isTranslated) {
                                        oldComment.translatedText != comment.translatedText &&
                                            oldComment.text != comment.translatedText
                                    } else {
                                        oldComment.text != comment.text
                                    }
                                    val isHiddenTranslationChanged = !isTextChanged && oldComment.fixedOriginalLanguage != null
                                    val translationBlocked = oldComment.isTranslationBlocked && !isTextChanged && comment.isTranslatable
                                    val oldTranslatedText = oldComment.text
                                    // The shown text is kept only when it is non-blank and the
                                    // comment is still translated and unchanged; otherwise the
                                    // server text replaces it.
                                    val keepOldText = !oldTranslatedText.isNullOrBlank() &&
                                        (comment.isTranslated && !isTextChanged)
                                    val newText = if (keepOldText) {
                                        oldTranslatedText
                                    } else {
                                        comment.text
                                    }
                                    // When none of these conditions hold, the fresh server copy is
                                    // used unchanged (see the plain return below).
                                    if (isHiddenTranslationChanged || badCommentShown || translationBlocked || keepOldText || isTextChanged) {
                                        val oldFixedTranslatedText = if (isHiddenTranslationChanged) oldComment.fixedOriginalLanguage else null
                                        val shouldShowIndicLanguage = comment.isTranslatable && !translationBlocked
                                        // Changed text on another user's comment records its id
                                        // and marks the comment as new; changes to the user's own
                                        // comments never do.
                                        val isIndicLanguage = isTextChanged && !comment.isMyComment
                                        if (isIndicLanguage) {
                                            reportCommentIds.add(comment.id)
                                        }
                                        val isTranslatedNow = if (shouldShowIndicLanguage) {
                                            when {
                                                !oldComment.isTranslated -> !keepOldText
                                                !oldComment.isTranslated -> comment.isTranslated
                                                else -> true
                                            }
                                        } else {
                                            false
                                        }
                                        val newTranslatedText = isIndicLanguage || comment.isNew
                                        return@map comment.copy(
                                            text = newText,
                                            isNew = newTranslatedText,
                                            isTranslated = isTranslatedNow,
                                            isTranslating = false,
                                            isTranslatable = shouldShowIndicLanguage,
                                            isTranslationBlocked = translationBlocked,
                                            fixedOriginalLanguage = oldFixedTranslatedText,
                                            isBadCommentShown = badCommentShown,
                                        )
                                    }
                                }
                                comment
                            }
                        }
                    }
                    visibleIds.update { oldIds ->
                        val newIds = newComments
                            ?.filter { it.isNew }
                            ?.let { newOnes -> mapAsync(newOnes) { it.id } }
                            ?: emptyList()
                        // The union keeps the old ids first and appends new ids that are not
                        // already there. With no old set, only the new ids remain.
                        oldIds?.union(newIds)?.toList() ?: newIds
                    }
                    // Set addition, so ids that are already present are not added twice.
                    jobIds.update { it + reportCommentIds.toSet() }
                    // Maps the tracking flag onto the two-state switch; no other Switch state is
                    // produced here.
                    switchState.update { if (response.isTracking) Switch.State.CHECKED else Switch.State.UNCHECKED }
                    ratingState.update { response.show }
                    loadState.update { response.episode }
                    replyState.update { response.news }
                    userState.update { response.movie }
                    firstLoadState.update { response.isCommentsDisabled }
                    highlightedState.update { response.isContentRestricted }
                }
            }
            if (!refresh) loading.update { false }
        }
        // The list position the screen asked for is scrolled to once the load has finished.
        if (position != null) onScrollToComment(false, position, smoothScroll)
    }

    fun requestScrollToNew() {
        followingState.update { true }
    }


    // What CommentsFragment and the collectors of this package read.
    val mutableComments: MutableStateFlow<List<UiComment>?> get() = comments
    val viewEventChannel: MutableSharedFlow<ViewCommentsEvent> get() = viewCommentsEventFlow
    val startTimestamp: Long get() = autoRefreshDelayMillis
    val visibleIdsState: MutableStateFlow<List<Int>> = MutableStateFlow(emptyList())
    private val commentReportedEvent: MutableSharedFlow<Unit> = MutableSharedFlow()
    val reportDialogItem: LiveData<ReportCommentDialogItem> = _reportDialogRequests.asLiveData()
    val reportSent: LiveData<Unit> = commentReportedEvent.asLiveData()
    val accountBanned: LiveData<DrareRioError.ACCOUNT_BANNED> = accountBannedEvents.asLiveData()
    val topProgressBarState: LiveData<Boolean> = blockingUser.asLiveData()
    val shareCommentData: LiveData<ShareCommentData> = commentEvent.asLiveData()
    val rulesText: LiveData<String?> = aboutCommentsContent.asLiveData()
    val showCaseSteps: LiveData<List<Show>> = showsState.asLiveData()

    internal suspend fun delegateFetchCommentsByIds(ids: List<Int>) = translateComments(ids)

    internal suspend fun delegateMarkCommentsViewed(ids: List<Int>) = markCommentsViewed(ids)

    /**
     * Builds the share picture on the IO dispatcher; the callback gets null when it could not be
     * made.
     */
    fun createShareImage(data: ShareCommentData, onImageCreated: (Uri?) -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val uri = runCatching { ShareImageGenerator.generateImage(get<Context>(), get<ImageLoader>(), data) }.getOrNull()
            onImageCreated(uri)
        }

    data class Poster(val url: String?)

    // Scrolls either to a comment by its id or to a list position.
    data class ScrollAction(val isScrollById: Boolean, val commentIdOrPosition: Int, val smoothScroll: Boolean)

    /**
     * Holds only a position, so a comment id from ScrollAction must be resolved to a position
     * first.
     */
    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)

    /**
     * Nullable flags and lists give null as a third value apart from false or empty, so code
     * reading this state must handle null separately.
     */
    data class CommentsScrollTarget(
        val items: List<ListItem>?,
        val isCommentsLoading: Boolean,
        val error: GenericError?,
        val isCommentsDisabled: Boolean?,
        val isContentRestricted: Boolean?,
        val onboarding: List<OnboardingItem>?,
    )

    data class ViewCommentsEvent(val byManualViewing: Boolean)

    companion object {
        private fun isCommentWithId(commentId: Int, old: ListItem, index: Int): Boolean {
            return old is UiComment && old.id == commentId
        }

        private fun markCommentViewed(list: MutableList<ListItem>, itemToUpdate: ListItem, index: Int) {
            // Items that are not comments are left unchanged.
            if (itemToUpdate is UiComment) {
                list[index] = itemToUpdate.copy(isViewed = true)
            }
        }

        private fun markUntranslatableComments(
            map: Map<Int, Result<String>>,
            targetLanguage: ContentLanguage,
            list: MutableList<ListItem>,
            itemToUpdate: ListItem,
            index: Int,
        ) {
            if (itemToUpdate is UiComment) {
                // A comment with no entry in the map is treated as a failure with UNKNOWN_ERROR.
                val result = map[itemToUpdate.id]
                val error: GenericError?
                val contentLanguage: ContentLanguage?
                val originText: String?
                if (result is Success) {
                    val targetLetters = result.data
                        .lowercase(Locale.ROOT)
                        .filter { it.isLetter() }
                    val sourceLetters = (itemToUpdate.text?.lowercase(Locale.ROOT) ?: "")
                        .filter { it.isLetter() }
                    // A translation whose letters match the source text means the comment can't be translated
                    if (sourceLetters == targetLetters) {
                        originText = null
                        error = DrareRioError.UNTRANSLATABLE_COMMENT
                        contentLanguage = targetLanguage
                    } else {
                        originText = result.data
                        error = null
                        contentLanguage = null
                    }
                } else {
                    error = if (result is Failure) result.error else DrareRioError.UNKNOWN_ERROR
                    originText = null
                    contentLanguage = null
                }
                val isUntranslatable = error == DrareRioError.UNTRANSLATABLE_COMMENT
                // originLang is set only when there is non-blank translated text, and targetLang
                // keeps its previous value unless the comment was found untranslatable.
                list[index] = itemToUpdate.copy(
                    origin = originText,
                    originLang = if (originText.isNullOrBlank()) null else targetLanguage,
                    canShowOriginal = !isUntranslatable && !originText.isNullOrBlank(),
                    translationLoading = false,
                    showingOriginal = false,
                    translationRequested = !isUntranslatable,
                    isUntranslatable = isUntranslatable,
                    targetLang = contentLanguage?.apiAlias ?: itemToUpdate.targetLang,
                    translatedTo = contentLanguage?.apiAlias,
                )
            }
        }
    }
}
