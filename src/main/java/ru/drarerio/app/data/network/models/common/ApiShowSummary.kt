package ru.drarerio.app.data.network.models.common

import app.ui.model.ShowStatus
import app.ui.model.ShowSummary
import ru.drarerio.app.data.network.models.ApiShowStatus
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus

/**
 * Every field is nullable, so a partial server payload still parses; defaults are applied only in
 * toUi.
 */
data class ApiShowSummary(
    val id: Int?,
    val title: String?,
    val titleOriginal: String?,
    val status: ApiShowStatus?,
    val totalSeasons: Int?,
    val genreIds: List<Int>?,
    val genres: List<ApiGenre>?,
    val year: Int?,
    val watching: Int?,
    val voted: Int?,
    val rating: Float?,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val images: List<String>?,
    val onlineCount: Int?,
    val promoUrl: String?,
    val category: String?,
    val watchStatus: ApiShowWatchStatus?,
    val audience: Float?,
    val country: String?,
    val countryTitle: String?,
    val canRate: Boolean?,
    val season: Int?,
) {
    /**
     * A missing status becomes ENDED and missing counts become 0. year, audience, season,
     * promoUrl, category and watchStatus stay nullable. imageUrl is the first entry of images, or
     * null if the list is empty or absent. rolesForPerson is always empty here.
     */
    fun toUi() = ShowSummary(
        id = this.id ?: 0,
        title = this.title?.trim() ?: "",
        titleOriginal = this.titleOriginal?.trim() ?: "",
        status = this.status?.toUiShowStatus() ?: ShowStatus.ENDED,
        totalSeasons = this.totalSeasons ?: 0,
        genres = this.genres?.mapNotNull { it.toUi() },
        year = this.year,
        watching = this.watching ?: 0,
        voted = this.voted ?: 0,
        rating = this.rating ?: 0f,
        imageHash = this.images?.firstOrNull(),
        blurHash = this.imageInfo?.blurhash,
        onlineCount = this.onlineCount ?: 0,
        promoUrl = this.promoUrl,
        category = this.category,
        watchStatus = this.watchStatus?.toUiShowWatchStatus(),
        audience = this.audience,
        country = this.country ?: "",
        countryTitle = this.countryTitle ?: "",
        rolesForPerson = emptyList(),
        canRate = this.canRate ?: false,
        season = this.season,
    )
}
