/*
 * Holds the comment screen's draft, edit and attachment state and turns two user actions into
 * emitted events. shareCommentClicked finds a comment in commentsFlow and builds a
 * ShareCommentData from it and from the host content selected by hostType, then emits the data on
 * commentEvent. updateComment may upload attachedFile first, then sends the edit and patches the
 * matching comment in a copy of commentsFlow's list. After a successful update it requests a
 * position scroll and a refresh. blockingUser brackets the share work and translating brackets the
 * update work, and both are reset on every return path shown.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import Hf.ItemsUpdater
import Kc.Failure
import Kc.Success
import Of.ImageCategory
import Qf.DrareRioAnalytics
import Vc.CommentsApi
import Vc.ImageUploadApi
import Vc.NewsRepository
import Vc.ProfileRepository
import Vc.SessionHolder
import Vc.VideoApi
import Zc.ShareCommentData
import Zc.UiComment
import app.model.UserGender
import androidx.lifecycle.viewModelScope
import app.domain.UiMovieSummary
import app.domain2.BlockUnblockUserInteractor
import kf.ContentType
import app.ui.base.BaseViewModel
import ru.drarerio.app.data.network.models.ApiUpdateCommentResult
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.custom.views.Switch
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// This file is one part of the CommentsViewModel class. It holds the comment screen's state and
// fields, plus the share-comment and comment-update actions. Members used here but declared in
// other parts:
//   val commentsFlow: MutableStateFlow<List<UiComment>?>
//   val translating: MutableStateFlow<Boolean>
//   val loadState: MutableStateFlow<UiEpisodeSummary?>
//   val ratingState: MutableStateFlow<ShowSummary?>
//   val replyState: MutableStateFlow<UiNewsSummary?>
//   val accountRepository: EpisodeWatchApi
//   val errorEvents: MutableSharedFlow<GenericError>
//   val scrollEvents: MutableSharedFlow<NewCommentScrollRequest>
//   suspend fun uploadImage(file: File, url: String? = null): String?
//   class CommentsScrollTarget
//   class NewCommentScrollRequest(isScrollById: Boolean, commentIdOrPosition: Int, smoothScroll: Boolean)
class CommentsViewModel(
    val hostType: ContentType,
    val episodeId: Int,
    private val clientVersion: String,
    val isBannerAdEnabled: Boolean,
    private val commentRepository: CommentsApi,
    private val adRepository: ImageUploadApi,
    private val commentsRepository: VideoApi,
    private val newsRepository: NewsRepository,
    private val commentActions: ProfileRepository,
    private val analyticsTracker: BlockUnblockUserInteractor,
    private val sessionRepository: SessionHolder,
    private val analytics: DrareRioAnalytics,
    private val analyticsSource: String,
    private val screenRefresher: LifecycleAwareScreenRefresher2
) : BaseViewModel() {

    var attachedFile: File? = null
    private var attachedImageUrl: String? = null
    private var draftText: String? = null
    private var replyDraftText: String? = null
    private var editedCommentText: String? = null
    private var editedCommentId: Int = 0
    /**
     * Passed unchanged as the last argument of commentRepository.updateComment.
     */
    var isCommentEdited: Boolean = false

    /**
     * True while share data is being assembled; every exit of shareCommentClicked sets it back to
     * false.
     */
    val blockingUser = MutableStateFlow(false)
    private val switchState = MutableStateFlow<Switch.State?>(null)
    private val errorState = MutableStateFlow<GenericError?>(null)
    /**
     * A plain MutableSharedFlow has no replay, so a share emitted while nothing collects it is
     * dropped rather than delivered later.
     */
    private val commentEvent = MutableSharedFlow<ShareCommentData>()
    val refreshEvents = MutableSharedFlow<Unit>()
    private val userState = MutableStateFlow<UiMovieSummary?>(null)
    /**
     * Each scroll request becomes one target: isScrollById picks ToComment, otherwise ToPosition.
     * For example, NewCommentScrollRequest(false, 3, false), the form updateComment emits, becomes
     * ToPosition(3, false).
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
    /**
     * Read-only view of the same flow, so collectors cannot emit into it.
     */
    private val viewCommentsEvents: SharedFlow<ViewCommentsEvent> = viewCommentsEventsFlow.asSharedFlow()

    fun getCommentUpdates() = commentEvent

    fun getScrollEvents2() = commentsScrollTarget

    fun getSwitchState() = switchState

    fun getViewCommentsEvents() = viewCommentsEvents

    fun shareCommentClicked(commentId: Int) = viewModelScope.launch(Dispatchers.Default) {
        blockingUser.update { true }
      
        // Linear search by id; a null list or no match both lead to the error branch below.
        val comment = commentsFlow.value?.find {
            it.id == commentId
        }
      
        val commentText = comment?.displayText
      
        // A comment whose displayText is null, empty or whitespace-only is treated like a missing
        // comment: UNKNOWN_ERROR is emitted and blocking is cleared.
        if (comment == null || commentText.isNullOrBlank()) {
            errorEvents.emit(DrareRioError.UNKNOWN_ERROR)
            blockingUser.update { false }
            return@launch
        }

        val shareCommentData: ShareCommentData
        val images = mutableListOf<ShareCommentData.ShareImage>()
        val initialText: String

        when (hostType) {
            ContentType.EPISODE -> {
                // The episode share needs both the episode and the show summary loaded; if either
                // is null the share aborts with the same error.
                val ep = loadState.value
                val show = ratingState.value
                if (ep == null || show == null) {
                    errorEvents.emit(DrareRioError.UNKNOWN_ERROR)
                    blockingUser.update { false }
                    return@launch
                }

                val episode = accountRepository.getNextEpisode(ep, show)
                // With showTitle "Show", episodeShortName "S1E2" and episodeTitle "Pilot", the
                // header text is "Show, S1E2 – Pilot".
                initialText = "${episode.showTitle}, ${episode.episodeShortName} – ${episode.episodeTitle}"

                // The episode image is added before the show image, so the list order is episode
                // then show, and a blank hash is skipped.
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
        // The login is empty when the author is missing or deleted. The avatar and gender are
        // still read from a deleted user, and fall back to "" and UNKNOWN only when the user is
        // null.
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

        // Blocking is cleared before emitting, because emit can suspend until a subscribed
        // collector takes the value.
        blockingUser.update { false }

        analytics.logShareComment(hostType, episodeId)

        commentEvent.emit(shareCommentData)
    }

    override fun initialize() {
        super.initialize()

        // Runs after the base initialization, and only when isBannerAdEnabled is true.
        if (isBannerAdEnabled) {
            sessionRepository.clearSession()
        }
    }

    /**
     * Runs on the IO dispatcher. The analytics event is logged before any upload, so attempts that
     * fail at the upload step are still counted.
     */
    fun updateComment(commentId: Int, text: String) = viewModelScope.launch(Dispatchers.IO) {
        analytics.logUpdateComment()

        translating.update { true }

        // With no attachment imageUrl stays null. A null upload result ends the coroutine early
        // after clearing translating.
        val imageUrl = attachedFile?.let {
            // Upload the attached image first; if the upload fails, the comment isn't sent.
            uploadImage(it) ?: run {
                translating.update { false }
                return@launch
            }
        }
        val outcome = commentRepository.updateComment(hostType, commentId, text, imageUrl, isCommentEdited)

        when (outcome) {

            is Failure -> {
                // On failure the error is forwarded and commentsFlow is left untouched.
                errorEvents.emit(outcome.error)
            }

            is Success -> {
                val result = outcome.data
                var scrollIndex: Int? = null

                // The list is copied and the copy is patched. A null list stays null, and in that
                // case no scroll is requested.
                commentsFlow.update { comments ->
                    comments?.toMutableList()?.apply {
                        // Only a UiComment whose id equals commentId is selected for the update
                        // callback, which writes into the copied list by index.
                        ItemsUpdater.updateItems(
                            null,
                            this,
                            shouldUpdate = { item, _ ->
                                item is UiComment && item.id == commentId
                            },
                            update = { item, itemIndex ->
                                if (item is UiComment) {
                                    val newText = result.text
                                    // Deleted removes the image, Unchanged keeps the comment's
                                    // current image, and Updated takes the URL returned by the
                                    // server.
                                    val image = when (result.imageResult) {
                                        ApiUpdateCommentResult.ImageResult.Deleted -> null
                                        ApiUpdateCommentResult.ImageResult.Unchanged -> item.image
                                        is ApiUpdateCommentResult.ImageResult.Updated -> result.imageResult.imageUrl
                                    }

                                    // translatedText is cleared so that a translation of the old
                                    // text is not shown next to the new text.
                                    this[itemIndex] = item.copy(text = newText, translatedText = null, image = image)
                                    scrollIndex = itemIndex
                                }
                            }
                        )
                    }
                }

                // The scroll targets the list position of the patched comment, not its id, and is
                // not smooth.
                scrollIndex?.let { index ->
                    scrollEvents.emit(NewCommentScrollRequest(false, index, false))
                }

                // The refresh is emitted after the scroll request, and only on success.
                refreshEvents.emit(Unit)
            }
        }

        // Reached after both Failure and Success, so the progress flag never stays set after a
        // completed request.
        translating.update { false }
    }

    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)

    data class ViewCommentsEvent(val byManualViewing: Boolean)
}
