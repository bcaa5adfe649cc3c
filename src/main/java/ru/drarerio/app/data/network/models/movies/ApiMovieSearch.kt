/*
 * Describes movie search filters as an ApiSearch; every field is nullable, so any filter can be
 * left unset.
 */
package ru.drarerio.app.data.network.models.movies

import ru.drarerio.app.data.network.models.common.ApiSearch

data class ApiMovieSearch(
    val country: String?,
    val genre: Int?,
    val productionCompany: Int?,
    val query: String?,
    val sort: String?,
    val status: String?,
    val notStatus: String?,
    val watching: Int?,
    val year: Int?,
    val startYear: Int?,
    val endYear: Int?,
    val providers: List<String>?,
    val jwProviders: List<String>?,
    val watchStatus: String?,
) : ApiSearch {

    companion object {
        /**
         * Sets every filter to null, giving a search with no criteria that callers can copy while
         * filling in only the fields they need.
         */
        val NULL = ApiMovieSearch(
            country = null,
            genre = null,
            productionCompany = null,
            query = null,
            sort = null,
            status = null,
            notStatus = null,
            watching = null,
            year = null,
            startYear = null,
            endYear = null,
            providers = null,
            jwProviders = null,
            watchStatus = null,
        )
    }
}
