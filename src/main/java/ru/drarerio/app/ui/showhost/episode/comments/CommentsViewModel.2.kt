/*
 * Holds the state of an episode comments screen in a view model. Constructor arguments fix the
 * content and episode, dependencies come from Koin, and screen state lives in private state flows
 * and one-shot event flows. Derived flows turn that state into what the view collects, such as a
 * poster URL from the loaded show summary and a scroll request built from the comment list. The
 * automatic scroll reads requiredCommentId and autoScrollPending, so both must be set before the
 * next comment list is emitted.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.ads.PositionRange
import app.analytics.DrareRioAnalytics
import app.content.CommentFlags
import app.content.ContentType
import app.domain.UiMovieSummary
import app.domain2.BlockUnblockUserInteractor
import app.env.CommentsApi
import app.env.EpisodeWatchApi
import app.env.ImageUploadApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SessionHolder
import app.env.VideoApi
import app.network.SettingsStore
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
import java.io.File
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.sync.Mutex
import org.koin.core.component.get
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.custom.cells.ScrollToNewCommentCell
import ru.drarerio.app.ui.custom.views.Switch
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

/**
 * Among the stored constructor properties, only sourceUrl and isAdsEnabled are mutable;
 * showStringId is a plain parameter and is not kept as a property.
 */
class CommentsViewModel(
    private val commentType: ContentType,
    private val episodeId: Int, private val episodeTitle: String,
    private var sourceUrl: String, showStringId: String?,
    private val commentsEnabled: Boolean,
    private var isAdsEnabled: Boolean) : BaseViewModel() {

    data class Poster(val url: String?)

    /**
     * commentPosition is an index into the comment list; the scroll built in getTrackName always
     * sets smoothScroll to true.
     */
    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)

    data class ViewCommentsEvent(val byManualViewing: Boolean)

    var cacheFile: File? = null
    /**
     * Zero until set; it is matched against both a comment's id and its replyId when building the
     * automatic scroll.
     */
    private var requiredCommentId: Int = 0
    /**
     * Set to request one automatic scroll; getTrackName clears it on the next comment list
     * emission, whether or not a scroll was produced.
     */
    private var autoScrollPending = false
    private var draftText: String? = null

    /**
     * These dependencies are resolved through Koin's get() once, when the view model is
     * constructed.
     */
    val commentRepository: CommentsApi = get()
    val accountRepository: NewsRepository = get()
    val commentsRepository: VideoApi = get()
    val commentActions: ProfileRepository = get()
    val accountRepository2: EpisodeWatchApi = get()
    val adRepository: ImageUploadApi = get()
    val adConfigProvider: RemoteConfigRepository = get()
    /**
     * Resolved with the bUserInfo qualifier rather than by type alone.
     */
    private val analyticsTracker: BlockUnblockUserInteractor = get(bUserInfo)

    private val analytics: DrareRioAnalytics = DrareRioAnalytics.instance
    private val preferences: SettingsStore = get()

    private val accountSource: SessionHolder = get()
    /**
     * Computed once at construction from whether an access token exists, so a later sign-in or
     * sign-out does not change it.
     */
    private val authorized: Boolean = accountSource.accessToken != null
    /**
     * An absent user name becomes an empty string.
     */
    private val userName: String = accountSource.userName.orEmpty()

    private val clientVersion: String = device.versionName

    /**
     * Starts from the stored order preference; a null preference leaves it null.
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

    private val commentsState = mutableStateFlowOf<List<Show>>(listOf())

    /**
     * Twenty seconds, expressed in milliseconds.
     */
    private val autoRefreshDelayMillis = 20_000L
    private var draft: String? = null
    private val episodeState = mutableStateFlowOf<CommentFlags?>(null)
    private var pageIndex: Int? = null
    private var pendingPosition: Int? = null
    private var cursor: String? = null
    private val followingState = mutableStateFlowOf(false)
    /**
     * loadMutex, countFlow and cachePref are three separate Mutex locks.
     */
    private val loadMutex = Mutex()

    private val comments = mutableStateFlowOf<List<UiComment>>(emptyList())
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
     * Starts true only when comments are enabled for this screen.
     */
    private val commentsLoadingState = MutableStateFlow(commentsEnabled)
    private val hasMoreState = mutableStateFlowOf(false)
    private val hasNewState = mutableStateFlowOf(false)

    val blockedFeedback: StateFlow<Boolean>

    /**
     * Maps the show summary to a poster: null while no summary is loaded, otherwise poster, or
     * bigPoster when poster is an empty string.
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
     * mapNotNull drops emissions that produce no event, so collectors only see actual scroll
     * requests. A match at index 5 yields position 4; a match at index 0, or no match (index -1),
     * yields 0.
     */
    val getTrackName: Flow<ScrollEvent> = commentsLiveData.mapNotNull { comments ->
        val scrollEvdata = if (autoScrollPending && comments.isNotEmpty()) {

            // One item above the requested comment (or its reply), or the top when not found
            val commentPosition = comments.indexOfFirst { it.id == requiredCommentId || it.replyId == requiredCommentId }
                .takeIf { it > 0 }?.minus(1) ?: 0

            ScrollEvent(commentPosition = commentPosition, smoothScroll = true)
        } else {
            null
        }
        // Cleared on every emission, so an empty first list consumes the pending request without
        // scrolling.
        autoScrollPending = false
        scrollEvdata
    }
    val adapterEvent: StateFlow<ScrollToNewCommentCell.State?>
    /**
     * Kept private and exposed read-only through getSubtitle, so only the view model can emit.
     */
    private val getFile: MutableSharedFlow<ViewCommentsEvent> = eventFlowOf()
    val getSubtitle: Flow<ViewCommentsEvent> = getFile.asSharedFlow()

    val screenRefresher: LifecycleAwareScreenRefresher2
}
