/*
 * Serves news to the UI by calling the news API and, for article details, an activity API, then
 * turning API results into UI models. Every news API call sends the app language, read through
 * getNewsTitle. Success data goes through the injected summary or article mapper, and failures are
 * handed back retyped without mapping. getNewsDetails runs getNewsById, getRelatedNews and the
 * entity-relations call at the same time and combines them into one article data object.
 */
package app.profile

import app.env.ActivityApi
import app.env.NewsRepository
import app.mapper.NewsArticleMapper
import app.mapper.NewsSummaryMapper
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.UiNewsArticle
import app.ui.model.UiNewsArticleData
import app.ui.model.UiNewsCategory
import app.ui.model.UiNewsSummary
import api.EntityApi
import api.EpisodeBatchApi
import api.NewsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.data.network.models.common.ApiSearchRequestBody

class NewsRepositoryImpl(
    private val preferences: SettingsStore,
    private val apiNewsRepository: NewsApi,
    private val apiBatchRepository: EpisodeBatchApi,
    private val apiNewsSummaryToUiNewsSummary: NewsSummaryMapper,
    private val apiNewsArticleToUiNewsArticle: NewsArticleMapper,
    private val entityRepository: ActivityApi,
) : NewsRepository {

    override suspend fun getNewsList(
        page: Int,
        pageSize: Int,
        showId: Int?,
        movieId: Int?,
        isTrailer: Boolean?,
        category: String?,
    ): Result<List<UiNewsSummary>> {
        // Null filters stay null in the search body. Paging and language go as separate arguments
        // to the call.
        val request = ApiSearchRequestBody(
            showId = showId,
            movieId = movieId,
            category = category,
            isTrailer = isTrailer,
        )

        val result = apiNewsRepository.fetchNewsByTitle(
            search = request,
            page = page,
            pageSize = pageSize,
            lang = getNewsTitle(),
        )
        // On success the whole API list goes through mapList. A Failure is retyped to the list
        // result so the caller gets the same error.
        return when (result) {
            is Success -> Success(apiNewsSummaryToUiNewsSummary.mapList(result.data))
            is Failure -> result.retype()
        }
    }

    override suspend fun getNewsCategoryCount(category: String?): Result<Int> {
        val request = ApiSearchRequestBody(
            category = category,
        )

        // Only the category filter is set here. The count Result is returned as is, because there
        // is no UI model to map it to.
        return apiNewsRepository.countNews(
            search = request,
            lang = getNewsTitle(),
        )
    }

    // Loads the article, related news and emotions in parallel; the first failure is returned.
    override suspend fun getNewsDetails(newsId: Int, contentAlias: String?, fromCache: Boolean): Result<UiNewsArticleData> = coroutineScope {
        // All three jobs start on the IO dispatcher before any await, so their network calls
        // overlap rather than run one after another.
        val newsByIdDeferred = async(Dispatchers.IO) {
            getNewsById(newsId, contentAlias, fromCache)
        }

        val relatedNewsByIdDeferred = async(Dispatchers.IO) {
            getRelatedNews(newsId)
        }

        val relatedEntitiesDeferred = async(Dispatchers.IO) {
            entityRepository.getEntityRelations(
                entityId = newsId,
                entityType = EntityApi.EntityType.NEWS
            )
        }

        // Results are checked in await order, so an article failure is returned even if a later
        // job failed first. Because of coroutineScope, the return still waits for the other
        // children to finish. Example: if the article fails and related news succeeds, the caller
        // gets the article's failure and no partial data.
        val newsDetails = when (val result = newsByIdDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }

        val relatedByMovieId = when (val result = relatedNewsByIdDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }

        val relatedEntities = when (val result = relatedEntitiesDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }

        // The entity relations for this news id fill the emotions field.
        val result = UiNewsArticleData(
            article = newsDetails,
            relatedNews = relatedByMovieId,
            emotions = relatedEntities,
        )

        Success(result)
    }

    // Language of the app, sent with every news request.
    override suspend fun getNewsTitle(): String {
        return preferences.appLanguage.apiValue
    }

    override suspend fun getNewsBanners(): Result<List<UiNewsCategory>> {
        // Each category is converted with toUi, not with an injected mapper.
        val result = apiNewsRepository.fetchNewsCategories(lang = getNewsTitle())
        return when (result) {
            is Success -> Success(result.data.map { it.toUi() })
            is Failure -> result.retype()
        }
    }

    suspend fun getNewsById(newsId: Int, contentAlias: String?, fromCache: Boolean): Result<UiNewsArticle> {
        // A null contentAlias becomes an empty string before the request.
        val result = apiNewsRepository.fetchNews(
            newsId = newsId,
            lang = getNewsTitle(),
            contentAlias = contentAlias.orEmpty(),
        )
        return when (result) {
            is Success -> Success(apiNewsArticleToUiNewsArticle.toUiArticle(result.data))
            is Failure -> result.retype()
        }
    }

    suspend fun getRelatedNews(newsId: Int): Result<List<UiNewsSummary>> {
        // Related items use the same summary mapper as list results.
        val result = apiNewsRepository.fetchNewsAbout(
            newsId = newsId,
            count = 3,
            lang = getNewsTitle(),
        )
        return when (result) {
            is Success -> Success(apiNewsSummaryToUiNewsSummary.mapList(result.data))
            is Failure -> result.retype()
        }
    }

    override suspend fun getShowNews(showId: Int): Result<List<UiNewsSummary>> {
        val result = apiNewsRepository.fetchShowNews(
            showId = showId,
            lang = getNewsTitle(),
        )
        return when (result) {
            is Success -> Success(apiNewsSummaryToUiNewsSummary.mapList(result.data))
            is Failure -> Failure(result.error)
        }
    }

    override suspend fun getMovieNews(movieId: Int): Result<List<UiNewsSummary>> {
        val result = apiNewsRepository.fetchMovieNews(
            movieId = movieId,
            lang = getNewsTitle(),
        )
        // This mirrors getShowNews but filters by movie id.
        return when (result) {
            is Success -> Success(apiNewsSummaryToUiNewsSummary.mapList(result.data))
            is Failure -> Failure(result.error)
        }
    }
}
