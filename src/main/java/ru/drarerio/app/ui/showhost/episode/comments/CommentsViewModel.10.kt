/*
 * Holds an episode's comment list in a nullable state flow and rewrites it in response to user
 * actions: blocking or unblocking an author, deleting a comment, and resetting a comment's edit
 * and delete flags. Most actions launch on viewModelScope with Dispatchers.IO. Each builds a new
 * list through update instead of changing the old one in place, so collectors are notified. Failed
 * interactor results are sent to the shared error events. Every collaborator and flow is a
 * lateinit field, so reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.analytics.DrareRioAnalytics
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import app.domain2.BlockUnblockUserInteractor
import concurrency.mapAsync
import content.ContentItem
import content.ContentType
import interactors.AccountRepository
import interactors.AddCommentInteractor
import interactors.CommentRepository
import interactors.CommentsRepository
import interactors.DeleteCommentInteractor
import interactors.EditCommentInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import model.CommentActionContext
import app.ui.model.UiComment
import result.Failure
import result.Success
import ru.drarerio.app.data.network.models.error.GenericError
import sorting.CommentsSortOrder
import app.domain.models.User
import app.utils.ItemsUpdater

class CommentsViewModel() : BaseViewModel() {
  private lateinit var commentType: ContentType

  private var episodeId: Int = 0

  private lateinit var episodeTitle: String

  private var requiredCommentId: Int = 0

  private var commentsEnabled: Boolean = false

  private lateinit var repository: CommentsRepository

  private lateinit var accountRepository: AccountRepository

  private lateinit var commentRepository: CommentRepository

  private lateinit var addCommentInteractor: AddCommentInteractor

  private lateinit var editCommentInteractor: EditCommentInteractor

  private lateinit var deleteCommentInteractor: DeleteCommentInteractor

  private lateinit var authInteractor: BlockUnblockUserInteractor

  private lateinit var analytics: DrareRioAnalytics

  private var authorized: Boolean = false

  private lateinit var userName: String

  private lateinit var clientVersion: String

  private var commentsViewed: Boolean = false

  private var autoScrollPending: Boolean = false

  private lateinit var isLoadingState: MutableStateFlow<Boolean>

  private lateinit var isRefreshingState: MutableStateFlow<Boolean>

  private lateinit var blockingUser: MutableStateFlow<Boolean>

  private lateinit var errorState: MutableStateFlow<GenericError?>

  private lateinit var commentEvents: MutableSharedFlow<CommentActionContext>

  private lateinit var dismissEvent: MutableSharedFlow<Unit>

  private lateinit var navigateEvent: MutableSharedFlow<NewCommentScrollRequest>

  private lateinit var comments: MutableStateFlow<List<UiComment>?>

  private lateinit var sortOrder: MutableStateFlow<CommentsSortOrder>

  private lateinit var cursor: String

  private lateinit var isFirstLoad: MutableStateFlow<Boolean>

  private lateinit var commentsLoadingState: MutableStateFlow<Boolean>

  private lateinit var hasMoreState: MutableStateFlow<Boolean>

  private lateinit var hasNewState: MutableStateFlow<Boolean>

  private lateinit var blockedFeedback: StateFlow<Boolean>

  private lateinit var navigateToSettings: StateFlow<Poster>

  private lateinit var jumpToCommentSignal: StateFlow<List<ContentItem>>

  /**
   * A null config counts as disabled, so this returns true only when a config exists and its
   * enabled flag is set.
   */
  fun isBannerAdEnabled(): Boolean {
    val config = getBannerAdConfig()
    return config != null && config.enabled
  }

  /**
   * The video URL is passed before the comment id, the reverse of this method's parameter order.
   */
  fun loadCommentVideoCoroutine(commentId: Int, videoUrl: String): Job {
    return viewModelScope.launch(
      Dispatchers.IO,
    ) {
      loadCommentVideo(videoUrl, commentId)
    }
  }

  fun isAutoTranslate(): Boolean {
    return authorized
  }

  fun getTranslating(): MutableStateFlow<Boolean> {
    return isRefreshingState
  }

  fun getLoading(): MutableStateFlow<Boolean> {
    return isLoadingState
  }

  fun isCommentsViewed(): Boolean {
    return commentsViewed
  }

  /**
   * When not authorized, nothing is launched. Otherwise the range is emitted while sortFlow is
   * held, and nothing is emitted if the items flow holds null or scrollChannel is null. For
   * example, viewed 50..60 in a list with lastIndex 200 emits 40..70. Viewed 3..7 with lastIndex
   * 11 emits 0..11. An empty list has lastIndex -1, so the emitted range is the empty 0..-1.
   */
  fun autoTranslateCommentsByPositions(viewedPositions: IntRange) {
    if (!(authorized)) {
      return
    }
    viewModelScope.launch(
      Dispatchers.IO,
    ) {
      sortFlow.withLock {
        val list = getItems().value ?: return@withLock
        val lastIndex = list.lastIndex
        // Widen the viewed range by 10 items on each side, clamped to the list bounds
        scrollChannel?.emit(
          IntRange((viewedPositions.first - 10).coerceAtLeast(0), (viewedPositions.last + 10).coerceAtMost(lastIndex))
        )
      }
    }
  }

  fun getBlockingUser(): MutableStateFlow<Boolean> {
    return blockingUser
  }

  fun blockUserClicked(block: Boolean, commentAuthor: User): Job {
    return viewModelScope.launch(
      Dispatchers.IO,
    ) {
      // The action is dropped, and the blocking flag never changes, when isUpdateAvailable() is
      // false, the author's login is blank, or isLoginValid accepts that login.
      if (!userSession.isUpdateAvailable() || commentAuthor.login.isBlank() || userSession.isLoginValid(commentAuthor.login)) {
        return@launch
      }
      // The flag is raised before the interactor call and lowered after either result, so
      // observers can show progress for the whole call.
      getBlockingUser().update { true }
      // The interactor receives the negation of block together with the author's login.
      val result = authInteractor.invoke(
        BlockUnblockUserInteractor.InputData(!block, commentAuthor.login)
      )
      when (result) {
        BlockUnblockUserInteractor.Result.Success -> {
          // Every comment by that login takes the new isAuthorBlocked value, not just the one that
          // was tapped. A null list stays null.
          comments.update { list ->
            list?.mapAsync { comment ->
              if (comment.authorLogin == commentAuthor.login) comment.copy(isAuthorBlocked = block) else comment
            }
          }
        }
        is BlockUnblockUserInteractor.Result.Failure -> {
          val err = getErrorEvents()
          err.emit(result.error)
        }
      }
      getBlockingUser().update { false }
    }
  }

  fun getBlockedFeedback(): StateFlow<Boolean> {
    return blockedFeedback
  }

  fun refreshComments() {
    // Only an analytics event is logged here. The comment list and its flows are left untouched.
    analytics.logSettingsOpened()
  }

  fun isCommentEdited(): Boolean {
    return autoScrollPending
  }

  fun deleteCommentConfirmed(commentId: Int): Job {
    return viewModelScope.launch(
      Dispatchers.IO,
    ) {
      analytics.logStartScreen()
      // The current comment type is sent with the id so the interactor can address the right
      // content.
      val res = deleteCommentInteractor.invoke(getCommentType(), commentId)
      when (res) {
        is Success -> {
          // A successful delete keeps the comment in the list and marks it with isDeleted true and
          // isChanged false. Entries are matched by UiComment id through ItemsUpdater. If the list
          // is null, it stays null.
          comments.update {
            it?.toMutableList()?.apply {
              ItemsUpdater.updateItems(
                null,
                items = this,
                predicate = { item, _ -> item is UiComment && item.id == commentId },
                mapAction = { item, idx ->
                  if (item is UiComment) {
                    this[idx] = item.copy(
                      isChanged = false,
                      isDeleted = true
                    )
                  }
                }
              )
            }
          }
        }
        is Failure -> {
          // The error code is logged to analytics before the error reaches the error events.
          analytics.logCode(res.error.code)
          getErrorEvents().emit(res.error)
        }
      }
    }
  }

  fun isManualScroll(): Boolean {
    return commentsEnabled
  }

  /**
   * Unlike the other actions, this runs synchronously on the caller's thread. It clears both
   * isChanged and isDeleted on the comment whose id matches.
   */
  fun updateCommentById(commentId: Int) {
    comments.update {
      it?.toMutableList()?.apply {
        ItemsUpdater.updateItems(null, items = this, predicate = { item, _ -> item is UiComment && item.id == commentId }, mapAction = { comment, idx ->
          if (comment is UiComment) {
            this[idx] = comment.copy(
              isChanged = false,
              isDeleted = false
            )
          }
        })
      }
    }
  }

  data class ViewCommentsEvent(val byManualViewing: Boolean)

  data class ScrollEvent(val commentPosition: Int, val smoothScroll: Boolean)
}
