/*
 * Carries a production company's id and title as parsed from the network, both nullable.
 */
package ru.drarerio.app.data.network.models.movies

data class ApiMovieProductionCompany(
    val id: Int?,
    val title: String?,
)
