/*
 * Backs a comments screen for one host item, chosen by content type and host id, by keeping the
 * loaded comments, loading ids, hidden ids and counts in state flows. Errors, plain messages,
 * counts and view events go out once through shared flows. Network failures pass through
 * reportError, which decides whether the screen gets a text message or the full error. Fetching
 * one comment wraps the request in loading flags and patches the matching entry of the comments
 * flow in place. The companion functions take a list, an item and its index, and replace that
 * entry with a changed copy.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.analytics.DrareRioAnalytics
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import content.CommentFlags
import content.ContentType
import display.DisplayItem
import app.domain2.BlockUnblockUserInteractor
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import app.model.ContentLanguage
import app.ui.model.BannerAdItem
import app.ui.model.ListItem
import app.ui.model.ShowSummary
import app.ui.model.UiComment
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiNewsSummary
import app.env.CommentsApi
import app.env.ImageUploadApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SessionHolder
import app.result.Failure
import result.Result
import app.result.Success
import ru.drarerio.app.data.network.models.error.GeneratedError
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.network.SettingsStore
import app.domain.UiMovieSummary
import app.utils.ItemsUpdater

class CommentsViewModel(
    private val commentRepository: CommentsApi,
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
    private val accountSource: SessionHolder,
    private val preferences: SettingsStore,
    private val analyticsTracker: BlockUnblockUserInteractor,
    private val adRepository: ImageUploadApi,
    private val adConfigProvider: RemoteConfigRepository,
    private val commentType: ContentType,
    private val hostId: Int,
    private val hostTitle: String,
    private val showSpoilers: Boolean,
    private val clientVersion: String,
) : BaseViewModel() {
    private var scrollTargetCommentId: Int? = null
    private var pendingText: String? = null
    private var currentPosition: Int = 0
    /**
     * Both values are read once when the view model is built, so a session that starts or ends
     * later is not reflected here; userName is empty when there is no session user.
     */
    private val authorized = accountSource.hasSession()
    private val userName = accountSource.sessionUser?.username.orEmpty()
    private var isInitialized: Boolean = false

    data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)

    data class ViewCommentsEvent(val byManualViewing: Boolean)

    /**
     * These are shared flows with no replay or buffer, so an emit waits until current collectors
     * receive it, and a value emitted with no collector is lost.
     */
    private val errorEvents = MutableSharedFlow<GenericError>()
    private val messageEvent = MutableSharedFlow<String>()
    private val commentsCountEvent = MutableSharedFlow<Int>()
    /**
     * A null list is left null by the update in loadOriginalComment, so patching a comment before
     * the list exists does nothing.
     */
    private val commentsState = MutableStateFlow(null as List<DisplayItem>?)
    private val comments = MutableStateFlow(null as List<UiComment>?)
    private val loadingState = MutableStateFlow(emptyList<Int>())
    private val commentsCount = MutableStateFlow(0)
    private val hiddenIds = MutableStateFlow(emptyList<Int>())
    private val countFlow = Mutex()
    private val commentsState2 = MutableStateFlow(ShowSummary())
    private val commentsPage = MutableStateFlow(null as UiEpisodeSummary?)
    private val commentsUpdates = MutableStateFlow(null as UiNewsSummary?)
    private val userState = MutableStateFlow(null as UiMovieSummary?)
    /**
     * Declared as a read-only StateFlow, so this property cannot be used to write new values.
     */
    private val screenState: StateFlow<CommentsScreenState> = MutableStateFlow(CommentsScreenState())
    private val commentFlags: StateFlow<List<CommentFlags>> = MutableStateFlow(emptyList())
    private val loadMutex = Mutex()
    private val commentsById = MutableStateFlow(emptyMap<Int, BannerAdItem>())
    private val viewCommentsEvent = MutableSharedFlow<ViewCommentsEvent>()

    /**
     * Returns the upload result's data on success and logs a "comment" reason; on failure it
     * reports the error and returns null, so callers must handle a missing value.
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

    /**
     * Analytics logging always runs first. A GeneratedError with code -1 reaches the screen only
     * as its message text; any other error, including a GeneratedError with another code, is
     * emitted whole to errorEvents.
     */
    private suspend fun reportError(errorForAnalytics: String?, error: GenericError) {
        analytics.logError(errorForAnalytics)
        if (error is GeneratedError && error.code == -1) {
            messageEvent.emit(error.message)
        } else {
            errorEvents.emit(error)
        }
    }

    /**
     * Returns the launched Job; the event is emitted on the main dispatcher and is marked as
     * manual viewing.
     */
    private fun viewCommentsImmediate() = viewModelScope.launch(Dispatchers.Main) {
        getViewEventChannel(this@CommentsViewModel).emit(ViewCommentsEvent(byManualViewing = true))
    }

    /**
     * Runs on the default dispatcher and does two things: a one-time analytics event when the
     * first comment is seen, and pruning the given ids from the job-id state.
     */
    private suspend fun markCommentsViewed(commentIds: List<Int>) {
        withContext(Dispatchers.Default) {
            // The flag is set after tracking, so the event fires at most once while it stays true.
            // A null first id never matches, because commentIds holds only non-null ints.
            if (!getScrollingState(this@CommentsViewModel).value) {
                val firstId = getComments(this@CommentsViewModel).value?.firstOrNull()?.id
                if (firstId in commentIds) {
                    analytics.analytics.trackCommentHide(getHostType(), getEpisodeId())
                    getScrollingState(this@CommentsViewModel).value = true
                }
            }
            // Only ids that are both passed in and currently visible are removed: jobIds [1,2,3],
            // commentIds [2,3,4], visible [3,4] gives [1,2]. An empty input or a null visible set
            // leaves the ids unchanged.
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

    /**
     * Marks the comment as loading, fetches it again, and on success replaces the entry with the
     * same id through updateTranslationState.
     */
    private suspend fun loadOriginalComment(commentId: Int) {
        setCommentsLoading(listOf(commentId), true)
        val result = commentRepository.getComment(commentType, commentId)
        if (result is Success) {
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
            errorEvents.emit((result as Failure).error)
        }
        // The loading flag is cleared after either branch, so the spinner stops on success and on
        // failure alike.
        setCommentsLoading(listOf(commentId), false)
    }

    companion object {
        /**
         * Matches by comment id only; the index is ignored and items that are not comments never
         * match.
         */
        private fun isCommentWithId(commentId: Int, old: ListItem, index: Int): Boolean {
            return old is UiComment && old.id == commentId
        }

        /**
         * Items that are not comments are left in place unchanged.
         */
        private fun markCommentViewed(list: MutableList<ListItem>, itemToUpdate: ListItem, index: Int) {
            if (itemToUpdate is UiComment) {
                list[index] = itemToUpdate.copy(isViewed = true)
            }
        }

        /**
         * Applies one translation result, looked up by comment id, to one list entry and resets
         * its loading and original-view flags.
         */
        private fun markUntranslatableComments(
            map: Map<Int, Result<String>>,
            targetLanguage: ContentLanguage,
            list: MutableList<ListItem>,
            itemToUpdate: ListItem,
            index: Int,
        ) {
            if (itemToUpdate is UiComment) {
                val result = map[itemToUpdate.id]
                val error: GenericError?
                val contentLanguage: ContentLanguage?
                val originText: String?
                if (result is Success) {
                    // Case and anything that is not a letter are ignored. For example, "Hello,
                    // world!" and "hello world" both reduce to "helloworld", so that comment is
                    // marked untranslatable.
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
                    // A comment with no entry in the map gets UNKNOWN_ERROR.
                    error = if (result is Failure) result.error else DrareRioError.UNKNOWN_ERROR
                    originText = null
                    contentLanguage = null
                }
                val isUntranslatable = error == DrareRioError.UNTRANSLATABLE_COMMENT
                // translationRequested stays true for failures too. targetLang and translatedTo
                // change only in the untranslatable case; otherwise translatedTo becomes null.
                // originLang is set only when the stored text is not blank.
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
