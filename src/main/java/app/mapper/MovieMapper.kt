/*
 * Converts a network movie into the UI movie, handing countries and production companies to
 * injected list mappers and converting status and image info with their own helpers. Missing
 * strings become empty, missing numbers zero and missing lists empty.
 */
package app.mapper

import app.domain.UiMovie
import ru.drarerio.app.data.network.models.movies.ApiMovie

class MovieMapper(
    private val apiCountryToUiMovieCountry: MovieCountryMapper,
    private val apiMovieProductionCompanyToUiMovieProductionCompany: ProductionCompanyMapper
) : Mapper<ApiMovie, UiMovie> {

    override suspend fun map(from: ApiMovie): UiMovie {
        return from.let {
            // Some fields break the default pattern: year, status and imageInfo may stay null,
            // top-250 and trending are set only by an explicit true, and canRate defaults to true,
            // so a movie counts as rateable unless the API says false.
            UiMovie(
                id = it.id ?: 0,
                title = it.title ?: "",
                titleOriginal = it.titleOriginal ?: "",
                description = it.description ?: "",
                status = it.status?.toUiMovieStatus(),
                countries = apiCountryToUiMovieCountry.mapList(it.countries),
                productionCompanies = apiMovieProductionCompanyToUiMovieProductionCompany.mapList(it.productionCompanies),
                releaseDate = it.releaseDate ?: "",
                year = it.year,
                kinopoiskId = it.kinopoiskId ?: 0,
                kinopoiskRating = it.kinopoiskRating ?: 0f,
                kinopoiskVoted = it.kinopoiskVoted ?: 0,
                kinopoiskUrl = it.kinopoiskUrl ?: "",
                imdbId = it.imdbId ?: "",
                imdbRating = it.imdbRating ?: 0f,
                imdbVoted = it.imdbVoted ?: 0,
                imdbUrl = it.imdbUrl ?: "",
                watched = it.watched ?: 0,
                watchingTotal = it.watchingTotal ?: 0,
                voted = it.voted ?: 0,
                rating = it.rating ?: 0f,
                runtime = it.runtime ?: 0,
                runtimeText = it.runtimeText ?: "",
                image = it.image ?: "",
                imageInfo = it.imageInfo?.toUi(),
                genreIds = it.genreIds ?: emptyList(),
                onlineLinks = it.onlineLinks ?: emptyList(),
                commentsTotal = it.commentsTotal ?: 0,
                commentsNew = it.commentsNew ?: 0,
                isTop250 = it.top250 == true,
                isTrending = it.trends == true,
                canRate = it.canRate ?: true
            )
        }
    }
}
