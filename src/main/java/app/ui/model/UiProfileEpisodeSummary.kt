/*
 * Compact episode state for profile lists, with a precomputed watch-date flag.
 */
package app.ui.model

import java.time.OffsetDateTime

data class UiProfileEpisodeSummary(
    val id: Int,
    val watchDate: OffsetDateTime?,
    val rating: Int,
    val isMoveAble: Boolean,
    val isIgnored: Boolean,
) {
    /**
     * Evaluated at construction, so each copy recomputes it.
     */
    val hasWatchDate: Boolean = watchDate != null
}
