/*
 * Holds what a poster list item shows for a movie or show and derives watched, released and
 * finished flags from it. Sealed watch and release wrappers let one item type carry either movie
 * or show enums, and each derived flag branches on the wrapper present.
 */
package app.domain

import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.ui.model.ListItem
import app.ui.model.ShowStatus

data class ContentPosterItem(
    val imageHash: String?,
    val blurhash: String?,
    val title: String,
    val titleOriginal: String,
    val watchStatus: WatchStatus,
    val status: ReleaseStatus,
    val watchCount: Int,
    val isWatchStatusChanging: Boolean,
    val isRatingChanging: Boolean,
    val isFemale: Boolean,
    val isTrending: Boolean,
    val isTop250: Boolean,
    val canRate: Boolean,
) : ListItem {
    val isWatched = when (val watchStatus = watchStatus) {
        is WatchStatus.Movie -> watchStatus.status == MovieWatchStatus.WATCHED
        is WatchStatus.Show -> watchStatus.status == ShowWatchStatus.WATCHED
    }

    /**
     * A null release status counts as not released, and a show counts as released only when ended.
     */
    val isReleased = when (val showStatus = status) {
        is ReleaseStatus.Movie -> showStatus.status == MovieStatus.RELEASED
        is ReleaseStatus.Show -> showStatus.status == ShowStatus.ENDED
    }

    /**
     * For example, a watched, released item with watchCount 0 is not finished.
     */
    val isFinished = isWatched && isReleased && watchCount > 0

    sealed interface WatchStatus {
        data class Movie(
            val status: MovieWatchStatus,
        ) : ContentPosterItem.WatchStatus

        data class Show(
            val status: ShowWatchStatus,
        ) : ContentPosterItem.WatchStatus
    }

    sealed interface ReleaseStatus {
        data class Movie(
            val status: MovieStatus?,
        ) : ReleaseStatus

        data class Show(
            val status: ShowStatus?,
        ) : ReleaseStatus
    }
}
