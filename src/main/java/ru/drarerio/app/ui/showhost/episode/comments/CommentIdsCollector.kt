/*
 * Turns each emitted index range into the set of comment ids needing translation data, reading the
 * view model's comments at emit time and passing the set downstream; a null list still emits an
 * empty set.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import kotlinx.coroutines.flow.FlowCollector
import app.ui.model.UiComment

class CommentIdsCollector(
    private val downstream: FlowCollector<Set<Int>>,
    private val viewModel: CommentsViewModel,
) : FlowCollector<IntRange> {
    override suspend fun emit(value: IntRange) {
        val comments = viewModel.comments.value
        val ids = if (comments == null) {
            emptySet()
        } else {
            comments.mapIndexedNotNull { index, item ->
                when {
                    // For a range 2..4, only UiComments at positions 2 to 4 that are translatable,
                    // not loading, have blank translated text, and are untranslated or outdated
                    // contribute their ids.
                    item is UiComment && index in value && item.isTranslatable && !item.isLoading &&
                            (item.translatedText.isNullOrBlank() && (!item.isTranslated || item.isTranslationOutdated)) ->
                        item.id
                    else -> null
                }
            }.toSet()
        }
        downstream.emit(ids)
    }
}
