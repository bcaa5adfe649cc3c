/*
 * List row carrying a watched date plus change, move and female flags.
 */
package app.ui.model

import java.time.LocalDateTime

data class EpisodeWatchedDateItem(
    val watchedDate: LocalDateTime,
    val isChangeButtonAvailable: Boolean,
    val isMoveWatchedDateAvailable: Boolean,
    val isFemale: Boolean
) : ListItem
