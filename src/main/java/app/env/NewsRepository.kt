/*
 * News contract returning Result-wrapped summaries, article details, banner categories and
 * per-category counts, filtered by show, movie, trailer or category; getNewsTitle alone returns a
 * bare String.
 */
package app.env

import app.result.Result
import app.ui.model.UiNewsArticleData
import app.ui.model.UiNewsCategory
import app.ui.model.UiNewsSummary

interface NewsRepository {

    suspend fun getNewsTitle(): String

    /**
     * Defaults request page 0 with 25 items and no filters; overrides inherit these values, since
     * Kotlin forbids them from redeclaring defaults.
     */
    suspend fun getNewsList(
        page: Int = 0,
        pageSize: Int = 25,
        showId: Int? = null,
        movieId: Int? = null,
        isTrailer: Boolean? = null,
        category: String? = null,
    ): Result<List<UiNewsSummary>>

    suspend fun getShowNews(showId: Int): Result<List<UiNewsSummary>>

    suspend fun getMovieNews(movieId: Int): Result<List<UiNewsSummary>>

    suspend fun getNewsDetails(newsId: Int,contentAlias: String?, fromCache: Boolean): Result<UiNewsArticleData>

    suspend fun getNewsBanners(): Result<List<UiNewsCategory>>

    suspend fun getNewsCategoryCount(category: String?): Result<Int>
}
