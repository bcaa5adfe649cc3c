/*
 * For each emitted id list, waits, then loads and marks as viewed only the ids that are also
 * currently visible.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Сборщик событий рефреша
 */

internal class RefreshCollector(
    private val viewModel: CommentsViewModel,
) : FlowCollector<List<Int>> {
    override suspend fun emit(value: List<Int>) = handleIds(value)

    private suspend fun handleIds(ids: List<Int>) {
        // The visible ids are read after this delay of startTimestamp plus 100, so they reflect
        // the state after the wait.
        delay(viewModel.startTimestamp.plus(100))

        val visibleIds = viewModel.visibleIdsState.value
        if (ids.isEmpty() || visibleIds.isEmpty()) return

        // Keeps the visible ids' order, for example visible 5,7,9 and ids 9,5 give [5,9].
        val preparedIds = visibleIds.intersect(ids).toList()

        viewModel.delegateLoadComments(preparedIds)
        viewModel.delegateMarkCommentsViewed(preparedIds)
    }
}
