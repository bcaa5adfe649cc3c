package ru.drarerio.app.ui.showhost.episode.comments

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.analytics.DrareRioAnalytics
import app.content.ImageCategory
import app.content.ImageLoader
import app.domain.UiMovieSummary
import app.domain.models.User
import app.domain2.BlockUnblockUserInteractor
import app.env.CommentsApi
import app.env.EpisodeWatchApi
import app.env.FileUploadApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SessionHolder
import app.env.VideoApi
import app.model.ContentLanguage
import app.model.ContentType
import app.model.UserGender
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.tagging.MainSection
import app.tagging.Show
import app.ui.base.BaseViewModel
import app.ui.model.ContentCommentsItem
import app.ui.model.ListItem
import app.ui.model.ReportCommentDialogItem
import app.ui.model.ShareCommentData
import app.ui.model.ShowSummary
import app.ui.model.UiComment
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiNewsSummary
import app.utils.ItemsUpdater
import app.utils.ShareImageGenerator
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import ru.drarerio.app.data.network.models.ApiUpdateCommentResult
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.custom.cells.ScrollToNewCommentCell
import ru.drarerio.app.ui.custom.views.Switch

/**
 * The comments screen of an episode, a news article or a movie. The constructor takes the
 * parameters the Koin definition passes by name: the content kind and id, the content alias, the
 * comment to open (0 for none, -1 for the first unread one) and whether the episode is not aired
 * yet.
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
    private val analytics: DrareRioAnalytics,
    settings: SettingsStore,
    sessionHolder: SessionHolder,
) : BaseViewModel(), KoinComponent {

    // The constructor values under the names the rest of this class and its callers read.
    val contentType: ContentType = contentKind
    val hostType: ContentType = contentKind
    val contentId: Int = id
    val episodeId: Int = id
    private val contentAlias: String = name.orEmpty()
    private var requiredCommentId: Int = movieId
    val isSoonEpisode: Boolean = isCollaboration
    private val commentRepository: CommentsApi = commentsApi
    val videoApi: VideoApi = videoRepository
    private val uploadCommentImageRepository: FileUploadApi = fileUploadApi
    private val preferences: SettingsStore = settings
    private val adRepositorySession: SessionHolder = sessionHolder

    /**
     * 20 seconds: how long new comments stay marked before the visible ones count as viewed.
     */
    private val autoRefreshDelayMillis = 20_000L

    private val loadMutex = Mutex()
    private val sendMutex = Mutex()
    private val viewMutex = Mutex()

    // region state

    /**
     * The loaded comments, null until the first load succeeds.
     */
    val mutableComments: MutableStateFlow<List<ListItem>?> = MutableStateFlow(null)
    val comments: StateFlow<List<ListItem>?> get() = mutableComments

    /**
     * Ids of the comments on screen, as the fragment last reported them.
     */
    val visibleIdsState: MutableStateFlow<List<Int>> = MutableStateFlow(emptyList())

    /**
     * Ids of the comments that are new to the user and not yet viewed.
     */
    private val newCommentIds: MutableStateFlow<List<Int>> = MutableStateFlow(emptyList())

    private val refreshState = MutableStateFlow(false)
    private val loadingState = MutableStateFlow(true)
    private val errorState: MutableStateFlow<GenericError?> = MutableStateFlow(null)
    private val onboardingState: MutableStateFlow<List<Show>> = MutableStateFlow(emptyList())

    private val showState: MutableStateFlow<ShowSummary?> = MutableStateFlow(null)
    private val episodeState: MutableStateFlow<UiEpisodeSummary?> = MutableStateFlow(null)
    private val newsState: MutableStateFlow<UiNewsSummary?> = MutableStateFlow(null)
    private val movieState: MutableStateFlow<UiMovieSummary?> = MutableStateFlow(null)

    /**
     * The "follow the thread" switch; null until the first load tells whether it is on.
     */
    private val switchState: MutableStateFlow<Switch.State?> = MutableStateFlow(null)
    val trackingState: StateFlow<Switch.State?> = switchState.asStateFlow()

    private val sendingState = MutableStateFlow(false)
    val isSending: StateFlow<Boolean> = sendingState.asStateFlow()

    private val blockingUser = MutableStateFlow(false)

    private val attachedImageState: MutableStateFlow<File?> = MutableStateFlow(null)
    val attachedImage: StateFlow<File?> = attachedImageState.asStateFlow()

    /**
     * The comment the next message answers, or null for a root comment.
     */
    private val replyToState: MutableStateFlow<UiComment?> = MutableStateFlow(null)
    val replyTo: StateFlow<UiComment?> = replyToState.asStateFlow()

    /**
     * The comment being edited, or null when the next message is a new comment.
     */
    private val editingState: MutableStateFlow<UiComment?> = MutableStateFlow(null)
    val editing: StateFlow<UiComment?> = editingState.asStateFlow()

    /**
     * The screen state: the items, whether a refresh runs, the error that replaces the list, the
     * user's authorization and PRO flags, and the onboarding hints to show.
     */
    val state: StateFlow<CommentsScrollTarget?> = combine(
        combine(mutableComments, refreshState, loadingState, errorState) { items, refreshing, loading, error ->
            Triple(items, refreshing || loading, error)
        },
        onboardingState,
    ) { (items, refreshing, error), onboarding ->
        val combined = StateCombiner().combine(
            comments = items.orEmpty(),
            isRefreshing = refreshing,
            error = error,
            isAuthorized = preferences.isAuthorized,
            isPremium = preferences.isPro,
        )
        StateWithItemsMapper()(combined, onboarding)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * New root comments take precedence over new replies. Example: 10 comments with 3 new give
     * NewComments(7, 10, false).
     */
    val scrollToNewCommentsState: StateFlow<ScrollToNewCommentCell.State> =
        combine(mutableComments, newCommentIds) { items, newIds ->
            val all = items.orEmpty().filterIsInstance<UiComment>()
            val roots = all.filter { it.treeLevel == 0 }
            val replies = all.filter { it.treeLevel != 0 }
            val newRoots = roots.count { it.id in newIds }
            val newReplies = replies.count { it.id in newIds }
            when {
                newRoots > 0 -> ScrollToNewCommentCell.State.NewComments(roots.size - newRoots, roots.size, false)
                newReplies > 0 -> ScrollToNewCommentCell.State.NewReplies(replies.size - newReplies, replies.size, false)
                else -> ScrollToNewCommentCell.State.None
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, ScrollToNewCommentCell.State.None)

    // endregion

    // region events

    private val scrollEventsSource: MutableSharedFlow<ScrollEvent> = MutableSharedFlow(extraBufferCapacity = 1)
    val scrollEvents: SharedFlow<ScrollEvent> = scrollEventsSource.asSharedFlow()

    private val viewCommentsEventFlow: MutableSharedFlow<ViewCommentsEvent> = MutableSharedFlow()
    val viewEventChannel: MutableSharedFlow<ViewCommentsEvent> get() = viewCommentsEventFlow
    val startTimestamp: Long get() = autoRefreshDelayMillis

    private val errorEvents: MutableSharedFlow<GenericError> = MutableSharedFlow(extraBufferCapacity = 1)
    private val verificationRequiredEvents: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    private val accountBannedEvents: MutableSharedFlow<DrareRioError.ACCOUNT_BANNED> = MutableSharedFlow(extraBufferCapacity = 1)
    private val commentReportedEvent: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    private val reportDialogRequests: MutableSharedFlow<ReportCommentDialogItem> = MutableSharedFlow(extraBufferCapacity = 1)
    private val commentEvent: MutableSharedFlow<ShareCommentData> = MutableSharedFlow(extraBufferCapacity = 1)
    private val commentSentEvents: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)

    /**
     * Viewed positions for auto-translation, already widened by 10 items on each side.
     */
    private val translateRanges: MutableSharedFlow<IntRange> = MutableSharedFlow(extraBufferCapacity = 1)

    // What CommentsFragment reads.
    val errors: LiveData<GenericError> = errorEvents.asLiveData()
    val verificationRequired: LiveData<Unit> = verificationRequiredEvents.asLiveData()
    val commentSent: LiveData<Unit> = commentSentEvents.asLiveData()
    val reportDialogItem: LiveData<ReportCommentDialogItem> = reportDialogRequests.asLiveData()
    val reportSent: LiveData<Unit> = commentReportedEvent.asLiveData()
    val accountBanned: LiveData<DrareRioError.ACCOUNT_BANNED> = accountBannedEvents.asLiveData()
    val topProgressBarState: LiveData<Boolean> = blockingUser.asLiveData()
    val shareCommentData: LiveData<ShareCommentData> = commentEvent.asLiveData()
    val showCaseSteps: LiveData<List<Show>> = onboardingState.asLiveData()

    // endregion

    init {
        analytics.trackCommentsOpen(contentType)

        loadComments(false)

        viewModelScope.launch(Dispatchers.IO) {
            // The onboarding hints of the comments screen come from the remote config.
            onboardingState.update { remoteConfigRepository.getScreenModules(MainSection.COMMENTS).orEmpty() }
        }

        if (preferences.isAuthorized) {
            // New comments that stay on screen are marked viewed after startTimestamp.
            viewModelScope.launch(Dispatchers.Default) {
                newCommentIds.collectLatest { ids -> RefreshCollector(this@CommentsViewModel).emit(ids) }
            }
            // A viewing event marks the comments on screen as viewed; one comes every
            // startTimestamp while the screen is open.
            viewModelScope.launch(Dispatchers.Default) {
                viewCommentsEventFlow.collect { markCommentsViewed(visibleIdsState.value) }
            }
            viewModelScope.launch(Dispatchers.Default) {
                ToggleCollector(this, this@CommentsViewModel)(true)
            }
        }

        // Comments on screen in a language other than the reader's are translated when automatic
        // translation is chosen.
        viewModelScope.launch(Dispatchers.IO) {
            CommentIdsFlow(translateRanges.debounce(300L).distinctUntilChanged(), this@CommentsViewModel)
                .collect { ids -> LoadCollector(this@CommentsViewModel, ids)(this) }
        }
    }

    // region loading

    /**
     * Loads the comments of the content. A call made while another load runs is dropped. After
     * the load, the list scrolls to position when one is given.
     */
    fun loadComments(
        refresh: Boolean = false,
        position: Int? = null,
        smoothScroll: Boolean = false,
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        if (loadMutex.isLocked) return@launch
        loadMutex.withLock {
            if (refresh) refreshState.update { true } else loadingState.update { true }
            when (val result = commentRepository.getCommentsAlias(contentType, contentId, contentAlias)) {
                is Failure -> {
                    val error = result.error
                    // On refresh the list already on screen stays and the error is shown once.
                    if (refresh && mutableComments.value != null) {
                        errorEvents.emit(error)
                    } else {
                        errorState.update { error }
                    }
                }
                is Success -> applyLoadedComments(result.data)
            }
            refreshState.update { false }
            loadingState.update { false }
        }
        if (position != null) onScrollToComment(false, position, smoothScroll)
    }

    fun refreshComments(): Job = loadComments(refresh = true)

    private suspend fun applyLoadedComments(response: ContentCommentsItem) {
        showState.update { response.show }
        episodeState.update { response.episode }
        newsState.update { response.news }
        movieState.update { response.movie }
        switchState.update { if (response.isTracking) Switch.State.CHECKED else Switch.State.UNCHECKED }
        errorState.update {
            when {
                response.isCommentsDisabled -> DrareRioError.COMMENTS_DISABLED
                response.isContentRestricted -> DrareRioError.CONTENT_RESTRICTED
                else -> null
            }
        }

        // Translations already shown keep showing for the fresh copies of the same comments.
        val oldById = mutableComments.value.orEmpty().filterIsInstance<UiComment>().associateBy { it.id }
        val fresh = response.comments.map { comment ->
            val old = oldById[comment.id]
            if (old != null && old.translatedText != null && comment.translatedText == null && old.text == comment.text) {
                comment.copy(
                    translatedText = old.translatedText,
                    translationLanguage = old.translationLanguage,
                    isTranslated = old.isTranslated,
                )
            } else {
                comment
            }
        }
        newCommentIds.update { ids -> (ids + fresh.filter { it.isNew }.map { it.id }).distinct() }
        mutableComments.update { fresh }

        // The requested comment is looked up only once.
        if (requiredCommentId != 0) {
            val commentId = requiredCommentId
            requiredCommentId = 0
            val target = if (commentId == -1) {
                // -1 stands for the first unread comment, replies first.
                fresh.firstOrNull { it.isNew && it.treeLevel != 0 } ?: fresh.firstOrNull { it.isNew }
            } else {
                fresh.firstOrNull { it.id == commentId }
            }
            if (target != null) {
                if (commentId != -1) highlightComment(target.id)
                onScrollToComment(true, target.id, false)
            }
        }
    }

    private fun highlightComment(commentId: Int) {
        updateComment(commentId) { it.copy(isHighlighted = true) }
    }

    /**
     * Replaces every comment with this id by the result of transform. A null list stays null.
     */
    private fun updateComment(commentId: Int, transform: (UiComment) -> UiComment) {
        mutableComments.update { items ->
            items?.toMutableList()?.also { list ->
                ItemsUpdater.updateItems(
                    position = null,
                    allItems = list,
                    occurrencesCountToUpdate = 0,
                    predicate = { item, _ -> item is UiComment && item.id == commentId },
                    action = { item, index -> if (item is UiComment) list[index] = transform(item) },
                )
            }
        }
    }

    /**
     * Reloads the given comments one by one and puts the fresh copies in place.
     */
    internal suspend fun delegateLoadComments(ids: List<Int>) {
        for (commentId in ids) {
            val result = commentRepository.getComment(contentType, commentId)
            if (result is Success) {
                updateComment(commentId) { old -> result.data.copy(isHighlighted = old.isHighlighted) }
            }
        }
    }

    internal suspend fun delegateMarkCommentsViewed(ids: List<Int>) = markCommentsViewed(ids)

    internal suspend fun delegateFetchCommentsByIds(ids: List<Int>) = translateComments(ids)

    private suspend fun markCommentsViewed(commentIds: List<Int>) {
        if (commentIds.isEmpty()) return
        viewMutex.withLock {
            newCommentIds.update { it - commentIds.toSet() }
        }
        for (commentId in commentIds) {
            updateComment(commentId) { if (it.isNew || it.isHighlighted) it.copy(isNew = false, isHighlighted = false) else it }
        }
    }

    /**
     * The fragment reports the positions on screen. With markImmediately they count as viewed at
     * once; otherwise they are remembered for the next viewing event.
     */
    fun onPositionsViewed(markImmediately: Boolean, viewedPositions: IntRange): Job =
        viewModelScope.launch(Dispatchers.Default) {
            val items = mutableComments.value.orEmpty()
            val ids = viewedPositions.mapNotNull { (items.getOrNull(it) as? UiComment)?.id }
            visibleIdsState.update { ids }
            if (markImmediately) markCommentsViewed(ids)
            if (preferences.commentsLanguage != ContentLanguage.ORIGINAL && items.isNotEmpty()) {
                translateRanges.emit(
                    IntRange((viewedPositions.first - 10).coerceAtLeast(0), (viewedPositions.last + 10).coerceAtMost(items.lastIndex))
                )
            }
        }

    fun onScrollToComment(isScrollById: Boolean, commentIdOrPosition: Int?, smoothScroll: Boolean): Job =
        viewModelScope.launch(Dispatchers.Default) {
            if (commentIdOrPosition == null) return@launch
            val position = if (isScrollById) {
                mutableComments.value?.indexOfFirst { it is UiComment && it.id == commentIdOrPosition }
            } else {
                commentIdOrPosition
            }
            // An unknown id gives -1, so both missing ids and negative positions emit no scroll.
            if (position != null && position >= 0) {
                scrollEventsSource.emit(ScrollEvent(position, smoothScroll))
            }
        }

    /**
     * Scrolls to the first new comment (replies first when no root comment is new) and marks the
     * comments on screen viewed.
     */
    fun onScrollToNewCommentViewClicked(): Job = viewModelScope.launch(Dispatchers.Default) {
        val items = mutableComments.value.orEmpty().filterIsInstance<UiComment>()
        val newIds = newCommentIds.value
        val target = items.firstOrNull { it.id in newIds && it.treeLevel == 0 } ?: items.firstOrNull { it.id in newIds }
        viewCommentsEventFlow.emit(ViewCommentsEvent(byManualViewing = true))
        if (target != null) onScrollToComment(true, target.id, true)
    }

    // endregion

    // region writing

    fun onReplyClick(comment: UiComment) {
        editingState.update { null }
        replyToState.update { comment }
    }

    fun onEditClick(comment: UiComment) {
        replyToState.update { null }
        editingState.update { comment }
    }

    fun cancelReplyOrEdit() {
        replyToState.update { null }
        editingState.update { null }
    }

    /**
     * The image picked to attach to the next message; null removes it.
     */
    fun attachImage(file: File?) {
        attachedImageState.update { file }
    }

    /**
     * Sends the message: an edit of the comment being edited, otherwise a new comment (a reply
     * when one is chosen). A blank text gives the server's "too short" message.
     */
    fun sendMessage(text: String): Job = viewModelScope.launch(Dispatchers.IO) {
        if (sendMutex.isLocked) return@launch
        sendMutex.withLock {
            val editing = editingState.value
            if (editing != null) {
                editComment(editing.id, text)
            } else {
                postComment(text)
            }
        }
    }

    private suspend fun postComment(text: String) {
        if (text.isBlank()) {
            errorEvents.emit(DrareRioError.COMMENT_MESSAGE_TOO_SHORT)
            return
        }
        sendingState.update { true }
        val attached = attachedImageState.value
        // If the image failed to upload, the comment is not sent.
        val imageHash = if (attached != null) uploadImage(attached) ?: run {
            sendingState.update { false }
            return
        } else null
        val parent = replyToState.value
        when (val result = commentRepository.postComment(contentType, contentId, text.trim(), imageHash, parent?.id)) {
            is Success -> {
                if (parent != null) {
                    analytics.trackCommentReply(contentType, parent.id)
                } else {
                    analytics.trackCommentAdd(contentType, contentId)
                }
                attachedImageState.update { null }
                replyToState.update { null }
                commentSentEvents.emit(Unit)
                // The list is reloaded so the new comment takes its place in the tree.
                loadComments(refresh = true).join()
                onScrollToComment(true, result.data.id, true)
            }
            is Failure -> handleWriteError(result.error)
        }
        sendingState.update { false }
    }

    private suspend fun editComment(commentId: Int, text: String) {
        if (text.isBlank()) {
            errorEvents.emit(DrareRioError.COMMENT_MESSAGE_TOO_SHORT)
            return
        }
        sendingState.update { true }
        val attached = attachedImageState.value
        val imageHash = if (attached != null) uploadImage(attached) ?: run {
            sendingState.update { false }
            return
        } else null
        when (val result = commentRepository.updateComment(contentType, commentId, text.trim(), imageHash, false)) {
            is Success -> {
                val updated = result.data
                updateComment(commentId) { item ->
                    // Deleted drops the image, Unchanged keeps the one already on the item, and
                    // Updated uses the URL the server returned.
                    val image = when (val imageResult = updated?.imageResult) {
                        ApiUpdateCommentResult.ImageResult.Deleted -> null
                        is ApiUpdateCommentResult.ImageResult.Updated -> imageResult.imageUrl
                        else -> item.image
                    }
                    // The translation was made from the old text, so it is dropped.
                    item.copy(text = updated?.text ?: text.trim(), translatedText = null, isTranslated = false, image = image)
                }
                attachedImageState.update { null }
                editingState.update { null }
                commentSentEvents.emit(Unit)
            }
            is Failure -> handleWriteError(result.error)
        }
        sendingState.update { false }
    }

    private suspend fun handleWriteError(error: GenericError) {
        // Verification is matched by equality and banning by type; every other error is shown.
        when (error) {
            DrareRioError.ACCOUNT_VERIFICATION_REQUIRED -> verificationRequiredEvents.emit(Unit)
            is DrareRioError.ACCOUNT_BANNED -> accountBannedEvents.emit(error)
            else -> errorEvents.emit(error)
        }
    }

    /**
     * Returns the uploaded image's hash, or null after the error has been shown.
     */
    private suspend fun uploadImage(file: File, mimeType: String = "image/*"): String? =
        when (val result = uploadCommentImageRepository.uploadFile(file, mimeType)) {
            is Success -> result.data.hash
            is Failure -> {
                errorEvents.emit(result.error)
                null
            }
        }

    /**
     * A deleted comment is marked, not removed, so the tree keeps its shape.
     */
    fun deleteCommentConfirmed(commentId: Int): Job = viewModelScope.launch(Dispatchers.IO) {
        // CommentsApi.isCommentLiked sends the delete request (the repository maps it so).
        when (val result = commentRepository.isCommentLiked(contentType, commentId)) {
            is Success -> {
                analytics.trackCommentDelete(contentType, commentId)
                updateComment(commentId) { it.copy(isDeleted = true) }
            }
            is Failure -> errorEvents.emit(result.error)
        }
    }

    // endregion

    // region comment actions

    /**
     * Turns one like or dislike tap into the new vote. Tapping the chosen vote again takes it
     * back. The new vote is shown at once and rolled back when the request fails.
     */
    fun onVoteCommentButtonClick(vote: Boolean, comment: UiComment): Job = viewModelScope.launch(Dispatchers.Default) {
        val isPlus = vote && !comment.isMyPlus
        val isMinus = !vote && !comment.isMyMinus
        val rating = when {
            vote && comment.isMyMinus -> comment.rating + 2
            vote && comment.isMyPlus -> comment.rating - 1
            vote -> comment.rating + 1
            comment.isMyPlus -> comment.rating - 2
            comment.isMyMinus -> comment.rating + 1
            else -> comment.rating - 1
        }
        val isPositive: Boolean? = when {
            isPlus -> true
            isMinus -> false
            else -> null
        }
        val request = async { commentRepository.voteComment(contentType, comment.id, isPositive) }
        updateComment(comment.id) { it.copy(isMyPlus = isPlus, isMyMinus = isMinus, rating = rating) }
        when (val result = request.await()) {
            is Success -> {
                analytics.trackCommentLike(contentType, comment.id, vote)
                // The server's rating becomes the confirmed one.
                updateComment(comment.id) {
                    it.copy(
                        rating = result.data,
                        ratingBackup = result.data,
                        isMyPlusBackup = isPlus,
                        isMyMinusBackup = isMinus,
                    )
                }
            }
            is Failure -> {
                updateComment(comment.id) {
                    it.copy(isMyPlus = it.isMyPlusBackup, isMyMinus = it.isMyMinusBackup, rating = it.ratingBackup)
                }
                handleWriteError(result.error)
            }
        }
    }

    /**
     * Shows the translation when there is one and the original text otherwise; a missing or
     * outdated translation is requested.
     */
    fun onTranslateButtonClick(comment: UiComment): Job = viewModelScope.launch(Dispatchers.IO) {
        if (!comment.isTranslatable || comment.isLoading) return@launch
        when {
            comment.isTranslated -> updateComment(comment.id) { it.copy(isTranslated = false) }
            comment.translatedText != null && !comment.isTranslationOutdated ->
                updateComment(comment.id) { it.copy(isTranslated = true) }
            else -> translateComments(listOf(comment.id))
        }
    }

    private fun targetLanguage(): ContentLanguage =
        preferences.commentsLanguage.takeIf { it != ContentLanguage.ORIGINAL }
            ?: ContentLanguage.fromAlias(preferences.appLanguage.value)
            ?: ContentLanguage.ENGLISH

    private suspend fun translateComments(commentsIds: List<Int>) {
        if (commentsIds.isEmpty()) return
        val language = targetLanguage()
        analytics.trackCommentsTranslation(commentsIds.size, preferences.appLanguage, language)
        commentsIds.forEach { id -> updateComment(id) { it.copy(isLoading = true) } }
        val translations = commentRepository.translateComments(contentType, commentsIds, language)
        for (commentId in commentsIds) {
            val result = translations[commentId]
            updateComment(commentId) { item ->
                val translated = (result as? Success)?.data
                when {
                    translated == null -> item.copy(isLoading = false)
                    // A translation whose letters match the source text means the comment can't
                    // be translated.
                    letters(translated) == letters(item.text.orEmpty()) ->
                        item.copy(isLoading = false, isTranslatable = false)
                    else -> item.copy(
                        isLoading = false,
                        translatedText = translated,
                        translationLanguage = language,
                        isTranslated = true,
                        isTranslationOutdated = false,
                    )
                }
            }
            if (result is Failure) errorEvents.emit(result.error)
        }
    }

    /**
     * A tap on the hidden text of a bad comment shows it.
     */
    fun onBadCommentClick(commentId: Int) {
        updateComment(commentId) { it.copy(isBadCommentShown = true) }
    }

    private fun letters(text: String): String = text.lowercase(Locale.ROOT).filter { it.isLetter() }

    /**
     * Opens the report dialog with the reasons the server offers.
     */
    fun reportCommentClicked(commentId: Int): Job = viewModelScope.launch(Dispatchers.IO) {
        when (val result = profileRepository.getReportReasons()) {
            is Success -> reportDialogRequests.emit(ReportCommentDialogItem(commentId, result.data))
            is Failure -> errorEvents.emit(result.error)
        }
    }

    /**
     * With no reasons nothing is sent.
     */
    fun submitCommentReport(commentId: Int, reasons: List<String>): Job = viewModelScope.launch(Dispatchers.IO) {
        if (reasons.isEmpty()) return@launch
        when (val result = profileRepository.reportComment(commentId, reasons, contentType)) {
            is Success -> {
                analytics.trackCommentReport(contentType, commentId)
                commentReportedEvent.emit(Unit)
            }
            is Failure -> errorEvents.emit(result.error)
        }
    }

    /**
     * Blocks or unblocks the author of a comment; every comment by that login gets the new state.
     * The user's own login and a blank login are ignored.
     */
    fun blockUserClicked(block: Boolean, commentAuthor: User): Job = viewModelScope.launch(Dispatchers.IO) {
        if (!preferences.isAuthorized || commentAuthor.login.isBlank() || preferences.isLoginValid(commentAuthor.login)) {
            return@launch
        }
        blockingUser.update { true }
        when (val result = blockUnblockUserInteractor(BlockUnblockUserInteractor.InputData(block, commentAuthor.login))) {
            BlockUnblockUserInteractor.Result.Success -> {
                val mapper = BlockUserMapper(commentAuthor, !block)
                val items = mutableComments.value
                val mapped = items?.map { if (it is UiComment) mapper(it) else it }
                mutableComments.update { mapped }
                items?.firstOrNull { it is UiComment && it.user?.login == commentAuthor.login }?.let {
                    analytics.trackCommentBlock(contentType, (it as UiComment).id, block)
                }
            }
            is BlockUnblockUserInteractor.Result.Failure -> errorEvents.emit(result.error)
        }
        blockingUser.update { false }
    }

    /**
     * Follows or stops following the thread. The switch shows progress until the server answers.
     */
    fun onTrackSwitchCheckedChanged(isChecked: Boolean): Job = viewModelScope.launch(Dispatchers.IO) {
        switchState.update { Switch.State.PROCESSING }
        when (val result = commentRepository.setCommentTracked(contentType, contentId, isChecked)) {
            is Success -> {
                analytics.trackCommentSubscribe(contentType, contentId, isChecked)
                switchState.update { if (isChecked) Switch.State.CHECKED else Switch.State.UNCHECKED }
            }
            is Failure -> {
                switchState.update { if (isChecked) Switch.State.UNCHECKED else Switch.State.CHECKED }
                handleWriteError(result.error)
            }
        }
    }

    fun loadCommentVideoCoroutine(commentId: Int, videoUrl: String?): Job =
        viewModelScope.launch(Dispatchers.IO) {
            YouTubeVideoInfoUpdater(videoUrl, this@CommentsViewModel, commentId)(this)
        }

    /**
     * The progress bar stays up while the share data is assembled. A comment that is not loaded,
     * has no text, or whose content is not known yet cannot be shared.
     */
    fun shareCommentClicked(commentId: Int): Job = viewModelScope.launch(Dispatchers.Default) {
        blockingUser.update { true }
        val comment = mutableComments.value?.firstOrNull { it is UiComment && it.id == commentId } as? UiComment
        val commentText = comment?.displayText
        val title: String?
        val images = mutableListOf<ShareCommentData.ShareCommentImage>()
        when (contentType) {
            ContentType.EPISODE, ContentType.SHOW -> {
                val episode = episodeState.value
                val show = showState.value
                title = if (episode != null && show != null) "${show.title}, ${episode.title}" else null
                episode?.imageHash?.takeIf { it.isNotBlank() }?.let { images.add(ShareCommentData.ShareCommentImage(ImageCategory.EPISODES, it)) }
                show?.imageHash?.takeIf { it.isNotBlank() }?.let { images.add(ShareCommentData.ShareCommentImage(ImageCategory.SHOWS, it)) }
            }
            ContentType.NEWS -> {
                val news = newsState.value
                title = news?.title
                news?.imageHash?.takeIf { it.isNotBlank() }?.let { images.add(ShareCommentData.ShareCommentImage(ImageCategory.NEWS, it)) }
            }
            ContentType.MOVIE -> {
                val movie = movieState.value
                title = movie?.title
                movie?.imageHash?.takeIf { it.isNotBlank() }?.let { images.add(ShareCommentData.ShareCommentImage(ImageCategory.MOVIES, it)) }
            }
        }
        if (comment == null || commentText.isNullOrBlank() || title == null) {
            errorEvents.emit(DrareRioError.UNKNOWN_ERROR)
            blockingUser.update { false }
            return@launch
        }
        val user = comment.user
        // A deleted user shares with an empty login.
        val login = if (user == null || user.isDeleted) "" else user.login
        val data = ShareCommentData(
            contentType,
            commentText,
            commentId,
            title,
            images,
            login,
            user?.avatar.orEmpty(),
            user?.gender ?: UserGender.UNKNOWN,
        )
        blockingUser.update { false }
        analytics.trackContentShare(app.ui.model.ContentId(contentId, contentIdType()))
        commentEvent.emit(data)
    }

    private fun contentIdType(): app.ui.model.ContentId.ContentType = when (contentType) {
        ContentType.SHOW -> app.ui.model.ContentId.ContentType.SHOW
        ContentType.MOVIE -> app.ui.model.ContentId.ContentType.MOVIE
        ContentType.EPISODE -> app.ui.model.ContentId.ContentType.EPISODE
        ContentType.NEWS -> app.ui.model.ContentId.ContentType.NEWS
    }

    /**
     * Builds the share picture on the IO dispatcher; the callback gets null when it could not be
     * made.
     */
    fun createShareImage(data: ShareCommentData, onImageCreated: (Uri?) -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val uri = runCatching { ShareImageGenerator.generateImage(get<Context>(), get<ImageLoader>(), data) }.getOrNull()
            onImageCreated(uri)
        }

    // endregion

    override fun initialize() {
        super.initialize()
        // The banner session of an earlier screen is not reused here.
        adRepositorySession.clearSession()
    }

    /**
     * Holds only a position, so a comment id must be resolved to a position first.
     */
    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)

    /**
     * The screen state. Nullable flags give null as a third value apart from true and false.
     */
    data class CommentsScrollTarget(
        val comments: List<ListItem>,
        val isRefreshing: Boolean,
        val error: GenericError?,
        val isAuthorized: Boolean?,
        val isPremium: Boolean?,
        val onboarding: List<Show>,
    )

    data class ViewCommentsEvent(val byManualViewing: Boolean)
}
