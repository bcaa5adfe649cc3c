package ru.drarerio.app.data.network.models.common

/**
 * Full show data
 */
data class ApiShowFull(
    val id: Int,
    val title: String,
    val titleOriginal: String,
    val totalSeasons: Int,
    val status: String,
    val description: String?,
    val country: String?,
    val countryTitle: String?,
    val started: String?,
    val ended: String?,
    val year: Int?,
    val kinopoiskId: Int?,
    val kinopoiskRating: Double?,
    val kinopoiskVoted: Int?,
    val kinopoiskUrl: String? = null,
    val tvrageId: Int?,
    val imdbId: Int?,
    val imdbRating: Double?,
    val imdbVoted: Int?,
    val imdbUrl: String? = null,
    val watching: Int?,
    val watchingTotal: Int?,
    val voted: Int?,
    val rating: Double?,
    val runtime: Int?,
    val runtimeTotal: String?,
    val image: String?,
    val genreIds: List<Int>?,
    val episodes: List<ApiEpisode>?,
    
    /** Network/channel info */
    val network: ApiNetwork? = null,
    
    /** Online streaming links */
    val onlineLinks: List<ApiOnlineLink>? = null,
    
    /** Exclusive online link */
    val onlineLinkExclusive: ApiOnlineLink? = null,
    
    /** Promo URL */
    val promoUrl: String? = null,
    
    /** Image URLs */
    val images: List<String>? = null
) {
    /**
     * Network info
     */
    data class ApiNetwork(
        val id: Int,
        val title: String,
        val country: String?
    )
}
