/*
 * Holds a show's display data as a list item and converts it into the search-row and small
 * draggable item forms. Both converters wrap this same instance as the show. Genres, year, image
 * hashes, watch status and season may be null, so callers must handle those cases.
 */
package app.ui.model

import app.model.ShowWatchStatus
import java.time.LocalDate

data class ShowSummary(
    val id: Int,
    val title: String,
    val titleOriginal: String,
    val status: ShowStatus,
    val totalSeasons: Int,
    val genres: List<Genre>?,
    val year: Int?,
    val watching: Int,
    val voted: Int,
    val rating: Float,
    val imageHash: String?,
    val blurHash: String?,
    val onlineCount: Int,
    val promoUrl: String?,
    val category: String?,
    val watchStatus: ShowWatchStatus?,
    val audience: Float?,
    val country: String,
    val countryTitle: String,
    val rolesForPerson: List<String>,
    val canRate: Boolean,
    val season: Int?
) : ListItem {

    /**
     * Builds a SearchShowItem from this summary, also passing its countryTitle.
     */
    fun toShowItem(date: LocalDate? = null): SearchShowItem {
        return SearchShowItem(
            show = this,
            countryTitle = countryTitle,
        )
    }

    /**
     * Items built here always have isDeleting set to false.
     */
    fun toDraggableItem(isDragAvailable: Boolean, isLongClickAvailable: Boolean): ShowSmallItem {
        // The caller decides whether drag and long-click are available.
        return ShowSmallItem(
            show = this,
            isDeleting = false,
            isDragAvailable = isDragAvailable,
            isLongClickAvailable = isLongClickAvailable,
        )
    }
}
