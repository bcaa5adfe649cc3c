/*
 * Represents a note with an optional linked episode, show or movie, and derives from that link the
 * id, content kind, image category, image hash and cover size used to display it. All derived
 * values are computed once at construction from the first link that is set, checked in the order
 * episode, show, movie.
 */
package app.ui.model

import app.content.ContentKind
import app.content.ImageCategory
import app.domain.UiMovieSummary
import java.time.LocalDateTime
import ru.drarerio.app.ui.custom.cells.CoverCell

data class NoteItem(
    val id: Int,
    val text: String,
    val createdAt: LocalDateTime?,
    val createdAtText: String?,
    val show: ShowSummary?,
    val episode: UiEpisodeSummary?,
    val movie: UiMovieSummary?,
) : EpisodeListItem {
    override fun toString(): String {
        return "NoteItem(id=$id, text=$text, createdAt=$createdAt, createdAtText=$createdAtText, show=$show, episode=$episode, movie=$movie)"
    }

    /**
     * If both an episode and a show are set, the episode wins; if no link is set, every derived
     * value is null.
     */
    val number = when {
        episode != null -> episode.id
        show != null -> show.id
        movie != null -> movie.id
        else -> null
    }
    val type = when {
        episode != null -> ContentKind.EPISODE
        show != null -> ContentKind.SHOW
        movie != null -> ContentKind.MOVIE
        else -> null
    }
    val kind = when (type) {
        ContentKind.SHOW -> ImageCategory.SHOWS
        ContentKind.EPISODE -> ImageCategory.EPISODES
        ContentKind.MOVIE -> ImageCategory.MOVIES
        else -> null
    }
    /**
     * Holds the linked item's image hash.
     */
    val title = when (type) {
        ContentKind.SHOW -> show?.imageHash
        ContentKind.EPISODE -> episode?.imageHash
        ContentKind.MOVIE -> movie?.imageHash
        else -> null
    }
    val cover = if (type != null) CoverCell.Size.M.imageSize else null
}
