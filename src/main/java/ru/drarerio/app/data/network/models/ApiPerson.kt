/*
 * Converts a network person record, where every field may be null, into a UiPerson by filling
 * defaults and parsing the date strings.
 */
package ru.drarerio.app.data.network.models

import app.model.UserGender
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.movies.ApiUserMovieSummary
import app.ui.model.UiPerson
import app.util.DateUtils

data class ApiPerson(
    val id: Int?,
    val name: String?,
    val originalName: String?,
    val gender: String?,
    val country: String?,
    val birthday: String?, // format: "dd.MM.yyyy"
    val deathday: String?, // format: "dd.MM.yyyy"
    val images: List<String>?,
    val bio: String?,
    val shows: List<ApiShowSummary>?,
    val movies: List<ApiUserMovieSummary>?
) {
    /**
     * An absent id becomes 0 and absent names become empty strings, gender falls back to UNKNOWN
     * when fromApiAlias returns null, while country and bio stay nullable.
     */
    fun toUi(): UiPerson = UiPerson(
        id = id ?: 0,
        name = name.orEmpty(),
        originalName = originalName.orEmpty(),
        gender = UserGender.fromApiAlias(gender) ?: UserGender.UNKNOWN,
        country = country,
        birthday = DateUtils.parseLocalDate(birthday, "dd.MM.yyyy"),
        deathday = DateUtils.parseLocalDate(deathday, "dd.MM.yyyy"),
        images = images ?: emptyList(),
        bio = bio,
        shows = (shows ?: emptyList()).map { it.toUi() },
        movies = (movies ?: emptyList()).map { it.toUi() }
    )
}
