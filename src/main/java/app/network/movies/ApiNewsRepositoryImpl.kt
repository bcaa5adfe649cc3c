/*
 * Maps news calls to service.call, and every call sends lang. Searches, counts and the show and
 * movie feeds all go through NEWS_GET or NEWS_COUNT with an ApiSearchRequestBody. The answers are
 * parsed with the private type tokens at the end of this file.
 */
package app.network.movies

import api.NewsApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.result.Result
import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiSearchRequestBody
import ru.drarerio.app.data.network.models.news.ApiNewsArticle
import ru.drarerio.app.data.network.models.news.ApiNewsCategory
import ru.drarerio.app.data.network.models.news.ApiNewsSummary

/**
 * News articles, their categories and related news (news.*).
 */
class ApiNewsRepositoryImpl(
    private val service: DrareRioServiceApi,
) : NewsApi {

    /**
     * countNews takes the same search body and lang, but without page and pageSize.
     */
    override suspend fun fetchNewsByTitle(search: ApiSearchRequestBody, page: Int, pageSize: Int, lang: String): Result<List<ApiNewsSummary>> =
        service.call(ApiSchema.NEWS_GET, ApiParams(search = search, page = page, pageSize = pageSize, lang = lang), NewsSummaryListTypeToken().type)

    override suspend fun countNews(search: ApiSearchRequestBody, lang: String): Result<Int> =
        service.call(ApiSchema.NEWS_COUNT, ApiParams(search = search, lang = lang), IntegerTypeToken().type)

    override suspend fun fetchNewsCategories(lang: String): Result<List<ApiNewsCategory>> =
        service.call(ApiSchema.NEWS_CATEGORIES, ApiParams(lang = lang), NewsCategoryListTypeToken().type)

    /**
     * Builds a search body holding only showId and sends no page or pageSize.
     */
    override suspend fun fetchShowNews(showId: Int, lang: String): Result<List<ApiNewsSummary>> =
        service.call(ApiSchema.NEWS_GET, ApiParams(search = ApiSearchRequestBody(showId = showId), lang = lang), NewsSummaryListTypeToken().type)

    /**
     * Same as fetchShowNews, with movieId in the search body instead of showId.
     */
    override suspend fun fetchMovieNews(movieId: Int, lang: String): Result<List<ApiNewsSummary>> =
        service.call(ApiSchema.NEWS_GET, ApiParams(search = ApiSearchRequestBody(movieId = movieId), lang = lang), NewsSummaryListTypeToken().type)

    override suspend fun fetchNews(newsId: Int, lang: String, contentAlias: String): Result<ApiNewsArticle> =
        service.call(ApiSchema.NEWS_GET_BY_ID, ApiParams(newsId = newsId, lang = lang), NewsArticleTypeToken().type)

    /**
     * count is nullable and goes out as given, null included.
     */
    override suspend fun fetchNewsAbout(newsId: Int, count: Int?, lang: String): Result<List<ApiNewsSummary>> =
        service.call(ApiSchema.NEWS_RELATED, ApiParams(newsId = newsId, count = count, lang = lang), NewsSummaryListTypeToken().type)
}

/**
 * fetchNewsByTitle, fetchShowNews, fetchMovieNews and fetchNewsAbout all share this token, since
 * each answers a list of ApiNewsSummary.
 */
private class NewsSummaryListTypeToken : TypeToken<List<ApiNewsSummary>>()

private class NewsCategoryListTypeToken : TypeToken<List<ApiNewsCategory>>()

private class NewsArticleTypeToken : TypeToken<ApiNewsArticle>()
