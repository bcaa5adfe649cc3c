/*
 * Network model of a collection in which every field is nullable, including its image info and
 * movie summaries. Nothing here maps or validates it.
 */
package ru.drarerio.app.data.network.models

import ru.drarerio.app.data.network.models.common.ApiImageInfo
import ru.drarerio.app.data.network.models.movies.ApiMovieSummary

data class ApiCollection(
    val id: Int?,
    val name: String?,
    val description: String?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val movies: List<ApiMovieSummary>?
)
