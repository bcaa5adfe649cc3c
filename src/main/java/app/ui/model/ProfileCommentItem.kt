/*
 * Wraps a UiComment as an episode-list row, deriving image and category fields from whichever of
 * news, movie or show it carries.
 */
package app.ui.model

import app.content.ImageCategory
import app.content.ImageSize
import ru.drarerio.app.ui.custom.cells.CoverCell

data class ProfileCommentItem (
    val data: UiComment,
    val displayOriginalTitles: Boolean,
    val imageSize: ImageSize = CoverCell.Size.S.imageSize
) : EpisodeListItem {
    /**
     * Takes the first non-blank imageHash from news, then movie, then show, and is null if all are
     * blank or absent.
     */
    val title: String? = (data.news?.imageHash?.takeIf { it.isNotBlank() }
        ?: data.movie?.imageHash?.takeIf { it.isNotBlank() }
        ?: data.show?.imageHash?.takeIf { it.isNotBlank() })
    val originalTitle: String? =
        (data.news?.blurHash?.takeIf { it.isNotBlank() }
            ?: data.movie?.imageInfo?.blurhash?.takeIf { it.isNotBlank() }
            ?: data.show?.blurHash?.takeIf { it.isNotBlank() })
    /**
     * News wins over movie and movie over show, and an episode alone still maps to SHOWS.
     */
    val sectionType: ImageCategory? = when {
        data.news != null -> ImageCategory.NEWS
        data.movie != null -> ImageCategory.MOVIES
        data.show != null || data.episode != null -> ImageCategory.SHOWS
        else -> null
    }
}
