/*
 * Models a show from the network layer, with a nested network type, and converts it into the
 * lighter ApiShowSummary by copying a subset of its fields and filling the remaining slots with
 * fixed values.
 */
package ru.drarerio.app.data.network.models.common

import ru.drarerio.app.data.network.models.ApiSeasonCounts
import ru.drarerio.app.data.network.models.ApiShowStatus

/**
 * Only id, title, titleOriginal and totalSeasons are non-null; every other field can be absent.
 */
data class ApiShow(
    val id: Int,
    val title: String,
    val titleOriginal: String,
    val totalSeasons: Int,
    val status: ApiShowStatus?,
    val description: String?,
    val country: String?,
    val countryTitle: String?,
    val started: String?,
    val ended: String?,
    val year: Int?,
    val kinopoiskId: Int?,
    val kinopoiskRating: Double?,
    val kinopoiskVoted: Int?,
    val kinopoiskUrl: String?,
    val tvrageId: Int?,
    val imdbId: Int?,
    val imdbRating: Double?,
    val imdbVoted: Int?,
    val imdbUrl: String?,
    val watching: Int?,
    val watchingTotal: Int?,
    val voted: Int?,
    val rating: Float?,
    val runtime: Int?,
    val runtimeTotal: String?,
    val image: String?,
    val images: List<String>?,
    val imageInfo: ApiImageInfo?,
    val genreIds: List<Int>?,
    val genres: List<ApiGenre>?,
    val episodes: List<ApiEpisodeSummary>?,
    val network: ApiNetwork?,
    val onlineLinks: List<ApiOnlineLink>?,
    val onlineLinkExclusive: ApiOnlineLink?,
    val promoUrl: String?,
    val seasonCounts: List<ApiSeasonCounts>?,
    val top250: Boolean?,
    val trends: Boolean?,
    val canRate: Boolean?,
) {
    /**
     * Only id is required; title, country and alias may be null.
     */
    data class ApiNetwork(
        val id: Int,
        val title: String?,
        val country: String?,
        val alias: String?,
    )

    /**
     * Arguments are positional, so their order must match ApiShowSummary's constructor; swapping
     * same-typed neighbours such as year and watching (both Int?) would still compile but misplace
     * data. Description, network, episodes and online links are not carried over, and unmatched
     * slots get 0 or null.
     */
    fun toApiShowSummary(): ApiShowSummary = ApiShowSummary(
        id,
        title,
        titleOriginal,
        status,
        totalSeasons,
        genreIds,
        genres,
        year,
        watching,
        voted,
        rating,
        image,
        imageInfo,
        images,
        0,
        promoUrl,
        null,
        null,
        null,
        null,
        null,
        canRate,
        null,
    )
}
