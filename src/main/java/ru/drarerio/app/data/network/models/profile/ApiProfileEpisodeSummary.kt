/*
 * Holds a smaller per-episode state from the network, without favorite, list or note fields.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiProfileEpisodeSummary(
    val id: Int?,
    val watchDate: String?,
    val rating: Int?,
    val isMoveAble: Boolean?,
    val isIgnored: Boolean?,
)
