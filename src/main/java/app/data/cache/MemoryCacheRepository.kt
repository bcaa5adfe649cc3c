/*
 * Keeps API responses in memory, keyed by url, id, login or search values, so that later lookups
 * can be answered from memory. Most data sits in ConcurrentHashMaps, where a get returns null
 * until a save for that key. The values that callers observe sit in MutableStateFlows, where null
 * or an empty map means nothing has been saved. User-list membership is split across three stores:
 * list summaries, a per-item set of list ids and a per-item favourite flag. The flags and id sets
 * are combined into a per-item added state, which observeInList watches and isInList computes on
 * demand. Nested Flow and FlowCollector classes narrow a whole state map to the one list or item a
 * caller watches, and clearCache resets every store.
 */
package app.data.cache

import app.ui.model.ContentId
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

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
 * [ApiCache] kept in memory for the life of the process. Everything is dropped by refreshAll and
 * clearCache.
 */
class MemoryCacheRepository : ApiCache {

    /**
     * Keyed stores are ConcurrentHashMaps, so coroutines on different threads can read and write
     * them without a lock. Neither keys nor values may be null in such a map, and the save methods
     * that key by a nullable id store nothing when that id is null.
     */
    private val metaDetails = ConcurrentHashMap<String, ApiMetaDetail>()
    private val youTubeVideos = ConcurrentHashMap<String, ApiYouTubeVideoInfo>()
    private val persons = ConcurrentHashMap<Int, ApiPerson>()
    /**
     * Null means the genres were never saved or were cleared, while an empty map is a saved empty
     * result, so callers can tell the two apart.
     */
    private val genres = MutableStateFlow<Map<Int, ApiGenre>?>(null)
    private val products = ConcurrentHashMap<String, List<ApiProduct>>()
    /**
     * users, friends and followers are whole-list slots: each save replaces the previous list
     * instead of merging, and getUser searches all three.
     */
    private val users = MutableStateFlow<List<ApiUser>?>(null)
    private val friends = MutableStateFlow<List<ApiUser>?>(null)
    private val followers = MutableStateFlow<List<ApiUser>?>(null)
    /**
     * Held in a StateFlow so that observeCounters can hand out a live view; loadRandomShows edits
     * it in place.
     */
    private val counters = MutableStateFlow<ApiProfileCounters?>(null)
    private val profiles = ConcurrentHashMap<String, ApiProfileData>()
    private val proSubscription = MutableStateFlow<ApiProSubscriptionContainer?>(null)
    private val userListsByLogin = ConcurrentHashMap<String, List<ApiUserListSummary>>()
    /**
     * A StateFlow rather than a map, so observeUserList collectors see saves and deletes. Each
     * change builds a new map through update, which reruns its lambda if another writer changed
     * the value first.
     */
    private val userLists = MutableStateFlow<Map<Int, ApiUserList>>(emptyMap())
    private val listEpisodes = ConcurrentHashMap<Int, ApiListEpisode>()
    private val contentListSummaries = ConcurrentHashMap<ApiUserListContentId, List<ApiUserListSummary>>()
    /**
     * For each content item, the ids of the lists known to contain it. Together with favorites it
     * feeds isAddedToList, and an entry holding an empty set is not the same as no entry (see
     * IsAddedToListCacheFunction).
     */
    private val contentListIds = MutableStateFlow<Map<ApiUserListContentId, Set<Int>>>(emptyMap())
    private val favorites = MutableStateFlow<Map<ApiUserListContentId, Boolean>>(emptyMap())
    private val listFilters = ConcurrentHashMap<ApiUserListSearch, List<ApiFilter>>()
    private val movieCollections = ConcurrentHashMap<Int, List<ApiCollection>>()
    private val movies = ConcurrentHashMap<Int, ApiMovie>()
    /**
     * Keyed by filter type, search and login together, so the same search for different logins, or
     * with no login, is cached separately.
     */
    private val movieFilters = ConcurrentHashMap<Triple<MovieFilterType, ApiMovieSearch, String?>, List<ApiFilter>>()
    private val userMovies = ConcurrentHashMap<Int, ApiUserMovie>()
    private val contentRoles = ConcurrentHashMap<ContentId, List<ApiContentRole>>()
    private val showNews = ConcurrentHashMap<Int, List<ApiNewsSummary>>()
    private val movieNews = ConcurrentHashMap<Int, List<ApiNewsSummary>>()
    private val relatedNews = ConcurrentHashMap<Int, List<ApiNewsSummary>>()
    private val similarShows = ConcurrentHashMap<Int, List<ApiShowSummary>>()
    private val showFriendsRatings = ConcurrentHashMap<Int, List<ApiUserRatedShow>>()
    private val showFilters = ConcurrentHashMap<ApiShowSearch, List<ApiFilter>>()
    private val shows = ConcurrentHashMap<Int, ApiShowSummary>()
    /**
     * Keyed by show id and the withEpisodes flag; getSeasonShow falls back from false to true.
     */
    private val seasonShows = ConcurrentHashMap<Pair<Int, Boolean>, ApiShow>()
    private val episodes = ConcurrentHashMap<Int, ApiShowEpisode>()
    /**
     * Keyed by show id and season number.
     */
    private val seasonEpisodes = ConcurrentHashMap<Pair<Int, Int>, List<ApiEpisodeSummary>>()
    private val episodeFriendsRatings = ConcurrentHashMap<Int, List<ApiUserRatedEpisode>>()
    private val profileShowSummaries = ConcurrentHashMap<String, List<ApiProfileShowSummary>>()
    private val profileShows = ConcurrentHashMap<Int, ApiProfileShow>()
    private val profileEpisodes = ConcurrentHashMap<Int, ApiProfileEpisode>()
    private val movieFriendsRatings = ConcurrentHashMap<Int, List<ApiUserRatedMovie>>()
    /**
     * Keyed by comment type and content id, so the same numeric id under two comment types is kept
     * apart.
     */
    private val commentLogins = ConcurrentHashMap<Pair<ApiCommentType, Int>, List<String>>()

    /**
     * Derived, not stored: combine waits for one value from each StateFlow, which both have from
     * the start, then recomputes the whole map whenever either one changes. Example: favorites {A
     * to false} and contentListIds {A to {4}} give {A to true}.
     */
    private val isAddedToList: Flow<Map<ApiUserListContentId, Boolean?>> =
        combine(favorites, contentListIds) { flags, listIds -> IsAddedToListCacheFunction()(flags, listIds) }

    override suspend fun getMetaDetail(url: String): ApiMetaDetail? = metaDetails[url]

    override suspend fun cacheMetaDetail(url: String, metaDetail: ApiMetaDetail) {
        metaDetails[url] = metaDetail
    }

    override suspend fun getYouTubeVideoInfo(url: String): ApiYouTubeVideoInfo? = youTubeVideos[url]

    override suspend fun saveYouTubeVideo(url: String, videoInfo: ApiYouTubeVideoInfo) {
        youTubeVideos[url] = videoInfo
    }

    override fun getPerson(personId: Int): ApiPerson? = persons[personId]

    override fun savePerson(person: ApiPerson) {
        // A person with a null id is dropped silently. The same null-id rule holds for saveMovie,
        // saveUserMovie, saveShows and saveProfileEpisode, and for saveListEpisodes, which keys by
        // the nested episode id.
        person.id?.let { persons[it] = person }
    }

    override suspend fun getGenres(): Map<Int, ApiGenre>? = genres.value

    override suspend fun saveGenres(genres: Map<Int, ApiGenre>) {
        this.genres.value = genres
    }

    override fun getProducts(country: String): List<ApiProduct>? = products[country]

    override fun saveProducts(country: String, products: List<ApiProduct>) {
        this.products[country] = products
    }

    override suspend fun getUsers(): List<ApiUser>? = users.value

    override suspend fun saveUsers(users: List<ApiUser>) {
        this.users.value = users
    }

    /**
     * Looks the login up among the saved users, friends and followers.
     */
    override suspend fun getUser(login: String): ApiUser? =
        (users.value.orEmpty() + friends.value.orEmpty() + followers.value.orEmpty())
            .firstOrNull { it.login == login }

    /**
     * Replaces the friend list; that list is read back only through getUser.
     */
    override suspend fun saveFriends(friends: List<ApiUser>) {
        this.friends.value = friends
    }

    override suspend fun getFollowers(): List<ApiUser>? = followers.value

    override suspend fun saveFollowers(followers: List<ApiUser>) {
        this.followers.value = followers
    }

    /**
     * A read-only view of the same state: new collectors get the current value first, and saving a
     * value equal to the current one emits nothing.
     */
    override fun observeCounters(): StateFlow<ApiProfileCounters?> = counters.asStateFlow()

    override suspend fun getProfileCounters(): ApiProfileCounters? = counters.value

    override suspend fun saveProfileCounters(counters: ApiProfileCounters) {
        this.counters.value = counters
    }

    override fun getProfile(login: String): ApiProfileData? = profiles[login]

    override fun saveProfile(login: String, data: ApiProfileData) {
        profiles[login] = data
    }

    override fun getProSubscription(): ApiProSubscriptionContainer? = proSubscription.value

    override fun saveProSubscription(subscription: ApiProSubscriptionContainer) {
        proSubscription.value = subscription
    }

    override suspend fun getUserLists(login: String): List<ApiUserListSummary>? = userListsByLogin[login]

    override suspend fun saveUserLists(login: String, lists: List<ApiUserListSummary>) {
        userListsByLogin[login] = lists
    }

    override suspend fun getUserList(listId: Int, isMyList: Boolean?): ApiUserList? =
        findUserList(userLists.value, listId, isMyList)

    override suspend fun saveUserList(list: ApiUserList) {
        // Adds the entry for list.id or replaces it. Because update reruns on contention,
        // concurrent saves of different lists are not lost.
        userLists.update { it + (list.id to list) }
    }

    /**
     * Drops the list itself, its summaries and its content memberships.
     */
    override suspend fun deleteUserList(listId: Int) {
        userLists.update { it - listId }
        // replaceAll keeps every login key even when filtering leaves an empty list, so a later
        // getUserLists returns an empty list rather than null.
        userListsByLogin.replaceAll { _, lists -> lists.filter { it.id != listId } }
        contentListSummaries.replaceAll { _, lists -> lists.filter { it.id != listId } }
        // mapValues also keeps every content key. An item whose only list was this one is left
        // with an empty set, which IsAddedToListCacheFunction reads as unknown unless a favourite
        // flag is also stored for that item.
        contentListIds.update { byContent -> byContent.mapValues { (_, ids) -> ids - listId } }
    }

    /**
     * Returns a cold flow over userLists: nothing is read until it is collected. Since a StateFlow
     * never completes, collection runs until the collector is cancelled.
     */
    override suspend fun observeUserList(listId: Int, isMyList: Boolean?): Flow<ApiUserList> =
        ListFlow(userLists, this, listId, isMyList)

    /**
     * List pages are not cached, so there is nothing to look up here.
     */
    override suspend fun getUserListItems(listId: Int, skipIds: Boolean, params: ApiUserListParams) {}

    override suspend fun saveListEpisodes(episodes: List<ApiListEpisode>) {
        // Entries without an episode or an episode id are skipped, and a later entry with the same
        // episode id replaces the earlier one.
        episodes.forEach { listEpisode -> listEpisode.episode?.id?.let { listEpisodes[it] = listEpisode } }
    }

    override suspend fun getContentLists(contentId: ApiUserListContentId): List<ApiUserListForItem>? {
        // Null means the lists for this item were never saved, which differs from an empty saved
        // result.
        val summaries = contentListSummaries[contentId] ?: return null
        // Membership comes from contentListIds, not from the saved objects, so addToList and
        // removeFromList calls made after setContentLists show up here. Example: summaries for
        // lists 3 and 5 with ids {5} give list 3 marked absent and list 5 marked present.
        val mapper = ListForItemMapper(contentListIds.value[contentId].orEmpty())
        // Summaries whose id is null are dropped by the mapper, so the result can be shorter than
        // the saved list.
        return summaries.mapNotNull { mapper(it) }
    }

    override suspend fun setContentLists(contentId: ApiUserListContentId, lists: List<ApiUserListForItem>) {
        // Replaces the stored summaries for the item; entries with no list object are dropped.
        contentListSummaries[contentId] = lists.mapNotNull { it.list }
        // Only entries whose containsItem is exactly true and whose list has an id are counted;
        // false and null both mean not a member here.
        val ids = lists.filter { it.containsItem == true }.mapNotNull { it.list?.id }.toSet()
        // The new set replaces the old one for this item instead of being merged into it.
        contentListIds.update { it + (contentId to ids) }
    }

    override suspend fun addToList(listId: Int, contentId: ApiUserListContentId) {
        // Adding an id that is already in the set changes nothing, because it is a Set.
        contentListIds.update { it + (contentId to (it[contentId].orEmpty() + listId)) }
    }

    /**
     * An unknown (null) state reads as false here, so observers cannot tell an item known to be
     * absent from one never checked.
     */
    override fun observeInList(contentId: ApiUserListContentId): Flow<Boolean> =
        IsAddedToListFlow(isAddedToList, contentId).map { it == true }

    /**
     * Runs the same calculation as isAddedToList on the current values, so no collector is needed;
     * null again counts as false.
     */
    override suspend fun isInList(contentId: ApiUserListContentId): Boolean =
        IsAddedToListCacheFunction()(favorites.value, contentListIds.value)[contentId] == true

    override suspend fun addContentToList(contentId: ApiUserListContentId, list: ApiUserListForItem) {
        // Without a list object nothing is recorded.
        val summary = list.list ?: return
        // compute runs atomically for this key. Any summary with the same id is removed and the
        // new one is appended at the end, so a repeated add moves that list to the end instead of
        // duplicating it.
        contentListSummaries.compute(contentId) { _, current ->
            current.orEmpty().filter { it.id != summary.id } + summary
        }
        // A containsItem of false or null leaves existing membership untouched, so this method
        // only ever adds ids.
        if (list.containsItem == true) {
            summary.id?.let { addToList(it, contentId) }
        }
    }

    override suspend fun removeFromList(listId: Int, contentId: ApiUserListContentId) {
        // The key stays even when the set becomes empty, and removing an id that is not in the set
        // changes nothing.
        contentListIds.update { it + (contentId to (it[contentId].orEmpty() - listId)) }
    }

    override suspend fun setFavorite(contentId: ApiUserListContentId, isFavorite: Boolean) {
        // A stored false is an explicit not-favourite, and it lets an empty list set resolve to
        // false rather than unknown.
        favorites.update { it + (contentId to isFavorite) }
    }

    override suspend fun getListFilters(search: ApiUserListSearch): List<ApiFilter>? = listFilters[search]

    override suspend fun getMovieCollections(movieId: Int): List<ApiCollection>? = movieCollections[movieId]

    override suspend fun setMovieCollections(movieId: Int, collections: List<ApiCollection>) {
        movieCollections[movieId] = collections
    }

    override suspend fun getMovie(movieId: Int): ApiMovie? = movies[movieId]

    override suspend fun saveMovie(movie: ApiMovie) {
        movie.id?.let { movies[it] = movie }
    }

    override suspend fun getMovieFilters(type: MovieFilterType, search: ApiMovieSearch, login: String?): List<ApiFilter>? =
        movieFilters[Triple(type, search, login)]

    override suspend fun filterMovies(search: ApiMovieSearch, type: MovieFilterType, login: String?, filters: List<ApiFilter>) {
        // The key is built in the order type, search, login, the same Triple that getMovieFilters
        // builds from its differently ordered parameters.
        movieFilters[Triple(type, search, login)] = filters
    }

    override suspend fun saveUserMovie(movie: ApiUserMovie) {
        movie.id?.let { userMovies[it] = movie }
    }

    override suspend fun getContentRoles(contentId: ContentId): List<ApiContentRole>? = contentRoles[contentId]

    override suspend fun saveContentRoles(contentId: ContentId, cast: List<ApiContentRole>) {
        contentRoles[contentId] = cast
    }

    override suspend fun getShowNews(showId: Int): List<ApiNewsSummary>? = showNews[showId]

    override suspend fun saveShowNews(showId: Int, news: List<ApiNewsSummary>) {
        showNews[showId] = news
    }

    override suspend fun getMovieNews(movieId: Int): List<ApiNewsSummary>? = movieNews[movieId]

    override suspend fun saveMovieNews(movieId: Int, news: List<ApiNewsSummary>) {
        movieNews[movieId] = news
    }

    /**
     * A count, when given, limits the result to that many entries.
     */
    override suspend fun getRelatedNews(newsId: Int, count: Int?): List<ApiNewsSummary>? =
        relatedNews[newsId]?.let { news -> if (count != null) news.take(count) else news }

    override suspend fun saveNews(newsId: Int, news: List<ApiNewsSummary>) {
        relatedNews[newsId] = news
    }

    override suspend fun getSimilarShows(showId: Int): List<ApiShowSummary>? = similarShows[showId]

    override suspend fun saveSimilarShows(showId: Int, similarShows: List<ApiShowSummary>) {
        this.similarShows[showId] = similarShows
    }

    override suspend fun getShowFriendsRatings(showId: Int): List<ApiUserRatedShow>? = showFriendsRatings[showId]

    override suspend fun setShowFriendsRatings(showId: Int, friends: List<ApiUserRatedShow>?) {
        // Passing null removes the entry, so getShowFriendsRatings returns null as if nothing had
        // been cached; filterShows and setEpisodeFriendsRatings treat null the same way.
        if (friends == null) showFriendsRatings.remove(showId) else showFriendsRatings[showId] = friends
    }

    override suspend fun getShowFilters(search: ApiShowSearch): List<ApiFilter>? = showFilters[search]

    override suspend fun filterShows(search: ApiShowSearch, filters: List<ApiFilter>?) {
        if (filters == null) showFilters.remove(search) else showFilters[search] = filters
    }

    override suspend fun saveShows(shows: List<ApiShowSummary>) {
        shows.forEach { show -> show.id?.let { this.shows[it] = show } }
    }

    /**
     * Shows are kept per id and episodes flag; a show saved with episodes also answers a request
     * without them. The season is part of the saved show.
     */
    override suspend fun getSeasonShow(showId: Int, seasonNumber: Int?, withEpisodes: Boolean): ApiShow? =
        seasonShows[showId to withEpisodes] ?: if (!withEpisodes) seasonShows[showId to true] else null

    /**
     * A show saved with withEpisodes true also serves getSeasonShow(id, any season, false) when no
     * plain copy is stored. A show saved with false never serves a request for true.
     */
    override suspend fun saveShow(show: ApiShow, withEpisodes: Boolean) {
        seasonShows[show.id to withEpisodes] = show
    }

    override suspend fun getShowEpisode(episodeId: Int): ApiShowEpisode? = episodes[episodeId]

    override suspend fun saveEpisode(episode: ApiShowEpisode) {
        // Also feeds getEpisodeNumber, which reads from the same map.
        episodes[episode.id] = episode
    }

    override suspend fun getSeasonEpisodes(showId: Int, seasonNumber: Int): List<ApiEpisodeSummary>? =
        seasonEpisodes[showId to seasonNumber]

    override suspend fun saveSeasonEpisodes(showId: Int, seasonNumber: Int, episodes: List<ApiEpisodeSummary>) {
        seasonEpisodes[showId to seasonNumber] = episodes
    }

    override suspend fun getEpisodeRatings(episodeId: Int): List<ApiUserRatedEpisode>? = episodeFriendsRatings[episodeId]

    override suspend fun setEpisodeFriendsRatings(episodeId: Int, friends: List<ApiUserRatedEpisode>?) {
        if (friends == null) episodeFriendsRatings.remove(episodeId) else episodeFriendsRatings[episodeId] = friends
    }

    /**
     * Null when the episode is not cached.
     */
    override suspend fun getEpisodeNumber(episodeId: Int): Int? = episodes[episodeId]?.episodeNumber

    override suspend fun getCyneZa(login: String): List<ApiProfileShowSummary>? = profileShowSummaries[login]

    override suspend fun saveCyneZa(login: String, shows: List<ApiProfileShowSummary>) {
        profileShowSummaries[login] = shows
    }

    override suspend fun getProfileShow(showId: Int): ApiProfileShow? = profileShows[showId]

    override suspend fun saveProfileShow(showId: Int, show: ApiProfileShow) {
        profileShows[showId] = show
    }

    override suspend fun saveProfileEpisode(episode: ApiProfileEpisode) {
        episode.id?.let { profileEpisodes[it] = episode }
    }

    override suspend fun setShowWatchStatus(showId: Int, status: ApiShowWatchStatus) {
        // Only a show that is already cached is changed, through a copy carrying the new status.
        // If none is stored nothing is saved, and computeIfPresent does this atomically for the
        // key.
        profileShows.computeIfPresent(showId) { _, show -> show.copy(watchStatus = status) }
    }

    override suspend fun getMovieRatedByFriends(movieId: Int): List<ApiUserRatedMovie>? = movieFriendsRatings[movieId]

    override suspend fun setMovieFriendsRatings(movieId: Int, friends: List<ApiUserRatedMovie>) {
        movieFriendsRatings[movieId] = friends
    }

    override suspend fun getCommentLogins(commentType: ApiCommentType, contentId: Int): List<String>? =
        commentLogins[commentType to contentId]

    override suspend fun setCommentLogins(commentType: ApiCommentType, contentId: Int, userLogins: List<String>) {
        commentLogins[commentType to contentId] = userLogins
    }

    override suspend fun refreshAll() {
        // Refreshing here only drops everything, so later reads return null or empty results until
        // new saves arrive.
        clearCache()
    }

    /**
     * Keeps the cached profile counters in step with a new number of unwatched episodes.
     */
    override suspend fun loadRandomShows(count: Int) {
        // If the counters are null nothing is created, because the lambda maps null to null.
        counters.update { it?.copy(unwatchedEpisodes = count) }
    }

    override fun clearCache() {
        // The maps are cleared one after another, not in a single step.
        listOf(
            metaDetails, youTubeVideos, persons, products, profiles, userListsByLogin, listEpisodes,
            contentListSummaries, listFilters, movieCollections, movies, movieFilters, userMovies,
            contentRoles, showNews, movieNews, relatedNews, similarShows, showFriendsRatings,
            showFilters, shows, seasonShows, episodes, seasonEpisodes, episodeFriendsRatings,
            profileShowSummaries, profileShows, profileEpisodes, movieFriendsRatings, commentLogins,
        ).forEach { it.clear() }
        // Nullable slots go back to null, which reads the same as never loaded.
        genres.value = null
        users.value = null
        friends.value = null
        followers.value = null
        counters.value = null
        proSubscription.value = null
        // Map-valued flows go back to empty maps, so observeUserList collectors receive nothing
        // further and observeInList emits false.
        userLists.value = emptyMap()
        contentListIds.value = emptyMap()
        favorites.value = emptyMap()
    }

    /**
     * The list with this id, whoever owns it; isMyList does not narrow the lookup.
     */
    fun findUserList(lists: Map<Int, ApiUserList>, listId: Int, isMyList: Boolean?): ApiUserList? = lists[listId]

    /**
     * Adapts the derived `Map<ApiUserListContentId, Boolean?>` flow into an
     * "is item in this list?" lookup flow.
     */
    class IsAddedToListFlow(
        private val source: Flow<Map<ApiUserListContentId, Boolean?>>,
        private val contentId: ApiUserListContentId,
    ) : Flow<Boolean?> {
        /**
         * Each map from the source is reduced to this item's entry, which is null when the map has
         * no key for it.
         */
        override suspend fun collect(collector: FlowCollector<Boolean?>) {
            source.collect(
                ContentIdMapCollector(
                    collector,
                    contentId,
                ),
            )
        }
    }

    class ContentIdMapCollector(
        private val collector: FlowCollector<Boolean?>,
        private val contentId: ApiUserListContentId,
    ) : FlowCollector<Map<ApiUserListContentId, Boolean?>> {
        /**
         * Emits for every upstream map, even when this item's value has not changed, and
         * observeInList adds no filter for repeated values.
         */
        override suspend fun emit(value: Map<ApiUserListContentId, Boolean?>) {
            collector.emit(value[contentId])
        }
    }

    /**
     * Wraps a counters flow and passes each value through CountersMapCollector unchanged.
     */
    class CountersFlow(
        private val source: Flow<ApiProfileCounters?>,
    ) : Flow<ApiProfileCounters?> {
        override suspend fun collect(collector: FlowCollector<ApiProfileCounters?>) {
            source.collect(
                CountersMapCollector(
                    collector,
                ),
            )
        }
    }

    class CountersMapCollector(
        private val collector: FlowCollector<ApiProfileCounters?>,
    ) : FlowCollector<ApiProfileCounters?> {
        override suspend fun emit(value: ApiProfileCounters?) {
            // Missing counters emit null rather than being skipped.
            collector.emit(value)
        }
    }

    /**
     * Holds the repository only to call findUserList, so lookups made here match getUserList.
     */
    class ListFlow(
        private val source: Flow<Map<Int, ApiUserList>>,
        private val repository: MemoryCacheRepository,
        private val listId: Int,
        private val flag: Boolean?,
    ) : Flow<ApiUserList> {
        /**
         * Each collect starts its own collection of the source, with a fresh ListMapCollector.
         */
        override suspend fun collect(collector: FlowCollector<ApiUserList>) {
            source.collect(
                ListMapCollector(
                    collector,
                    repository,
                    listId,
                    flag,
                ),
            )
        }
    }

    class ListMapCollector(
        private val collector: FlowCollector<ApiUserList>,
        private val repository: MemoryCacheRepository,
        private val listId: Int,
        private val flag: Boolean?,
    ) : FlowCollector<Map<Int, ApiUserList>> {
        /**
         * When the list is missing, as after deleteUserList or clearCache, nothing is emitted and
         * the flow waits for a later map that holds the list.
         */
        override suspend fun emit(value: Map<Int, ApiUserList>) {
            // Every upstream value that holds the list produces one downstream emission, with no
            // deduplication here.
            repository.findUserList(value, listId, flag)?.let { collector.emit(it) }
        }
    }

    /**
     * Example: flag false with set {} gives false, flag false with no set gives null, no flag with
     * set {} gives null, and no flag with set {2} gives true.
     */
    private class IsAddedToListCacheFunction {
        // An explicit flag of true or a non-empty list set marks the item as added;
        // the result stays unknown (null) unless both sources have a value.
        suspend operator fun invoke(
            addedFlags: Map<ApiUserListContentId, Boolean>,
            listIds: Map<ApiUserListContentId, Set<Int>>,
        ): Map<ApiUserListContentId, Boolean?> {
            // Taking the union of keys means an item known to only one source still gets an entry,
            // which may be null.
            val keys = addedFlags.keys + listIds.keys
            return keys.associateWith { key ->
                val explicit = addedFlags[key]
                when {
                    explicit == true -> true
                    else -> {
                        val hasLists = listIds[key]?.isNotEmpty()
                        when {
                            hasLists == true -> true
                            // This branch is reached only when explicit is false and hasLists is
                            // false, so it always yields false.
                            explicit != null && hasLists != null -> explicit || hasLists
                            else -> null
                        }
                    }
                }
            }
        }
    }

    private class ListForItemMapper(
        private val listIds: Set<Int>,
    ) {
        /**
         * Returns null for a summary without an id, and getContentLists drops such results through
         * mapNotNull.
         */
        suspend operator fun invoke(summary: ApiUserListSummary): ApiUserListForItem? = summary.id?.let {
            ApiUserListForItem(
                listIds.contains(it),
                summary,
            )
        }
    }
}
