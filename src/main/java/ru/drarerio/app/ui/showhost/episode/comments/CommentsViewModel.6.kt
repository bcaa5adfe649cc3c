/*
 * Backs an episode comments screen with state flows for the comment list, input text, loading,
 * sending, following and tracking, plus shared flows for one-off events such as errors, dismissal
 * and scrolling. Public functions launch work on viewModelScope and write into the private mutable
 * flows, while the view reads the exposed StateFlow and SharedFlow properties. Positions reported
 * by the list are mapped back to comment ids through commentItemsState before comments are marked
 * viewed or scrolled to. Per-comment changes copy the affected UiComment into a new list inside a
 * flow update, so collectors receive a fresh list.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.analytics.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import content.ContentType
import app.domain.UiMovieSummary
import app.utils.ItemsUpdater
import app.domain2.BlockUnblockUserInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.env.CommentsApi
import app.env.ImageUploadApi
import app.env.ProfileRepository
import app.env.VideoApi
import app.result.Failure
import result.Result
import app.result.Success
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.custom.cells.ScrollToNewCommentCell
import ru.drarerio.app.ui.custom.views.Switch
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.ui.model.ListItem
import app.ui.model.ReportCommentDialogItem
import app.ui.model.ShareCommentData
import app.ui.model.UiComment
import app.ui.model.UiNewsSummary
import java.io.File
import java.util.Locale

class CommentsViewModel(
    val commentType: ContentType,
    val episodeId: Int,
    private val episodeTitle: String,
    private val commentsEnabled: Boolean,
    private val commentRepository: CommentsApi,
    private val commentsRepository: VideoApi,
    private val commentActions: ProfileRepository,
    private val adRepository: ImageUploadApi,
    private val blockUnblockUserInteractor: BlockUnblockUserInteractor,
    private val clientVersion: String,
    private val analyticsTracker: AnalyticsTracker,
    private val autoRefreshDelayMillis: Long,
    private val screenRefresher: LifecycleAwareScreenRefresher2,
) : BaseViewModel() {

    var cacheFile: File?
        private set
    var draftText: String?
        private set
    var pageIndex: Int?
        private set
    var cursor: String
        private set
    var isAdsEnabled: Boolean
        private set
    var sortOrder: String
        private set

    private val commentText: MutableStateFlow<String>
    private val isLoadingState: MutableStateFlow<Boolean>
    private val isSendingState: MutableStateFlow<Boolean>
    val errorEvents: MutableSharedFlow<GenericError>
    private val reportCommentEvents: MutableSharedFlow<ReportCommentDialogItem>
    private val shareCommentEvents: MutableSharedFlow<ShareCommentData>
    val dismissEvents: MutableSharedFlow<Unit>
    private val hasNewState: MutableStateFlow<Boolean>
    private val comments: MutableStateFlow<List<UiComment>?>
    private val commentsUpdates: MutableStateFlow<UiNewsSummary>
    private val userState: MutableStateFlow<UiMovieSummary>
    private val followingState: MutableStateFlow<Boolean>

    // Prevents overlapping handling of the "scroll to new comment" click
    private val translateFlag: Mutex
    private val positionsViewed: MutableSharedFlow<IntRange>
    val commentItemsState: StateFlow<List<ListItem>?>
    val screenState: StateFlow<ScreenState>
    val scrollEvents: SharedFlow<ScrollEvent>
    val scrollToNewCommentState: StateFlow<ScrollToNewCommentCell.State?>
    private val viewCommentsEvents: MutableSharedFlow<ViewCommentsEvent>
    val viewCommentsFlow: SharedFlow<ViewCommentsEvent>

    /**
     * commentPosition is an index into commentItemsState's list, as computed in onScrollToComment,
     * not a comment id.
     */
    data class ScrollEvent(
        val commentPosition: Int,
        val smoothScroll: Boolean,
    )

    data class ViewCommentsEvent(
        val byManualViewing: Boolean,
    )

    /**
     * Rewrites only the showOriginal flag of the comment with commentId in a copy of the list; a
     * null list stays null and an unknown id leaves the copy unchanged.
     */
    private fun displayOriginalOrTranslatedCommentComment(commentId: Int, showTranslated: Boolean): Job =
        viewModelScope.launch(Dispatchers.Default) {
            comments.update { items ->
                items?.toMutableList()?.also { list ->
                    ItemsUpdater.updateItems(
                        null,
                        list,
                        predicate = { item, _ -> item is UiComment && item.id == commentId },
                        update = { item, index ->
                            if (item is UiComment) {
                                // onTranslateClicked passes the current showOriginal here, so a
                                // comment showing its original (true) gets false and switches to
                                // the translation, and the next click switches back.
                                list[index] = item.copy(showOriginal = !showTranslated)
                            }
                        },
                    )
                }
            }
        }

    /**
     * Callers must pass a Success, because the cast below throws ClassCastException for any other
     * Result; items that are not UiComment stay untouched.
     */
    private fun applyTranslatedComment(
        result: Result<UiComment>,
        items: MutableList<ListItem>,
        itemToUpdate: ListItem,
        index: Int,
    ) {
        if (itemToUpdate is UiComment) {
            val translatedText = (result as Success<UiComment>).data.translatedText
            // Case is ignored under the root locale so the device language does not matter:
            // "Hello" and "hello" count as the same, giving isTranslated false, and so do a null
            // translation and a null text.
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
        // lastAdIndex starts at 0 even when item 0 is a reply, so the first pick is still at least
        // commentsPerAd positions in.
        var lastAdIndex = 0
        for ((index, comment) in items.withIndex()) {
            val parentId = comment.parentId
            // A null or 0 parentId marks a root comment; replies are skipped without moving
            // lastAdIndex.
            if (parentId != null && parentId != 0) {
                continue
            }
            val distance = index - lastAdIndex
            // Spacing counts every item, replies included. With commentsPerAd 3 and seven items
            // the picks are indices 0, 3 and 6, and still 0, 3 and 6 if index 1 is a reply.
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
        // indexOfFirst gives -1 for a missing id, which takeIf turns into null so the from-scratch
        // branch handles it.
        val lastIndex = newList.indexOfFirst { it.id == lastId }.takeIf { it != -1 }
        if (lastIndex != null) {
            val tail = newList.drop(lastIndex)
            // The tail starts at the last old pick, so getAdCommentIds re-picks it at tail index 0
            // when it is a root comment and spaces new picks from it; union drops that duplicate
            // and keeps old ids first. Old ids [1, 5] with id 5 at index 4 and commentsPerAd 3
            // give [1, 5] plus the ids at indices 7 and 10, given only root comments.
            return oldIds.union(getAdCommentIds(tail, commentsPerAd)).toList()
        }
        // Reached when the last chosen comment is gone from the new list, so spacing restarts from
        // its start.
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

    /**
     * Non-comment rows are skipped, so positions 2..4 with a header at 3 yield the ids at 2 and 4;
     * a null list yields no ids.
     */
    fun onPositionsViewed(markImmediately: Boolean, viewedPositions: IntRange): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val ids = commentItemsState.value
                ?.filterIndexed { index, _ -> index in viewedPositions }
                ?.mapNotNull { item -> (item as? UiComment)?.id }
                ?: emptyList()
            if (markImmediately) {
                markCommentsViewed(ids)
            } else {
                // The stored ids are what onScrollToNewCommentViewClicked checks to decide whether
                // the unread comment is already on screen.
                visibleIdsState.update { ids }
            }
        }

    fun onScrollToComment(isScrollById: Boolean, commentIdOrPosition: Int?, smoothScroll: Boolean): Job =
        viewModelScope.launch(Dispatchers.IO) {
            if (commentIdOrPosition == null) return@launch
            // A missing id gives -1 and a null list gives null; the check below drops both, and
            // negative positions passed directly.
            val position = if (isScrollById) {
                commentItemsState.value?.indexOfFirst { it is UiComment && it.id == commentIdOrPosition }
            } else {
                commentIdOrPosition
            }
            if (position != null && position >= 0) {
                scrollEventsSource.emit(ScrollEvent(position, smoothScroll))
            }
        }

    fun onScrollToNewCommentViewClicked(): Job =
        viewModelScope.launch(Dispatchers.Default) {
            // Has a side effect: for a visible comment it calls viewCommentsImmediately before
            // returning true.
            fun isCommentVisible(commentId: Int): Boolean =
                visibleIdsState.value.any { it == commentId }.also { visible ->
                    if (visible) viewCommentsImmediately()
                }

            // Taps arriving while an earlier one holds the mutex return here, so they are dropped
            // rather than queued.
            if (translateFlag.isLocked) return@launch
            translateFlag.withLock {
                val unreadComment = firstUnreadComment
                // A visible unread comment is only recorded, with no scroll request; an off-screen
                // one is recorded and a ScrollRequest is emitted; no unread comment means nothing
                // happens.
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
            // Both analytics calls run before the tracking request, so the change is logged even
            // when the request fails.
            analyticsTracker.logTrackSwitchChanged(commentType, isChecked)
            analyticsTracker.secondaryTracker.logTrackingChanged(commentType, episodeId, isChecked)
            when (val result = commentRepository.setTracking(commentType, episodeId, isChecked)) {
                is Success -> switchState.update {
                    // Only a true result settles on FINISHED; false and Failure both end in
                    // CANCELLED, and a Failure also emits its error.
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
            // The inner call launches its own job on viewModelScope, so the Job returned here can
            // complete before the list is updated.
            displayOriginalOrTranslatedCommentComment(comment.id, comment.showOriginal)
        }
}
