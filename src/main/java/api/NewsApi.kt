/*
 * Declares news reads, and each one takes a language string. It covers title search with paging
 * and its count, which share one ApiSearchRequestBody. It also covers categories, news tied to a
 * show or a movie, a full article and related news.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.common.ApiSearchRequestBody
import ru.drarerio.app.data.network.models.news.ApiNewsArticle
import ru.drarerio.app.data.network.models.news.ApiNewsCategory
import ru.drarerio.app.data.network.models.news.ApiNewsSummary

interface NewsApi {
    suspend fun fetchNewsByTitle(
        search: ApiSearchRequestBody,
        page: Int,
        pageSize: Int,
        lang: String
    ): Result<List<ApiNewsSummary>>

    suspend fun countNews(search: ApiSearchRequestBody, lang: String): Result<Int>

    suspend fun fetchNewsCategories(lang: String): Result<List<ApiNewsCategory>>

    suspend fun fetchShowNews(
        showId: Int,
        lang: String
    ): Result<List<ApiNewsSummary>>

    suspend fun fetchMovieNews(
        movieId: Int,
        lang: String
    ): Result<List<ApiNewsSummary>>

    /**
     * Also takes a contentAlias string, like fetchContentComments in CommentApi.
     */
    suspend fun fetchNews(
        newsId: Int,
        lang: String,
        contentAlias: String
    ): Result<ApiNewsArticle>

    /**
     * count is nullable here, unlike the required pageSize of the title search.
     */
    suspend fun fetchNewsAbout(
        newsId: Int,
        count: Int?,
        lang: String
    ): Result<List<ApiNewsSummary>>
}
