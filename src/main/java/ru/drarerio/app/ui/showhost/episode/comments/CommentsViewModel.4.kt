package ru.drarerio.app.ui.showhost.episode.comments

import app.analytics.DrareRioAnalytics
import app.ui.base.BaseViewModel
import domain.CommentFlags
import domain.CommentRatingResult
import domain.ContentType
import app.model.ContentLanguage
import app.ui.model.ReportCommentDialogItem
import app.ui.model.ShareCommentData
import app.ui.model.ShowSummary
import app.ui.model.UiComment
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiNewsSummary
import app.domain.UiMovieSummary
import app.env.CommentsApi
import app.env.EpisodeWatchApi
import app.env.ImageUploadApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.VideoApi
import app.network.SettingsStore
import tagging.Show
import app.utils.ItemsUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.custom.views.Switch
import java.io.File

class CommentsViewModel : BaseViewModel() {
    private var imageFile: File? = null
    private var imageUrl: String? = null
    private var isEditing = false
    private var editingCommentId: Int? = null
    private var replyToName: String? = null
    private var replyToText: String? = null
    private var editingText: String? = null
    private val commentType: ContentType
    private val episodeId: Int
    private val source: String
    private var requiredCommentId: Int = 0
    private val commentRepository: CommentsApi
    private val episodeWatchApi: EpisodeWatchApi
    private val imageUploadApi: ImageUploadApi
    private val profileRepository: ProfileRepository
    private val remoteConfigRepository: RemoteConfigRepository
    private val videoApi: VideoApi
    private val analytics: DrareRioAnalytics
    private val preferences: SettingsStore
    private var commentsViewed = false
    val commentText: MutableStateFlow<String>
    val isLoading: MutableStateFlow<Boolean>
    val isRefreshing: MutableStateFlow<Boolean>
    val isLikeLoading: MutableStateFlow<Boolean>
    val switchState: MutableStateFlow<Switch.State>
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
    val autoRefreshDelayMillis: Long
    private val episodeFlow: MutableStateFlow<CommentFlags?>
    private val isEpisodeFollowedFlow: MutableStateFlow<Boolean>
    private val loadMutex: Mutex
    private val commentsFlow: MutableStateFlow<List<UiComment>?>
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

    val adInsertPosition: MutableSharedFlow<r9.j_2?>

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

    data class ScrollEvent(
        val commentPosition: Int,
        val smoothScroll: Boolean,
    )

    data class ViewCommentsEvent(
        val byManualViewing: Boolean,
    )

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

}
