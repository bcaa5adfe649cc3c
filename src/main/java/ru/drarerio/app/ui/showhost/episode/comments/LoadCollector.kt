/*
 * Passes the stored ids, as a list in set iteration order, to the view model's
 * delegateFetchCommentsByIds and returns its result.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import kotlinx.coroutines.CoroutineScope

/**
 * Сборщик событий загрузки
 */
internal class LoadCollector(
    private val viewModel: CommentsViewModel,
    private val ids: Set<Int>,
) {
    suspend operator fun invoke(scope: CoroutineScope) =
        viewModel.delegateFetchCommentsByIds(ids.toList())
}
