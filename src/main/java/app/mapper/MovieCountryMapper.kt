/*
 * Maps a network movie country to UI form, replacing a missing alias or title with an empty
 * string.
 */
package app.mapper

import app.domain.UiMovieCountry
import ru.drarerio.app.data.network.models.movies.ApiMovieCountry

class MovieCountryMapper : Mapper<ApiMovieCountry, UiMovieCountry> {

    override suspend fun map(from: ApiMovieCountry): UiMovieCountry {
        return UiMovieCountry(
            alias = from.alias ?: "",
            title = from.title ?: ""
        )
    }
}
