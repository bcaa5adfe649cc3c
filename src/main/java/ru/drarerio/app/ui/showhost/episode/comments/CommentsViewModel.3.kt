/*
 * Backs a comments screen for an episode, article or movie by keeping raw state in mutable flows
 * and deriving read-only flows from them. Loaded comments, new and viewed ids, hidden ids and the
 * highlighted id feed newStates and itemsFlow, which adds release separators. screenState,
 * scrollEvents and scrollToNewCommentsState are built from those. Every derived flow uses stateIn
 * or shareIn with SharingStarted.Eagerly, so each one starts while the class is being constructed
 * and must be declared below every property it reads. The init block then starts loading, clears
 * highlights after a delay, fetches tabs and, when isAuthorized is true, turns visible item ranges
 * into viewed comment ids.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import app.tagging.MainSection
import config.SectionTab
import content.CommentNewState
import content.ContentType
import dates.toLocalDate
import dates.toOffsetDateTime
import app.domain2.BlockUnblockUserInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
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
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import listitems.CommentAction
import listitems.CommentDetails
import listitems.CommentDialog
import listitems.EpisodeItem
import app.ui.model.ListItem
import listitems.NewsItem
import listitems.ReleaseSeparator
import listitems.ShowItem
import app.ui.model.UiComment
import movies.Movie
import app.network.SettingsStore
import app.env.CommentsApi
import app.env.EpisodeWatchApi
import app.env.ImageUploadApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SessionHolder
import app.env.VideoApi
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.custom.cells.ScrollToNewCommentCell
import ru.drarerio.app.ui.custom.views.Switch
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.analytics.DrareRioAnalytics
import java.io.File
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * requiredCommentId is a var because itemsFlow reads it once and then sets it to 0. A value of -1
 * asks for a scroll with no highlight.
 */
class CommentsViewModel(
    val commentType: ContentType,
    private val contentId: Int,
    private val contentAlias: String?,
    private var requiredCommentId: Int,
    private val isSoonEpisode: Boolean,
    private val commentRepository: CommentsApi,
    private val newsRepository: NewsRepository,
    private val youTubeRepository: VideoApi,
    private val profileRepository: ProfileRepository,
    private val episodeRepository: EpisodeWatchApi,
    private val uploadCommentImageRepository: ImageUploadApi,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val blockUnblockUserInteractor: BlockUnblockUserInteractor,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val adRepository: SessionHolder,
) : BaseViewModel() {

    private var cacheFile: File? = null
    private var isRefreshing: Boolean = false
    private var lastSelectedId: Int? = null
    private var sourceUrl: String? = null
    private var draft: String? = null
    private var pageIndex: Int? = null

    /**
     * Read once at construction. It decides whether visibleRangeEvents exists and whether the
     * viewed-tracking pipeline in init is started.
     */
    private val isAuthorized = remoteConfigRepository.isTablet()

    /**
     * Both this when and the one below are exhaustive over ContentType, so adding a content type
     * will not compile until each gets a value here.
     */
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
    /**
     * The time after which a highlighted comment that is also new loses its highlight. See the
     * collectLatest in init.
     */
    private val highlightDurationMs = 1500L
    private val currentCommentState: MutableStateFlow<CommentNewState?> = MutableStateFlow(null)
    private val scrollInProgress = MutableStateFlow(false)
    private val loadMutex = Mutex()
    private val commentsState: MutableStateFlow<List<UiComment>?> = MutableStateFlow(null)
    private val newCommentIds: MutableStateFlow<List<Int>?> = MutableStateFlow(null)
    private val highlightedCommentId: MutableStateFlow<Int?> = MutableStateFlow(null)

    /**
     * Stays null until both the new ids and the highlight are known. With newIds [5, 7], a
     * highlight of 7 gives true and a highlight of 3 gives false.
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

    /**
     * A comment counts as new only if its id is in newIds and not in viewedCommentIds. With newIds
     * [4, 9] and viewed [9], comment 4 is new and 9 is not. The combine emits null until comments
     * and new ids are both loaded, but the stateIn initial value is an empty list.
     */
    private val newStates: StateFlow<List<CommentNewState>?> = combine(
        commentsState,
        newCommentIds,
        viewedCommentIds,
    ) { comments, newIds, viewedIds ->
        if (comments == null || newIds == null) {
            null
        } else {
            comments.map { CommentNewState(it.id, it.id in newIds && it.id !in viewedIds) }
        }
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val sendMutex = Mutex()
    /**
     * Null unless isAuthorized is true, so visible ranges cannot be emitted or tracked otherwise.
     */
    private val visibleRangeEvents: MutableSharedFlow<IntRange>? = if (isAuthorized) MutableSharedFlow() else null

    /**
     * The episode air date takes priority. Otherwise the movie release date string is parsed as
     * day.month.year and placed at UTC midnight. News never has a release date, so no separators
     * are added for it.
     */
    private val contentReleaseDateStateFlow: StateFlow<OffsetDateTime?> = combine(episodeState, movieState) { episode, movie ->
        when (commentType) {
            ContentType.NEWS -> null
            ContentType.EPISODE, ContentType.MOVIE ->
                episode?.airDate
                    ?: movie?.releaseDate?.toLocalDate("dd.MM.yyyy")?.atStartOfDay()?.atOffset(ZoneOffset.UTC)
        }
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val commentDetails: MutableStateFlow<Map<Int, CommentDetails>> = MutableStateFlow(emptyMap())

    /**
     * The inner combine merges each comment with its new state and the current highlight. It then
     * drops hidden comments and hands the list to the outer combine, which adds release
     * separators.
     */
    private val itemsFlow: StateFlow<List<ListItem>?> = combine(
        combine(commentsState, newStates, highlightedCommentId) { comments, states, highlightedId ->
            if (comments == null || states == null) return@combine null
            // The requested comment is looked up only once
            if (requiredCommentId != 0) {
                // requiredCommentId is cleared before the lookup, so later emissions of this
                // combine never repeat the scroll or the highlight.
                val commentId = requiredCommentId
                requiredCommentId = 0
                val foundId = findRequiredCommentId(commentId, states)
                if (foundId != null) {
                    // The sentinel -1 still produces a scroll request but leaves the highlight
                    // unset.
                    if (commentId != -1) {
                        highlightedCommentId.emit(foundId)
                    }
                    scrollRequests.emit(ScrollRequest(true, foundId, false))
                }
            }
            // Comments are looked up by id. A comment with no matching state keeps its own isNew
            // value.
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
        // Separators are added only when the first comment was written no later than the release
        // date. Example: the release is on day 10, the first comment is on day 8, and root
        // comments fall on day 9 and day 12. AfterRelease is inserted before the day-12 comment,
        // and then BeforeRelease is prepended.
        when (commentType) {
            ContentType.NEWS -> Unit
            ContentType.EPISODE, ContentType.MOVIE -> if (result != null) {
                val firstCommentIndex = result.indexOfFirst { it is UiComment }.takeIf { it != -1 }
                if (firstCommentIndex != null) {
                    val firstComment = result[firstCommentIndex] as? UiComment
                    val firstCommentDate = firstComment?.createdAt?.toOffsetDateTime()
                    if (firstCommentDate != null && releaseDate != null && !firstCommentDate.isAfter(releaseDate)) {
                        // Separates the root comments written after the release date
                        val releaseIndex = result.indexOfFirst { item ->
                            item is UiComment && item.parentId == null &&
                                item.createdAt.toOffsetDateTime()?.isAfter(releaseDate) == true
                        }.takeIf { it != -1 }
                        // If no root comment is after the release, only the BeforeRelease header
                        // is added.
                        if (releaseIndex != null) {
                            result = result.toMutableList().apply {
                                add(
                                    releaseIndex.coerceAtLeast(0).coerceAtMost(lastIndex),
                                    ReleaseSeparator.AfterRelease(commentType, releaseDate),
                                )
                            }.toList()
                        }
                        // Prepending happens after the insertion, so releaseIndex refers to the
                        // list before BeforeRelease shifts every item by one.
                        result = listOf<ListItem>(ReleaseSeparator.BeforeRelease(commentType)) + result
                    }
                }
            }
        }
        result
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Five flows are grouped in an inner combine because the typed combine overloads take at most
     * five. The tabs are then copied into the result.
     */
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

    /**
     * flatMapLatest cancels a pending request when a newer one arrives. Each request waits until
     * its comment appears in itemsFlow, then emits that single list position, which already counts
     * any separators.
     */
    private val scrollEvents: SharedFlow<ScrollEvent> = scrollRequests.flatMapLatest { request ->
        itemsFlow.mapNotNull { items ->
            items?.indexOfFirst { it is UiComment && it.id == request.commentId }?.takeIf { it != -1 }
        }.take(1).map { position -> ScrollEvent(position, request.smoothScroll) }
    }.shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * New comments take priority over new replies. The first number passed is the count already
     * seen: with 10 comments of which 3 are new, the state is NewComments(7, 10, inProgress).
     */
    val scrollToNewCommentsState: StateFlow<ScrollToNewCommentCell.State> = combine(
        newStates,
        scrollInProgress,
    ) { states, inProgress ->
        if (states == null) return@combine ScrollToNewCommentCell.State.None
        val newCommentsCount = countNewComments(states)
        if (newCommentsCount > 0) {
            val commentsCount = countComments(states)
            return@combine ScrollToNewCommentCell.State.NewComments(
                commentsCount - newCommentsCount,
                commentsCount,
                inProgress,
            )
        }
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

    /**
     * Calls refreshComments at the times LifecycleAwareScreenRefresher2 decides.
     */
    private val screenRefresher = LifecycleAwareScreenRefresher2 { refreshComments() }

    init {
        // The open event is tracked before loading starts, so it is recorded even if the load
        // fails.
        analytics.trackCommentsOpen(commentType.analyticsName, contentId)

        loadComments(false)

        // Keeps lastText equal to the latest value of textState so it can be read without
        // collecting.
        viewModelScope.launch(Dispatchers.IO) {
            textState.collect { lastText = it }
        }

        // collectLatest cancels a pending delay when the value changes. The highlight is therefore
        // cleared only if it stays on a new comment for the full highlightDurationMs.
        viewModelScope.launch(Dispatchers.IO) {
            isHighlightedNew.collectLatest { isNew ->
                if (isNew == true) {
                    delay(highlightDurationMs)
                    highlightedCommentId.value = null
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // An empty tab list becomes null, which screenState passes on as "no tabs".
            val tabs = remoteConfigRepository.getTabs(MainSection.COMMENTS).orEmpty()
            showCommentsTabs.update { tabs.ifEmpty { null } }
        }

        if (isAuthorized && visibleRangeEvents != null) {
            // Ranges are debounced by 300 ms and repeated ranges are skipped. Positions are
            // resolved against the current itemsFlow.value, so separator positions map to no id.
            visibleRangeEvents.shareIn(viewModelScope, SharingStarted.Eagerly)
                .debounce(300L)
                .distinctUntilChanged()
                .map { range ->
                    val visibleItems = itemsFlow.value.orEmpty()
                    range.mapNotNull { (visibleItems.getOrNull(it) as? UiComment)?.id }.toSet()
                }
                .onEach { ids ->
                    viewModelScope.launch(Dispatchers.IO) {
                        // Updates start in separate coroutines, so viewMutex makes them run one at
                        // a time, and distinct keeps each id in the list once.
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
     * commentPosition is an index into itemsFlow, separators included, not a comment id.
     */
    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)

    data class ViewCommentsEvent(val byManualViewing: Boolean)
}
