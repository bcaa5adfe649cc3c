package ru.drarerio.app.ui.showhost.episode.comments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import commentsapi.VoteState
import app.content.ImageCategory
import app.content.ImageSize
import images.buildImageUrl
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds
import app.result.Failure
import app.result.Success
import uimodel.BannerAdCallbacks
import app.ui.model.BannerAdItem
import app.ui.model.ListItem
import app.ui.model.UiComment
import utils.hasText

class CommentsViewModel : ViewModel() {

    /**
     * Picks the first summary with a non-blank image, in the order news, movie, episode, show; the
     * URL is null when none has one.
     */
    val posterStateFlow = combine(newsSummary, movieSummary, episodeSummary, showSummary) { news, movie, episode, show ->
        if (news == null && movie == null && episode == null && show == null) {
            // Emits null rather than an empty PosterState until at least one summary is present.
            return@combine null
        }
        val imagePath: String?
        val category: ImageCategory?
        when {
            hasText(news?.image) -> {
                imagePath = news?.image
                category = ImageCategory.NEWS
            }
            hasText(movie?.image) -> {
                imagePath = movie?.image
                category = ImageCategory.MOVIES
            }
            hasText(episode?.image) -> {
                imagePath = episode?.image
                category = ImageCategory.EPISODES
            }
            hasText(show?.image) -> {
                imagePath = show?.image
                category = ImageCategory.SHOWS
            }
            else -> {
                imagePath = null
                category = null
            }
        }
        PosterState(category?.let { buildImageUrl(it, ImageSize.SIZE_FIT_960_NORMAL, imagePath) })
    }

    // Inserts banner ads before the comments at the calculated positions.
    private val commentsWithBanners = loadedComments.map { comments ->
        var items: List<ListItem>? = comments
        if (!comments.isNullOrEmpty()) {
            val provider = bannerAdConfig?.provider
            if (isBannerAdsEnabled && provider != null) {
                // Falls back to one banner per 20 comments when the config gives no frequency.
                val frequency = bannerAdConfig?.frequency ?: 20
                // updateAndGet keeps the existing BannerAdItem for every position that is still
                // calculated, so only new positions get a new item and positions no longer
                // returned are dropped from the map.
                val banners = bannerAds.updateAndGet { current ->
                    calculateBannerPositions(current.keys.toList(), comments, frequency).associateWith { position ->
                        current[position] ?: BannerAdItem(position, BannerAdCallbacks(::onBannerAdEvent), provider)
                    }
                }
                items = buildList {
                    for (comment in comments) {
                        // Banner map keys are comment ids, so each banner goes directly before the
                        // comment with that id.
                        banners[comment.id]?.let { add(it) }
                        add(comment)
                    }
                }
            }
        }
        // Null, empty or ad-free input is passed through unchanged.
        items
    }

    val scrollToCommentPositionEvent = scrollToCommentRequests.map { request ->
        if (!request.byCommentId) {
            CommentScrollPosition(request.position, request.smooth)
        } else {
            // Waits until the comment appears in the list, giving up after the timeout.
            val foundPosition = withTimeoutOrNull(5.seconds) {
                var position: Int? = null
                while (position == null) {
                    position = commentItems.value
                        ?.indexOfFirst { it is UiComment && it.id == request.position }
                        ?.takeIf { it != -1 }
                    delay(16)
                }
                position
            }
            foundPosition?.let { CommentScrollPosition(it, request.smooth) }
        }
    }

    fun onTranslateButtonClick(comment: UiComment) {
        viewModelScope.launch {
            // Repeated taps are ignored while a translation is running.
            if (!comment.isTranslatable || comment.isTranslationInProgress) {
                return@launch
            }
            if (comment.isTranslationShown) {
                if (comment.originalText != null) {
                    switchCommentText(comment.id, true)
                } else {
                    loadOriginalText(comment.id)
                }
                return@launch
            }
            // A cached translation is reused unless marked outdated; otherwise it is requested
            // again.
            if (comment.translatedText != null && !comment.isTranslationOutdated) {
                switchCommentText(comment.id, false)
            } else {
                translateComments(listOf(comment.id))
            }
        }
    }

    fun onVoteCommentButtonClick(comment: UiComment, vote: VoteState) {
        viewModelScope.launch {
            val voteCommentDeferred = async {
                commentsRepository.voteComment(contentType, comment.id, vote.isPositive)
            }
            voteCommentDeferred.await()
        }
    }

    fun reportComment(commentId: Int, reasons: List<String>) {
        viewModelScope.launch {
            // With no reasons nothing is sent and the progress flag is left untouched.
            if (reasons.isEmpty()) {
                return@launch
            }
            reportInProgress.update { true }
            when (val result = reportsRepository.reportComment(commentId, reasons, contentType)) {
                is Success -> {
                    commentsLoader.reload()
                    commentReportedEvent.emit(Unit)
                }
                is Failure -> errorEvents.emit(result.error)
            }
            reportInProgress.update { false }
        }
    }
}
