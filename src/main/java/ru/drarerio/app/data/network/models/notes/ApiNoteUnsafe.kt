/*
 * Holds a note's id, text, creation time and show and episode summaries; unlike ApiNote, it has no
 * movie field and no conversion methods.
 */
package ru.drarerio.app.data.network.models.notes

import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiNoteUnsafe(
    val id: Int,
    val text: String?,
    val createdAt: String?,
    val show: ApiShowSummary?,
    val episode: ApiEpisodeSummary?
)
