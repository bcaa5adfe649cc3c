/*
 * Unwatched episode row: summary, optional date, checkbox state, current and backup user rating,
 * and layout flags.
 */
package app.ui.model

import java.time.LocalDateTime

data class UnwatchedEpisodeItem(
    val episode: UiEpisodeSummary,
    val uiDate: LocalDateTime?,
    val watchState: CheckBoxState,
    val userRating: Int,
    val userRatingBackup: Int,
    val isVerticalEpisode: Boolean,
    val isCompactView: Boolean
) : ListItem
