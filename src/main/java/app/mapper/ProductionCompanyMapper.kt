/*
 * Maps a network production company to UI form, defaulting a missing title to an empty string and
 * a missing id to 0.
 */
package app.mapper

import app.domain.UiMovieProductionCompany
import ru.drarerio.app.data.network.models.movies.ApiMovieProductionCompany

class ProductionCompanyMapper : Mapper<ApiMovieProductionCompany, UiMovieProductionCompany> {

    override suspend fun map(from: ApiMovieProductionCompany) =
        UiMovieProductionCompany(
            title = from.title ?: "",
            id = from.id ?: 0
        )
}
