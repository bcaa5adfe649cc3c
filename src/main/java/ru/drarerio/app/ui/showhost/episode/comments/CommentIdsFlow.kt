/*
 * Adapts a flow of index ranges into a flow of comment id sets, wrapping each collector in a
 * CommentIdsCollector.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CommentIdsFlow(
    private val source: Flow<IntRange>,
    private val viewModel: CommentsViewModel,
) : Flow<Set<Int>> {
    override suspend fun collect(collector: FlowCollector<Set<Int>>) {
        source.collect(CommentIdsCollector(collector, viewModel))
    }
}
