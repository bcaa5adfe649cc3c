package app.data.cache

import app.ui.model.ContentId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ru.drarerio.app.data.network.models.ApiCollection
import ru.drarerio.app.data.network.models.ApiContentRole
import ru.drarerio.app.data.network.models.ApiPerson
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiGenre
import ru.drarerio.app.data.network.models.common.ApiMetaDetail
import ru.drarerio.app.data.network.models.common.ApiShow
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.common.ApiYouTubeVideoInfo
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.lists.ApiListEpisode
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListSearch
import ru.drarerio.app.data.network.models.movies.ApiMovie
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.movies.ApiUserMovie
import ru.drarerio.app.data.network.models.movies.ApiUserRatedMovie
import ru.drarerio.app.data.network.models.news.ApiNewsSummary
import ru.drarerio.app.data.network.models.profile.ApiCommentType
import ru.drarerio.app.data.network.models.profile.ApiProSubscriptionContainer
import ru.drarerio.app.data.network.models.profile.ApiProfileCounters
import ru.drarerio.app.data.network.models.profile.ApiProfileData
import ru.drarerio.app.data.network.models.profile.ApiProfileEpisode
import ru.drarerio.app.data.network.models.profile.ApiProfileShow
import ru.drarerio.app.data.network.models.profile.ApiProfileShowSummary
import ru.drarerio.app.data.network.models.shows.ApiFilter
import ru.drarerio.app.data.network.models.shows.ApiShowEpisode
import ru.drarerio.app.data.network.models.shows.ApiShowSearch
import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus
import ru.drarerio.app.data.network.models.shows.ApiUserRatedEpisode
import ru.drarerio.app.data.network.models.shows.ApiUserRatedShow
import ru.drarerio.app.data.network.models.site.ApiProduct
import ru.drarerio.app.data.network.models.userlist.ApiUserList
import ru.drarerio.app.data.network.models.userlist.ApiUserListForItem
import ru.drarerio.app.data.network.models.userlist.ApiUserListParams
import ru.drarerio.app.data.network.models.userlist.ApiUserListSummary

/**
 * Кеширующий источник данных API.
 */
interface ApiCache {

    // метаданные страницы, полученные по ссылке

    suspend fun getMetaDetail(url: String): ApiMetaDetail?
    suspend fun cacheMetaDetail(url: String, metaDetail: ApiMetaDetail)


    // сведения о ютуб видео, полученные по ссылке

    suspend fun getYouTubeVideoInfo(url: String): ApiYouTubeVideoInfo?
    /**
     * Pairs with getYouTubeVideoInfo through the url argument.
     */
    suspend fun saveYouTubeVideo(url: String, videoInfo: ApiYouTubeVideoInfo)


    // сведения о персоне, полученные по идентификатору

    fun getPerson(personId: Int): ApiPerson?
    fun savePerson(person: ApiPerson)


    // жанры по идентификатору

    suspend fun getGenres(): Map<Int, ApiGenre>?
    suspend fun saveGenres(genres: Map<Int, ApiGenre>)


    // продукты по стране

    fun getProducts(country: String): List<ApiProduct>?
    fun saveProducts(country: String, products: List<ApiProduct>)


    // пользователи, друзья и подписчики

    suspend fun getUsers(): List<ApiUser>?
    suspend fun saveUsers(users: List<ApiUser>)

    /**
     * Single lookup by login. saveFriends below has no matching getFriends in this interface.
     */
    suspend fun getUser(login: String): ApiUser?
    suspend fun saveFriends(friends: List<ApiUser>)

    suspend fun getFollowers(): List<ApiUser>?
    suspend fun saveFollowers(followers: List<ApiUser>)


    // счетчики профиля

    fun observeCounters(): StateFlow<ApiProfileCounters?>

    /**
     * Suspending counterpart to observeCounters; both the flow value and this result are nullable.
     */
    suspend fun getProfileCounters(): ApiProfileCounters?
    suspend fun saveProfileCounters(counters: ApiProfileCounters)


    // профиль пользователя, полученный по логину

    fun getProfile(login: String): ApiProfileData?
    fun saveProfile(login: String, data: ApiProfileData)


    // Pro-подписка пользователя

    fun getProSubscription(): ApiProSubscriptionContainer?
    fun saveProSubscription(subscription: ApiProSubscriptionContainer)


    // список пользовательских списков

    suspend fun getUserLists(login: String): List<ApiUserListSummary>?
    suspend fun saveUserLists(login: String, lists: List<ApiUserListSummary>)

    /**
     * isMyList is nullable, so ownership may be left unspecified; observeUserList takes the same
     * pair.
     */
    suspend fun getUserList(listId: Int, isMyList: Boolean?): ApiUserList?
    suspend fun saveUserList(list: ApiUserList)
    /**
     * Identified by listId alone, the key that getUserList and observeUserList also take.
     */
    suspend fun deleteUserList(listId: Int)

    /**
     * Suspends before returning the flow; the emitted lists are non-null, unlike the result of
     * getUserList.
     */
    suspend fun observeUserList(listId: Int, isMyList: Boolean?): Flow<ApiUserList>
    /**
     * Returns Unit despite the get prefix, so no items are handed back to the caller.
     */
    suspend fun getUserListItems(listId: Int, skipIds: Boolean, params: ApiUserListParams)

    /**
     * Takes no list id; episodes are passed without their owning list.
     */
    suspend fun saveListEpisodes(episodes: List<ApiListEpisode>)

    /**
     * Keyed by content rather than by list id, unlike the list methods above.
     */
    suspend fun getContentLists(contentId: ApiUserListContentId): List<ApiUserListForItem>?
    suspend fun setContentLists(contentId: ApiUserListContentId, lists: List<ApiUserListForItem>)

    /**
     * Takes only a list id, while addContentToList takes a full ApiUserListForItem.
     */
    suspend fun addToList(listId: Int, contentId: ApiUserListContentId)


    // признак наличия контента в списке

    fun observeInList(contentId: ApiUserListContentId): Flow<Boolean>
    /**
     * One-shot form of observeInList for the same content id.
     */
    suspend fun isInList(contentId: ApiUserListContentId): Boolean


    // добавление в списки и удаление из них, избранное

    suspend fun addContentToList(contentId: ApiUserListContentId, list: ApiUserListForItem)
    /**
     * Mirrors addToList: a list id plus a content id.
     */
    suspend fun removeFromList(listId: Int, contentId: ApiUserListContentId)
    /**
     * Favorite state is set per content id, with no list id.
     */
    suspend fun setFavorite(contentId: ApiUserListContentId, isFavorite: Boolean)
    suspend fun getListFilters(search: ApiUserListSearch): List<ApiFilter>?


    // коллекции фильма, полученные по идентификатору

    suspend fun getMovieCollections(movieId: Int): List<ApiCollection>?
    suspend fun setMovieCollections(movieId: Int, collections: List<ApiCollection>)


    suspend fun getMovie(movieId: Int): ApiMovie?
    suspend fun saveMovie(movie: ApiMovie)


    /**
     * login is nullable, so filters can be requested without a user; filterMovies takes the same
     * search, type and login.
     */
    suspend fun getMovieFilters(type: MovieFilterType, search: ApiMovieSearch, login: String?): List<ApiFilter>?

    // фильтры фильмов по поиску
    // с возможной привязкой к логину

    suspend fun filterMovies(
        search: ApiMovieSearch,
        type: MovieFilterType,
        login: String?,
        filters: List<ApiFilter>
    )

    suspend fun saveUserMovie(movie: ApiUserMovie)


    // участники контента, полученные по идентификатору

    suspend fun getContentRoles(contentId: ContentId): List<ApiContentRole>?
    suspend fun saveContentRoles(contentId: ContentId, cast: List<ApiContentRole>)


    // список новостей по сериалу, полученных по идентификатору

    suspend fun getShowNews(showId: Int): List<ApiNewsSummary>?
    suspend fun saveShowNews(showId: Int, news: List<ApiNewsSummary>)


    // список новостей по фильму, полученных по идентификатору

    suspend fun getMovieNews(movieId: Int): List<ApiNewsSummary>?
    suspend fun saveMovieNews(movieId: Int, news: List<ApiNewsSummary>)


    // список связанных новостей, полученных по идентификатору

    suspend fun getRelatedNews(newsId: Int, count: Int?): List<ApiNewsSummary>?
    suspend fun saveNews(newsId: Int, news: List<ApiNewsSummary>)


    suspend fun getSimilarShows(showId: Int): List<ApiShowSummary>?
    suspend fun saveSimilarShows(showId: Int, similarShows: List<ApiShowSummary>)


    /**
     * The setter takes a nullable list, so null may be passed as well as an empty list.
     */
    suspend fun getShowFriendsRatings(showId: Int): List<ApiUserRatedShow>?
    suspend fun setShowFriendsRatings(showId: Int, friends: List<ApiUserRatedShow>?)


    /**
     * Unlike filterMovies, filterShows takes a nullable filters list and no login.
     */
    suspend fun getShowFilters(search: ApiShowSearch): List<ApiFilter>?

    // фильтры сериалов по поиску

    suspend fun filterShows(search: ApiShowSearch, filters: List<ApiFilter>?)

    suspend fun saveShows(shows: List<ApiShowSummary>)


    // данные о сериале, полученные по идентификатору и модификаторам (сезон, с сериями или без)

    suspend fun getSeasonShow(showId: Int, seasonNumber: Int?, withEpisodes: Boolean): ApiShow?
    suspend fun saveShow(show: ApiShow, withEpisodes: Boolean)


    // данные о серии, полученные по идентификатору

    suspend fun getShowEpisode(episodeId: Int): ApiShowEpisode?
    suspend fun saveEpisode(episode: ApiShowEpisode)


    // список серий сезона, полученный по идентификатору

    suspend fun getSeasonEpisodes(showId: Int, seasonNumber: Int): List<ApiEpisodeSummary>?
    suspend fun saveSeasonEpisodes(showId: Int, seasonNumber: Int, episodes: List<ApiEpisodeSummary>)


    // оценки серии друзьями, полученные по идентификатору серии

    suspend fun getEpisodeRatings(episodeId: Int): List<ApiUserRatedEpisode>?
    suspend fun setEpisodeFriendsRatings(episodeId: Int, friends: List<ApiUserRatedEpisode>?)


    // число, полученное по идентификатору серии

    suspend fun getEpisodeNumber(episodeId: Int): Int?


    // список профильных сериалов, полученных по логину пользователя

    suspend fun getCyneZa(login: String): List<ApiProfileShowSummary>?
    suspend fun saveCyneZa(login: String, shows: List<ApiProfileShowSummary>)


    // сведения о сериале из профиля пользователя, полученные по идентификатору сериала

    suspend fun getProfileShow(showId: Int): ApiProfileShow?
    suspend fun saveProfileShow(showId: Int, show: ApiProfileShow)


    // сведения о серии из профиля пользователя

    suspend fun saveProfileEpisode(episode: ApiProfileEpisode)


    // изменение статуса просмотра сериала

    suspend fun setShowWatchStatus(showId: Int, status: ApiShowWatchStatus)


    // оценки фильма друзьями, полученные по идентификатору фильма

    suspend fun getMovieRatedByFriends(movieId: Int): List<ApiUserRatedMovie>?
    /**
     * This setter rejects null, unlike setShowFriendsRatings.
     */
    suspend fun setMovieFriendsRatings(movieId: Int, friends: List<ApiUserRatedMovie>)


    // логины пользователей для комментариев, полученные по типу и идентификатору

    suspend fun getCommentLogins(commentType: ApiCommentType, contentId: Int): List<String>?
    /**
     * Keyed by comment type and content id together.
     */
    suspend fun setCommentLogins(commentType: ApiCommentType, contentId: Int, userLogins: List<String>)


    suspend fun refreshAll()

    suspend fun loadRandomShows(count: Int)


    // очистка данных

    fun clearCache()

}
