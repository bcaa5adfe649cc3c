package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.notes.ApiNote
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus

/**
 * The signed-in user's state of one show (profile.Show). isAdded is filled in by the app from the
 * user lists.
 */
data class ApiProfileShow(
    val id: Int?,
    val watchStatus: ApiShowWatchStatus?,
    val rating: Float?,
    val watchCount: Int?,
    val isFavorite: Boolean?,
    val isAdded: Boolean?,
    val note: ApiNote?,
)
