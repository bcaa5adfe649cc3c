package app.env

import app.ui.model.Genre
import app.ui.model.ListItem
import app.ui.model.ShowSummary
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiProfileEpisode
import app.ui.model.UiShowTrends
import app.ui.model.UiYouTubeVideoInfo
import app.ui.model.UnwatchedEpisodesContainer
import app.result.Result
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import ru.drarerio.app.ui.showhost.show.ShowScreenState

interface ShowApi {
    // Получить следующие эпизоды сериалов
    suspend fun getUpcomingEpisodes(count: Int, days: Int): Result<UiShowTrends>

    // Получить информацию об эпизоде
    suspend fun getEpisode(episodeId: Int): Result<UiProfileEpisode>

    // Получить список просмотренных шоу
    suspend fun getWatchedShows(): Result<List<ShowSummary>>

    // Данные по ID шоу
    suspend fun getEpisodeCounts(): Result<Map<Int, Genre>>

     // Проверить, находится ли шоу в избранном
    suspend fun isShowFavorite(showId: Int): Result<Boolean>

    // Проверить, отслеживается ли шоу
    suspend fun isShowFollowed(showId: Int, fromCache: Boolean): Result<Boolean>

    // Проверить, скрыто ли шоу
    suspend fun isShowHidden(showId: Int): Result<Boolean>

    // Получить шоу человека
    suspend fun getPersonShows(personId: Int): Result<List<ListItem>>

    // Получить сезон шоу
    suspend fun getSeason(showId: Int, seasonNumber: Int?): Result<UnwatchedEpisodesContainer>

    // Получить эпизоды сезона
    suspend fun getSeasonEpisodes(
        showId: Int,
        seasonNumber: Int,
        fromCache: Boolean,
        forceFromCache: Boolean,
    ): Result<List<UiEpisodeSummary>>

    // Проверить, находится ли шоу в коллекции
    suspend fun isShowInCollection(showId: Int): Result<Boolean>

    // Получить список ID по эпизоду
    suspend fun getEpisodeIds(episodeId: Int): Result<List<Int>>

    // Проверить, находится ли шоу в списке на просмотр
    suspend fun isShowWatchlisted(showId: Int): Result<Boolean>

    // Получить видеоролики шоу или фильма
    suspend fun getShowVideos(
        showId: Int?,
        movieId: Int?,
        useOEmbedApi: Boolean,
    ): Result<List<UiYouTubeVideoInfo>>

    // Получить ID эпизодов сезона
    suspend fun getSeasonEpisodeIds(showId: Int, seasonNumber: Int): Result<List<Int>>

    // Получить данные шоу для экрана
    suspend fun getShowColors(
        showId: Int,
        seasonNumber: Int?,
        showColors: AdaptiveColors?,
    ): Result<ShowScreenState.ShowData>

    // Проверить, находится ли шоу в архиве
    suspend fun isShowArchived(showId: Int): Result<Boolean>
}
