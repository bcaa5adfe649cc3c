/*
 * UI model of a profile episode with watch, rating, flag and note state.
 */
package app.ui.model

import java.time.OffsetDateTime

data class UiProfileEpisode(
    val id: Int?,
    val watchDate: OffsetDateTime?,
    val rating: Int,
    val isMovable: Boolean,
    val isFavorite: Boolean,
    val isIgnored: Boolean,

    val note: NoteItem?,
)
