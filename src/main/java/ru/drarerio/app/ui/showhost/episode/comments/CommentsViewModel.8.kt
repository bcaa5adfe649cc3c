/*
 * Holds the state of one content item's comment screen, exposed as state and event flows, and
 * posts new comments through sendMessage. sendMessage runs on the default dispatcher. It raises
 * the translating flag, uploads the attached file if there is one, and posts the comment through
 * commentRepository. On success it appends the result to comments, sets switchState to CHECKED,
 * signals a refresh and then requests a scroll to the new comment. Failures are routed by error
 * kind to separate event flows. Both the upload-abort path and the post path lower translating
 * before the coroutine ends.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import content.ContentType
import app.domain2.BlockUnblockUserInteractor
import java.io.File
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.ui.model.BannerAdItem
import app.ui.model.ListItem
import app.ui.model.ShareCommentData
import app.env.CommentsApi
import app.env.ImageUploadApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.custom.cells.ScrollToNewCommentCell
import ru.drarerio.app.ui.custom.views.Switch
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import tree.convertComments

class CommentsViewModel : BaseViewModel() {
    val hostType: ContentType

    val episodeId: Int

    private val userName: String

    private val isAdsEnabled: Boolean

    private val commentRepository: CommentsApi
    private val accountRepository: NewsRepository

    private val commentActions: ProfileRepository

    private val adRepository: ImageUploadApi
    private val analyticsTracker: BlockUnblockUserInteractor

    val sourceScreen: String

    private val clientVersion: String

    var firstId: Int? = null

    var cursor: String? = null

    var sortOrder: String

    var isPepperPrepared = false

    var attachedFile: File? = null

    var lastSentMessage: String? = null

    var commentsEnabled = false

    var pageIndex: Int? = null

    var title: String? = null

    var subtitle: String? = null

    var shareLink: String? = null

    var commentsViewed = false

    /**
     * As a MutableStateFlow this always holds a current error, while errorEvents is the flow
     * sendMessage uses for failures that match neither account-specific branch.
     */
    val errorState: MutableStateFlow<GenericError>

    val errorEvents: MutableSharedFlow<GenericError>

    val showTextInDialogEvent: MutableSharedFlow<String>

    private val commentEvent: MutableSharedFlow<ShareCommentData>

    val errorSendingCommentEvent: MutableSharedFlow<Unit>

    val events: StateFlow<Poster>

    private val contentReleaseDateFlow: StateFlow<OffsetDateTime?>

    private val commentsById: MutableStateFlow<Map<Int, BannerAdItem>>

    val commentItemsState: StateFlow<List<ListItem>>

    private val contentState: StateFlow<ContentState>

    val commentScrollEvents: SharedFlow<ScrollEvent>

    val adapterEvent: StateFlow<ScrollToNewCommentCell.State>

    private val viewCommentsEvents: MutableSharedFlow<ViewCommentsEvent>

    val screenRefresher: LifecycleAwareScreenRefresher2

    /**
     * Sends the comment to the server.
     *
     * @param text   The text of the comment
     */
    fun sendMessage(text: String): Job = viewModelScope.launch(Dispatchers.Default) {
        // Read once into a local, so the analytics flag, the upload and the abort check all see
        // the same file even if attachedFile is reassigned while the coroutine is suspended.
        val attachedImage = attachedFile
        analytics.logNavigate(userName, attachedImage != null)

        if (isManualScroll) {
            analytics.logHidden()
        }

        translating.update { true }

        // With no attachment imageUrl stays null and the comment is posted as text only; with one,
        // a null upload result means failure.
        val imageUrl = if (attachedImage != null) uploadImage(attachedImage) else null
        if (attachedImage != null && imageUrl == null) {
            translating.update { false }
            // translating is reset before returning so the flag does not stay raised after an
            // aborted send.
            return@launch // If the image failed to upload, we do not send a comment.
        }

        val newComment = commentRepository.postComment(hostType, episodeId, text, imageUrl, selectedTrackId)
        when (newComment) {
            is Success -> {
                val newCommentData = newComment.data

                // The new comment is appended to a mutable copy, and convertComments on that copy
                // replaces the stored value; if comments holds null, the safe-call chain keeps it
                // null and the new comment is not added.
                comments.update { list -> list?.toMutableList()?.apply { add(newCommentData) }?.convertComments() }
                switchState.update { Switch.State.CHECKED }

                refreshSignals.emit(Unit)
                // The scroll request is emitted 250 ms after the refresh signal, not together with
                // it.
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
                // ACCOUNT_VERIFICATION_REQUIRED is matched by equality, while ACCOUNT_BANNED is
                // matched by type, so its instance can be forwarded as it is to
                // accountBannedEvents.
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
    /**
     * commentPosition is the list index to scroll to, and smoothScroll chooses animated or
     * immediate scrolling.
     */
    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)
    data class Poster(val url: String?)
    data class ViewCommentsEvent(val byManualViewing: Boolean)
}
