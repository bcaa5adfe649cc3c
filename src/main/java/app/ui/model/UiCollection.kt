/*
 * Immutable UI item for a collection that groups movie and show summaries with optional image
 * data.
 */
package app.ui.model

import app.domain.UiMovieSummary

data class UiCollection(
    val id: Int,
    val name: String,
    val description: String,
    val image: String?,
    val imageInfo: UiImageInfo?,
    val movies: List<UiMovieSummary>,
    val shows: List<ShowSummary>
) : UiItem
