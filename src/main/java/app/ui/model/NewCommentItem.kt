/*
 * Models list rows that report new comments on a show episode, a movie or a news entry. Each
 * subclass reads the cover image hash and blur hash from the content it wraps, picks its own image
 * category, and passes these down to the shared base constructor together with the counts and the
 * push-highlight flag. Every variant uses the medium cover cell image size, since none of them
 * overrides that default.
 */
package app.ui.model

import app.content.ImageCategory
import app.content.ImageSize
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import app.domain.UiMovieSummary
import ru.drarerio.app.ui.custom.cells.CoverCell

/**
 * repliesCount is a var, so a row can change its reply count in place without being rebuilt.
 */
sealed class NewCommentItem(
    open val newCommentsCount: Int,
    open var repliesCount: Int,
    open val imageHash: String?,
    open val blurHash: String?,
    open val imageType: ImageCategory,
    private val isHighlightedByPush: Boolean,
    val imageSize: ImageSize = CoverCell.Size.M.imageSize,
) : ListItem {

    /**
     * Images come from the show, not the episode, so all episodes of one show share a cover.
     */
    data class EpisodeNewCommentItem(
        val show: ShowSummary,
        val episode: ApiEpisodeSummary,
        val displayOriginalTitles: Boolean,
        override val newCommentsCount: Int,
        override var repliesCount: Int,
        val isHighlightedByPush: Boolean
    ) : NewCommentItem(
        newCommentsCount = newCommentsCount,
        repliesCount = repliesCount,
        imageHash = show.imageHash,
        blurHash = show.blurHash,
        imageType = ImageCategory.SHOWS,
        isHighlightedByPush = isHighlightedByPush,
    )

    /**
     * The movie may be null, and then both the image hash and the blur hash are null.
     */
    data class MovieNewCommentItem(
        val movie: UiMovieSummary?,
        override val newCommentsCount: Int,
        override var repliesCount: Int,
        val isHighlightedByPush: Boolean
    ) : NewCommentItem(
        newCommentsCount = newCommentsCount,
        repliesCount = repliesCount,
        imageHash = movie?.imageHash,
        blurHash = movie?.imageInfo?.blurhash,
        imageType = ImageCategory.MOVIES,
        isHighlightedByPush = isHighlightedByPush,
    )

    /**
     * Each subclass declares its own public isHighlightedByPush because the base property is
     * private, and it passes the same value down.
     */
    data class NewsNewCommentItem(
        val news: UiNewsItem,
        override val newCommentsCount: Int,
        override var repliesCount: Int,
        val isHighlightedByPush: Boolean
    ) : NewCommentItem(
        newCommentsCount = newCommentsCount,
        repliesCount = repliesCount,
        imageHash = news.imageHash,
        blurHash = news.blurHash,
        imageType = ImageCategory.NEWS,
        isHighlightedByPush = isHighlightedByPush
    )
}
