/*
 * Loads a news article only after two restriction checks pass. A direct DrareRioApi metadata call
 * runs first, before anything starts. After that, the SiteApi metadata lookup runs in parallel
 * with the article request, and a true flag from either check blocks the result.
 */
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
import ru.drarerio.app.data.network.models.news.ApiNewsArticle

class NewsRepository @Inject constructor(
    private val api: DrareRioApi,
    private val siteApi: SiteApi
) {

    suspend fun getNewsById(newsId: Int, slug: String, image: String?): Result<ApiNewsArticle> = coroutineScope {
        // Проверка ограничения по сохранённым метаданным
        val pcUrl = UrlFactory.instance.buildScreenUrl(UrlFactory.Screen.NEWS, newsId, slug).toString()
        // A null reply passes this check, because comparing null with true gives false.
        val metaResponse = api.getMetaDetail(pcUrl)
        if (metaResponse?.isRestricted == true) {
            return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)
        }

        val metaDataAsync = async(Dispatchers.IO) { siteApi.getMetaDetail(pcUrl) }
        val newsFromApiAsync = async(Dispatchers.IO) { getNewsByIdDeferred(newsId, image) }

        val dataResult = metaDataAsync.await()

        if (dataResult !is Success) {
            // A failed site lookup is returned even if the article request succeeded;
            // coroutineScope still waits for that request first.
            return@coroutineScope dataResult.retype()
        }

        if (dataResult.data.isRestricted == true) {
            return@coroutineScope Failure(DrareRioError.CONTENT_RESTRICTED)
        }

        return@coroutineScope newsFromApiAsync.await()
    }
}
