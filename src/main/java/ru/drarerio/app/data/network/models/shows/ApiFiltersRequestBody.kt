/*
 * Holds optional show-filter criteria as mutable nullable fields, each defaulting to null, so a
 * caller sets only the criteria it needs.
 */
package ru.drarerio.app.data.network.models.shows

data class ApiFiltersRequestBody(
    var network: Int? = null,
    var genre: Int? = null,
    var country: String? = null,
    var year: Int? = null,
    var watching: Int? = null,
    var category: String? = null,
    var status: String? = null,
    var sort: String? = null,
    var query: String? = null,
    var embed: Boolean? = null,
    var providers: List<String>? = null
)
