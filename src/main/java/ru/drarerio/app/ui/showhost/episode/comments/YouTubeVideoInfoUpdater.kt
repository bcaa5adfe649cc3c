/*
 * Fetches video info for a URL and writes it into the comment whose id equals commentId inside the
 * view model's mutable comments state. A blank or null URL exits before any request. The request
 * runs once, then the state is updated through a mutable copy of the list. A success whose data
 * reports an empty preview is also sent to analytics with the host type, episode id, comment id
 * and URL.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.analytics.AnalyticsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import app.ui.model.UiComment
import app.result.Failure
import app.result.Success
import app.utils.ItemsUpdater

/**
 * Апдейтер информации о видео по урлу для коммента с заданным id
 */
internal class YouTubeVideoInfoUpdater(
    private val url: String?,
    private val viewModel: CommentsViewModel,
    private val commentId: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Пустой урл обновлять не будем
        if (url.isNullOrBlank()) return

        // The request happens before update, so the update lambda, which may rerun on concurrent
        // changes, makes no network call.
        val result = viewModel.videoApi.getVideoByUrl(url)

        // A null comments list stays null; otherwise the edited copy becomes the new value.
        viewModel.mutableComments.update {
            it?.toMutableList()?.also { items ->
                ItemsUpdater.updateItems(
                    position = null,
                    allItems = items,
                    predicate = { item, _ -> item is UiComment && item.id == commentId },
                    action = { item, index ->
                        if (item is UiComment) when (result) {
                            // При успешном ответе с пустым превью сообщаем в аналитику
                            is Success -> {
                                // Comparing to true skips the report when data or its flag is
                                // null.
                                if (result.data?.isEmptyPreview == true) AnalyticsUtils.reportVideoNotFound(
                                    commentType = viewModel.hostType,
                                    contentId = viewModel.episodeId,
                                    commentId = commentId,
                                    videoUrl = url,
                                )

                                // Both outcomes set youTubeVideoUrl; only success also attaches
                                // the video info.
                                items[index] = item.copy(youTubeVideoUrl = url, youTubeVideoInfo = result.data)
                            }
                            is Failure -> items[index] =
                                item.copy(youTubeVideoUrl = url)
                        }
                    },
                )
            }
        }
    }
}
