/*
 * Holds a note from the network and maps it to the NoteItem UI model. setParentData returns a copy
 * whose show and episode hold only ids. toUi converts the timestamp and the nested summaries.
 */
package ru.drarerio.app.data.network.models.notes

import app.ui.fragment.formatDateTime
import app.ui.model.NoteItem
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.movies.ApiMovieSummary
import app.util.parseOffsetDateTime
import app.util.toLocalDateTime

data class ApiNote(
    val id: Int,
    val text: String?,
    val createdAt: String?,
    val show: ApiShowSummary?,
    val episode: ApiEpisodeSummary?,
    val movie: ApiMovieSummary?
) {
    // Attaches bare show/episode references that carry only their ids.
    fun setParentData(showId: Int, episodeId: Int?): ApiNote = copy(
        show = ApiShowSummary(
            showId, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null
        ),
        episode = if (episodeId != null) {
            // The episode stub repeats showId so it stays tied to the show stub; a null episodeId
            // leaves episode null.
            ApiEpisodeSummary(
                episodeId, null, showId, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null
            )
        } else {
            null
        }
    )

    fun toUi(): NoteItem {
        // A null createdAt gives a null local time; otherwise it is parsed as an offset date-time
        // and converted to local time.
        val localCreatedAt = createdAt?.let { it.parseOffsetDateTime() }?.toLocalDateTime
        // Missing text becomes an empty string, a missing time shows as N/A, and an absent show,
        // episode or movie stays null.
        return NoteItem(
            id = id,
            text = text ?: "",
            createdAt = localCreatedAt,
            createdAtText = localCreatedAt?.let { it.formatDateTime() } ?: "N/A",
            show = show?.toUi(),
            episode = episode?.toUi(),
            movie = movie?.toUi()
        )
    }
}
