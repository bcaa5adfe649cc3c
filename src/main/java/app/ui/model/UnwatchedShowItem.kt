/*
 * Holds list-item state for a show with unwatched episodes, paging them in chunks of 20. Paging
 * values are derived from currentPage and the episode count when the item is built, while title
 * fields read the show summary on each access.
 */
package app.ui.model

import app.content.ImageCategory
import app.content.ImageSize
import app.utils.PageMath
import java.time.OffsetDateTime
import ru.drarerio.app.ui.custom.cells.CoverCell

data class UnwatchedShowItem(
    val show: ShowSummary,
    val episodes: List<UnwatchedEpisodeItem>,
    val unwatchedEpisodesCount: Int,
    val currentPage: Int,
    val isVerticalShow: Boolean,
    val isCompactEpisodes: Boolean,
    val displayOriginalTitles: Boolean,
    val isExpanded: Boolean,
    val runtime: Runtime?,
) : UiItem,
    UiTitled {
    data class Runtime(
        val episodeRuntime: Int,
        val unwatchedHours: Int,
    )

    /**
     * Declared in the body, so it and the derived values below stay out of equals and copy.
     */
    val pageSize = 20
    val nextPage = currentPage + 1
    val pageCount = PageMath.lastPageIndex(episodes.size, pageSize)
    val hasMorePages = currentPage < pageCount

    /**
     * Null when there are no episodes or that episode has no air date.
     */
    val firstEpisodeDate: OffsetDateTime? = episodes.firstOrNull()?.episode?.airDateUTC

    val episodesPage =
        ContentSection.UnwatchedEpisodes(
            showId = show.id,
            isCompactView = isCompactEpisodes,
            data =
                if (isExpanded) {
                    // Pages accumulate: currentPage 1 gives nextPage 2, and take(40) keeps
                    // episodes 0 to 39, or fewer if the list is shorter.
                    episodes.take(nextPage * pageSize).let {
                        if (hasMorePages) {
                            // The load-more row goes last, and only while currentPage is below the
                            // last page index.
                            it +
                                UnwatchedEpisodesLoadMoreItem(
                                    showId = show.id,
                                    isVertical = isVerticalShow,
                                )
                        } else {
                            it
                        }
                    }
                } else {
                    // A collapsed show gets an empty section.
                    emptyList()
                },
        )

    override val itemType: ShowStatus
        get() = show.status

    override val title: String
        get() = show.title

    override val subtitle: String
        get() = show.titleOriginal

    override val rating: Int?
        get() = show.year

    val showTitle = show.imageHash

    val coverUrl = show.blurHash

    val sourceType = ImageCategory.SHOWS

    val coverType: ImageSize = CoverCell.Size.M.imageSize
}
