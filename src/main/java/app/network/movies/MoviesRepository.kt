package app.network.movies

import app.result.Failure
import app.result.Result
import app.result.Success
import app.utils.UrlFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.movies.ApiMovie

class MoviesRepository @Inject constructor(
    private val api: DrareRioApi,
    private val siteApi: SiteApi,
    private val showApi: ShowApi
) {

    suspend fun getMovieById(movieId: Int): Result<ApiMovie> = coroutineScope {
        // Проверка ограничения по сохранённым метаданным
        val pcUrl = UrlFactory.instance.buildScreenUrl(UrlFactory.Screen.MOVIE, movieId, null).toString()
        val metaResponse = api.getMetaDetail(pcUrl)
        if (metaResponse?.isRestricted == true) {
            return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)
        }

        // Сохранённый фильм
        api.getMovie2(movieId)?.let { return@coroutineScope Success(it) }

        // Three requests run in parallel. An early return below still waits for all of them, since
        // coroutineScope finishes only after its children.
        val metaDataAsync = async(Dispatchers.IO) { siteApi.getMetaDetail(pcUrl) }
        val movieInListsAsync = async(Dispatchers.IO) { getMovieInLists(listOf(movieId)) }
        val movieFromBoxOfficeAsync = async(Dispatchers.IO) { getMovieByIdDeferred(movieId) }

        val dataResult = metaDataAsync.await()
        if (dataResult !is Success) {
            return@coroutineScope dataResult.retype()
        }

        // The restriction is checked before the list and box office results are read, so a
        // restricted movie is never built or saved.
        if (dataResult.data.isRestricted == true) {
            return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)
        }

        val catalogMovieResult = movieInListsAsync.await()
        if (catalogMovieResult !is Success) {
            return@coroutineScope catalogMovieResult.retype()
        }
        // An empty list leaves top250 and trends null.
        val movieInListInfo = catalogMovieResult.data.firstOrNull()

        val boxOfficeResult = movieFromBoxOfficeAsync.await()
        if (boxOfficeResult !is Success) {
            // This is already typed as ApiMovie, so no retype is needed.
            return@coroutineScope boxOfficeResult
        }

        val movie: ApiMovie = boxOfficeResult.data.copy(
            top250 = movieInListInfo?.top250,
            trends = movieInListInfo?.trends
        )

        // Кэширование фильма
        api.saveMovie(movie)


        boxOfficeResult.withData(movie)
    }
}
