/*
 * Holds one episode's per-user state from the network, with every field nullable, including an
 * attached note.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.notes.ApiNote

data class ApiProfileEpisode(
    val id: Int?,
    val watchDate: String?,
    val rating: Int?,
    val isMoveAble: Boolean?,
    val isFavorite: Boolean?,
    val isAddedToList: Boolean?,
    val isIgnored: Boolean?,
    val note: ApiNote?,
)
