package ru.drarerio.app.data.network.models.common

import ru.drarerio.app.data.network.models.movies.ApiMovieSummary
import ru.drarerio.app.data.network.models.news.ApiNewsSummary

/**
 * Комментарий.
 * Может быть комментарием к шоу, эпизоду, новости или фильму.
 */
data class ApiComment(
    val id: Int?,
    val showId: Int? = null,
    val episodeId: Int? = null,
    val newsId: Int? = null,
    val movieId: Int? = null,
    val user: ApiUser?,
    val comment: String?,
    val translatedComment: String?,
    val currentComment: String?,
    val isTranslated: Boolean,
    val image: String?,
    val imageInfo: ApiImageInfo?,
    val parentId: Int?,
    val createdAt: String?,
    val statusId: Int?,
    val isNew: Boolean?,
    val isMyPlus: Boolean?,
    val isMyMinus: Boolean?,
    val isMyComment: Boolean?,
    val isMyMention: Boolean?,
    val rating: Int?,
    val isBad: Boolean?,
    val isBlocked: Boolean?,
    val isEditable: Boolean?,
    val isDeleted: Boolean?,
    val language: String?,
    val originalLanguage: String?,
    val show: ApiShowSummary?,
    val episode: ApiEpisodeSummary?,
    val news: ApiNewsSummary?,
    val movie: ApiMovieSummary?,
    val hasMarkdown: Boolean?,
)
