package app.domain

import app.model.MovieWatchStatus
import app.ui.model.Country
import app.ui.model.FriendRatingItem
import app.ui.model.Genre
import app.ui.model.NoteItem
import app.ui.model.UiCollection
import app.ui.model.UiContentRole
import app.ui.model.UiEmotion
import app.ui.model.UiImageInfo
import app.ui.model.UiJustWatchContent
import app.ui.model.UiNewsItem
import app.ui.model.UiYouTubeVideoInfo
import app.utils.OnlineLinksContainer
import java.time.LocalDate
import java.time.OffsetDateTime

/**
 * Единая модель данных для отображения всех блоков
 */
data class ProfileMovieData(
    val id: Int,
    val title: String,
    val titleOriginal: String,
    val description: String?,
    val status: MovieStatus?,
    val countries: List<UiMovieCountry>,
    val productionCompanies: List<UiMovieProductionCompany>,
    val releaseDate: LocalDate?,
    val isReleased: Boolean,
    val year: Int?,
    val kinopoiskId: Int?,
    val kinopoiskRating: Float,
    val kinopoiskVoted: Int,
    val kinopoiskUrl: String?,
    val imdbId: String?,
    val imdbRating: Float,
    val imdbVoted: Int,
    val imdbUrl: String?,
    val watched: Int, // количество пользователей, которые посмотрели фильм
    val watchingTotal: Int?, // количество пользователей, которые включили в списки
    val watchingTotalAsText: String?,
    val voted: Int, // количество пользователей, которые оценили фильм
    val votedAsText: String?,
    val rating: Float?,
    val runtime: Int,
    val runtimeText: String,
    val imageHash: String?, // hash постера фильма
    val imageInfo: UiImageInfo?, // content image data (width etc.)
    val genres: List<Genre>,
    val cast: List<UiContentRole>, // список актёров
    val onlineLinks: OnlineLinksContainer?,
    val articles: List<UiNewsItem>, // news
    val trailers: List<UiYouTubeVideoInfo>,
    val collections: List<UiCollection>, // подборки
    val justWatchLinks: UiJustWatchContent?, // ссылки на просмотр фильма
    val isAuthorized: Boolean, // пользователь авторизован
    val prefCountry: Country?,
    val ipCountry: String?, // страна которая определена по ip пользователя
    /** статус фильма в списке пользователя */
    val watchStatus: MovieWatchStatus,
    val userRating: Float, // user's rating of the movie
    val isFavorite: Boolean, // добавлен ли фильм в "Любимое"
    val userWatchCount: Int, // сколько раз текущий пользователь посмотрел фильм
    val note: NoteItem?, // заметка текущего пользователя о фильме
    val watchDate: OffsetDateTime?, // when the movie was put as watched
    val commentsTotal: Int, // количество комментариев
    val commentsNew: Int, // новые комментарии, которые текущий пользователь еще не просматривал
    val ratingsFromFriends: List<FriendRatingItem>,
    val emotions: List<UiEmotion>,
    val isTop250: Boolean,
    val isTrending: Boolean,
    val canRate: Boolean
)
