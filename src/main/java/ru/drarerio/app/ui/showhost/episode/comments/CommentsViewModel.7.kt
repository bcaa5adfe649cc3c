/*
 * Backs the comments screen of one episode. Screen state such as the attached file, selected text,
 * scroll target and share data lives in private fields, and one-off events go out through shared
 * flows. Network work runs in viewModelScope. A vote is shown in the list at once, then confirmed
 * by copying it into the backup fields or undone by restoring them, depending on the request
 * result. Reporting is two calls: reportCommentClicked asks the profile repository for dialog
 * data, and submitCommentReport sends the chosen reasons; both emit on the same report flow.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import domain.ContentType
import java.io.File
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import menu.MenuRepository
import app.ui.model.BannerAdItem
import app.ui.model.ListItem
import app.ui.model.ReportCommentDialogItem
import app.ui.model.UiComment
import repository.AdConfigRepository
import repository.CommentRepository
import app.env.ProfileRepository
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.remoteconfig.UiAdConfig
import app.network.SettingsStore
import sort.CommentSort
import app.utils.ItemsUpdater
import utils.isConnected

class CommentsViewModel(
    private val commentType: ContentType,
    private val episodeId: Int,
    private val episodeTitle: String,

    private val commentsEnabled: Boolean,
    private val commentRepository: CommentRepository,
    private val profileRepository: ProfileRepository,
    private val settingsRepository: AdConfigRepository,
    private val menuRepository: MenuRepository,
    private val settingsStore: SettingsStore
) : BaseViewModel() {

    /**
     * Read once when the view model is built, so a later change to settingsStore.uid is not seen
     * here.
     */
    private val currentUserId: String = settingsStore.uid

    private var attachedFile: File? = null

    private var selectedText: String? = null

    private var isSubmitting: Boolean = false

    /**
     * This is the value getSelectedCommentId returns.
     */
    private var pendingScrollCommentId: Int? = null

    private var shareUrl: String? = null

    private var shareText: String? = null

    private var pendingText: String? = null

    private var isLoading: Boolean = false

    private var draftText: String? = null

    private val aboutCommentsContent: MutableStateFlow<String> = MutableStateFlow("")

    private val _toastMessages: StateFlow<String> = MutableStateFlow("")

    /**
     * These event flows have no replay or buffer, so emit suspends until every current subscriber
     * takes the value, and a value emitted with no subscriber is lost.
     */
    private val openEpisodeEvents: MutableSharedFlow<Unit> = MutableSharedFlow()

    private val accountBannedEvents: MutableSharedFlow<DrareRioError.ACCOUNT_BANNED> = MutableSharedFlow()

    private val _reportDialogRequests: MutableSharedFlow<ReportCommentDialogItem> =
        MutableSharedFlow()

    private val _forcePasswordChangeEvents: MutableSharedFlow<Unit> = MutableSharedFlow()

    private val scrollEvents: MutableSharedFlow<NewCommentScrollRequest> =
        MutableSharedFlow()

    private val _newCommentsCountEvents: MutableSharedFlow<Int> = MutableSharedFlow()

    private val _availableSorts = MutableStateFlow<List<CommentSort>?>(null)

    private val lastUpdateTime: StateFlow<OffsetDateTime> = MutableStateFlow(OffsetDateTime.now())

    private val remoteCommentIds = MutableStateFlow<Map<Int, BannerAdItem>>(emptyMap())

    /**
     * Null means no list is held yet; cancelCommentActions returns early in that case.
     */
    private val _commentItemsState: StateFlow<List<ListItem>?> = MutableStateFlow(null)

    fun getBannerAdConfig(): UiAdConfig.UiBannerAdConfig? {
        return settingsRepository.getBannerAdConfig()
    }

    fun onVoteCommentButtonClick(
        vote: Boolean,
        comment: UiComment
    ): Job = viewModelScope.launch(Dispatchers.Default) {

        // The vote is logged before the connection check, so taps made while offline are counted
        // too.
        analytics.logCommentVote(analyticsSource)

        if (!isConnected()) {
            getErrorEvents().emit(DrareRioError.NO_INTERNET_CONNECTION)
            return@launch
        }

        // Built from the comment's current flags and rating; it carries the new isMyPlus,
        // isMyMinus and rating used in every step below.
        val voteState = computeVoteState(vote, comment.isMyPlus, comment.isMyMinus, comment.rating)
        // The request is started with async so that the optimistic list update below does not wait
        // for the network.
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
                            // The updated comment replaces the entry in the copied list, and
                            // update then publishes that copy, so the old list is never changed in
                            // place.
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

        when (val result = voteRequest.await()) {
            is Success -> commentItems.update { items ->
                items?.toMutableList()?.also { list ->
                    ItemsUpdater.updateItems(
                        null,
                        list,
                        filter = { item, _ -> item is UiComment && item.id == comment.id },
                        map = { item, index ->
                            if (item is UiComment) {
                                // On success the backup fields take the new values. A later failed
                                // vote then rolls back to this confirmed state rather than to an
                                // older one.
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
                commentItems.update { items ->
                    items?.toMutableList()?.also { list ->
                        ItemsUpdater.updateItems(
                            null,
                            list,
                            filter = { item, _ -> item is UiComment && item.id == comment.id },
                            map = { item, index ->
                                if (item is UiComment) {
                                    // On failure the shown vote and rating are reset from the
                                    // backup fields, which hold the last confirmed state, not the
                                    // values from before this tap.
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

                // ACCOUNT_VERIFICATION_REQUIRED is matched as a value, while ACCOUNT_BANNED is
                // matched with `is` and sent on with its data; any other error goes to the general
                // error flow.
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
        // The loop only runs over a list that already exists; with no list there is nothing to
        // release.
        val items = _commentItemsState.value ?: return


        for (item in items) {
            if (item is BannerAdItem) {
                // Each banner ad model in the list is released. Other item kinds are left alone.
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

            // The chosen reasons go to the repository. On success the dialog item is emitted on
            // the same flow that reportCommentClicked uses.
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

        // A failure is passed to the general error flow and no dialog item is emitted.
        when (val result = profileRepository.reportCommentRequest()) {
            is Success -> {
                getReportResult().emit(ReportCommentDialogItem(commentId, result.data))
            }

            is Failure -> getErrorEvents().emit(result.error)
        }
    }

    /**
     * Returns whatever is stored in shareUrl, and null while nothing has been stored.
     */
    fun getShareUrl(): String? {
        return shareUrl
    }

    fun getShareText(): String? {
        return shareText
    }

    data class ViewCommentsEvent(val byManualViewing: Boolean)
}
