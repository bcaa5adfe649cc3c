package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.UiNewsItem

// Loads the movie's news and maps the whole list to UI items; failures pass through.
internal suspend fun ProfileRepositoryImpl.articlesForMovieFetch(
    movieId: Int,
): Result<List<UiNewsItem>> {
    val res = newsRepository.getMovieNews(movieId)
    // On success the whole list is mapped in one call; a Failure is only retyped to the UI list
    // result, with nothing mapped.
    return when (res) {
        is Success -> res.withData(uiNewsSummaryToUiNewsItem.mapList(res.data))
        is Failure -> res.retype()
    }
}
