/*
 * Loads the comment list for one piece of content and merges each fresh server copy with the
 * display state already held for the comment with the same id. loadComments fetches on the IO
 * dispatcher under a mutex, and a call made while another load holds the lock returns without
 * fetching. A failure goes either to a one-off error event or to persistent error state. A success
 * publishes the merged list, adds the ids of comments marked new to the visible id set, and pushes
 * the response's flags and related data into separate state flows.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import Na.O_2
import Na.z_2
import app.analytics.DrareRioAnalytics
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import concurrency.mapAsync
import entities.CommentFlags
import entities.ContentType
import app.domain2.BlockUnblockUserInteractor
import java.io.File
import java.time.OffsetDateTime
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import models.Show
import app.env.CommentsApi
import app.env.ImageUploadApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.custom.views.Switch
import app.network.SettingsStore
import app.domain.UiMovieSummary
import uimodels.CommentInfo
import app.ui.model.ReportCommentDialogItem
import app.ui.model.ShareCommentData
import app.ui.model.UiComment
import app.ui.base.BaseViewModel

class CommentsViewModel @Inject constructor(
    private val commentRepository: CommentsApi,
    private val commentActions: ProfileRepository,
    private val adRepository: ImageUploadApi,
    private val adConfigProvider: RemoteConfigRepository,
    private val analyticsTracker: BlockUnblockUserInteractor,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    savedState: SavedStateHandle,
) : BaseViewModel() {

    private var imageFile: File? = null
    private var requiredCommentId: Int? = null
    private var draftText: String? = null
    private var draftGifUrl: String? = null
    private var lastSelectedId: Int? = null
    private var cursor: String? = null

    val commentType: ContentType

    val episodeId: Int
    private val episodeTitle: String

    private var pageIndex: Int = 0
    private val authorized: Boolean
    private val commentsEnabled: Boolean
    private val userName: String
    private val clientVersion: String
    /**
     * Must be assigned before loadComments runs, because it is passed to the repository call and
     * reading an unassigned lateinit property throws.
     */
    private lateinit var sortOrder: String

    private var commentsViewed: Boolean = false

    private val isLoadingState: MutableStateFlow<Boolean>
    private val isRefreshingState: MutableStateFlow<Boolean>
    private val episodeEvent: z_2<Unit>
    private val accountBannedEvent: z_2<DrareRioError.ACCOUNT_BANNED>
    private val commentEvents: z_2<ReportCommentDialogItem>
    private val commentEvent: z_2<ShareCommentData>
    private val refreshEvents: z_2<Unit>
    private val showsState: MutableStateFlow<List<Show>>
    private val autoRefreshDelayMillis: Long
    private val episodeState: MutableStateFlow<CommentFlags>
    private val followingState: MutableStateFlow<Boolean>
    /**
     * Held for the whole fetch-and-merge in loadComments, so at most one load updates the comment
     * state at a time.
     */
    private val loadMutex: Mutex
    /**
     * Null means nothing has been loaded yet; loadComments treats null and an empty list the same
     * way and takes the server list as it is.
     */
    private val comments: MutableStateFlow<List<UiComment>?>
    private val userState: MutableStateFlow<UiMovieSummary?>
    private val contentReleaseDateFlow: O_2<OffsetDateTime>
    private val commentInfos: MutableStateFlow<Map<Int, CommentInfo>>

    data class ScrollEvent(
        val commentPosition: Int,
        val smoothScroll: Boolean,
    )

    data class ViewCommentsEvent(
        val byManualViewing: Boolean,
    )

    val openEpisodeEvents: z_2<Unit> get() = episodeEvent
    val accountBannedEvents: z_2<DrareRioError.ACCOUNT_BANNED> get() = accountBannedEvent

    fun loadComments(
        refresh: Boolean = false,
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // Overlapping calls are dropped rather than queued, so a refresh requested during a
        // running load does not run afterwards.
        if (loadMutex.isLocked) return@launch
        loadMutex.withLock {
            // Only non-refresh loads touch the loading flag; it is set back to false at the end of
            // the locked block.
            if (!refresh) loading.update { true }
            when (val result = commentRepository.getCommentsAlias(commentType, episodeId, sortOrder)) {
                is Failure -> {
                    val error = result.error
                    // For example, a refresh that fails with any error except COMMENTS_DISABLED
                    // emits it once as an event. A COMMENTS_DISABLED refresh, or any failure on a
                    // non-refresh load, is stored in errorState and stays there.
                    if (refresh && error != DrareRioError.COMMENTS_DISABLED) {
                        errorEvents.emit(error)
                    } else {
                        errorState.update { error }
                    }
                }
                is Success -> {
                    val response = result.value
                    // Collects, in response order and without duplicates, the ids of other users'
                    // comments whose text changed; they are added to jobIds after the merge.
                    val reportCommentIds = LinkedHashSet<Int>()
                    // Carry the local display state of already loaded comments over to the fresh copies.
                    val newComments = comments.updateAndGet { oldComments ->
                        if (oldComments.isNullOrEmpty()) {
                            response.comments
                        } else {
                            // If the old list held two comments with the same id, the later one
                            // wins here.
                            val oldCommentsById = oldComments.associateBy { it.id }
                            response.comments.map { comment ->
                                val oldComment = oldCommentsById[comment.id]
                                if (oldComment != null) {
                                    // The expanded state of a bad comment survives only while the
                                    // server still marks that comment as bad.
                                    val badCommentShown = oldComment.isBadCommentShown && comment.isBad
                                    // For a translated comment the text counts as changed only if
                                    // the new translation differs from both the old translation
                                    // and the old displayed text. For example, old text A, old
                                    // translation B and new translation A is not a change.
                                    val isTextChanged = if (comment.isTranslated) {
                                        oldComment.translatedText != comment.translatedText &&
                                            oldComment.text != comment.translatedText
                                    } else {
                                        oldComment.text != comment.text
                                    }
                                    val isHiddenTranslationChanged = !isTextChanged && oldComment.fixedOriginalLanguage != null
                                    val translationBlocked = oldComment.isTranslationBlocked && !isTextChanged && comment.isTranslatable
                                    val oldTranslatedText = oldComment.text
                                    // Keeps the text already on screen when the comment is still
                                    // translated and its text has not changed.
                                    val keepOldText = !oldTranslatedText.isNullOrBlank() &&
                                        (comment.isTranslated && !isTextChanged)
                                    val newText = if (keepOldText) {
                                        oldTranslatedText
                                    } else {
                                        comment.text
                                    }
                                    // If none of these conditions holds, the server copy is
                                    // returned unchanged further down.
                                    if (isHiddenTranslationChanged || badCommentShown || translationBlocked || keepOldText || isTextChanged) {
                                        val oldFixedTranslatedText = if (isHiddenTranslationChanged) oldComment.fixedOriginalLanguage else null
                                        val shouldShowIndicLanguage = comment.isTranslatable && !translationBlocked
                                        // Only other users' comments with changed text are
                                        // recorded and marked new; the user's own edits are not.
                                        val isIndicLanguage = isTextChanged && !comment.isMyComment
                                        if (isIndicLanguage) {
                                            reportCommentIds.add(comment.id)
                                        }
                                        // Example: translatable, not blocked, text unchanged, old
                                        // copy not translated and keepOldText false gives
                                        // isTranslated true. Anything that is not translatable, or
                                        // is blocked, gives false.
                                        val isTranslatedNow = if (shouldShowIndicLanguage) {
                                            when {
                                                isTextChanged -> comment.isTranslated
                                                !oldComment.isTranslated -> !keepOldText
                                                else -> true
                                            }
                                        } else {
                                            false
                                        }
                                        // The merged copy is new if the server says so or if
                                        // another user's text changed.
                                        val newTranslatedText = isIndicLanguage || comment.isNew
                                        // Merged copies always come out with isTranslating false,
                                        // so a translation still in progress is no longer shown as
                                        // running.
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
                    // The union keeps the earlier ids in their order and appends new ids that are
                    // not already present. When no set exists yet, the new ids are used as they
                    // are.
                    visibleIds.update { oldIds ->
                        val newIds = newComments
                            ?.filter { it.isNew }
                            ?.let { newOnes -> mapAsync(newOnes) { it.id } }
                            ?: emptyList()
                        oldIds?.union(newIds)?.toList() ?: newIds
                    }
                    // jobIds only grows here; ids from earlier loads are kept.
                    jobIds.update { it + reportCommentIds.toSet() }
                    // The boolean tracking flag from the response is turned into the two-state
                    // switch value.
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
    }

    /**
     * Only raises the following flag; it neither loads nor scrolls by itself.
     */
    fun requestScrollToNew() {
        followingState.update { true }
    }

}
