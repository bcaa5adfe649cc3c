/*
 * Holds one person as returned by the network layer: identity, optional biographical details,
 * image list and show summaries.
 */
package ru.drarerio.app.data.network.models.shows

import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiPerson (
    val id: Int,
    val name: String,
    val gender: String?,
    val country: String?,
    val birthday: String?,
    val deathday: String?,
    val images: List<String>,
    val bio: String?,
    val shows: List<ApiShowSummary>
)
