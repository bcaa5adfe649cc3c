/*
 * While refresh is true, emits a non-manual ViewCommentsEvent into the view model's channel every
 * startTimestamp milliseconds until the scope stops being active.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ru.drarerio.app.ui.showhost.episode.comments.CommentsViewModel.ViewCommentsEvent

/**
 * Сборщик событий слежения
 */
internal class ToggleCollector(
    private val scope: CoroutineScope,
    private val viewModel: CommentsViewModel,
) {
    suspend operator fun invoke(refresh: Boolean?): Any {
        // refresh never changes inside the loop, so false or null returns Unit at once and true
        // loops until cancellation.
        while (scope.isActive && refresh == true) {
            viewModel.viewEventChannel.emit(
                ViewCommentsEvent(byManualViewing = false),
            )
            delay(viewModel.startTimestamp)
        }
        return Unit
    }
}
