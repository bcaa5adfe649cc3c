/*
 * Holds the filters, sort order and text query for a show search as an ApiSearch; every field is
 * nullable, so any criterion can be left out.
 */
package ru.drarerio.app.data.network.models.shows

import ru.drarerio.app.data.network.models.common.ApiSearch

data class ApiShowSearch(
    val network: Int?,
    val genre: Int?,
    val country: String?,
    val year: Int?,
    val watching: Int?,
    val category: String?,
    val status: String?,
    val sort: String?,
    val query: String?,
    val embed: Boolean?,
    val providers: List<String>?,
    val jwProviders: List<String>?,
    val watchStatus: String?,
) : ApiSearch
