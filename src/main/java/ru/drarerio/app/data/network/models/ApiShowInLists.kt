/*
 * Network model flagging whether a show is in trends and in the top 250.
 */
package ru.drarerio.app.data.network.models

data class ApiShowInLists(
    val showId: Int?,
    val trends: Boolean?,
    val top250: Boolean?
)
