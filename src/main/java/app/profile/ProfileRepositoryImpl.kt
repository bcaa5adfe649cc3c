/*
 * Implements ProfileRepository by calling ProfileApi and the other injected APIs, mapping their
 * results into UI and domain models and passing each Failure on unchanged through retype. It keeps
 * a little shared state in a private scope. ProfileApi's counters flow becomes the counters
 * StateFlow, and the comment badge number is derived from those counters and the badge option read
 * from preferences. Refresh requests go through countersUpdates, are debounced and then each
 * starts a counters fetch. Screens made of several blocks (the movie screen, the profile blocks,
 * the show selection) start their requests in parallel with async inside coroutineScope and return
 * the first required failure they await.
 */
package app.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ProfileApi
import api.SiteApi
import app.domain.MovieSummaryItem
import app.domain.ProfileMovieData
import app.domain.UiUserMovieSummary
import app.domain.UserMovie
import app.domain.models.User
import app.env.ActivityApi
import app.env.CommentsApi
import app.env.ContentStatusApi
import app.env.MovieApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.env.AppSettingsRepository
import app.env.RemoteConfigRepository
import app.env.ShowApi
import app.filters2.getSortKey
import app.friends.FriendsListType
import app.mapper.ApiAchievementToUiAchievement
import app.mapper.ApiNewsToUiNews
import app.mapper.NewsSummaryMapper
import app.mapper.ProGiftMapper
import app.mapper.ProductMapper
import app.mapper.ProfileDataMapper
import app.mapper.ProfileFriendsFeedMapper
import app.mapper.ProfileShowMapper
import app.mapper.UserRatedMovieMapper
import app.mapper.userlist.ApiUserToDomainUser
import app.model.AssistantAction
import app.model.ComplaintReason
import app.model.ContentType
import app.model.NewCommentsBadgeOption
import app.model.ReportReason
import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.model.ActivityScreen
import app.mapper.ShowSummaryMapper
import app.ui.model.CombinedContentHeaderItem
import app.ui.sections.NoteSection
import app.model.UserGender
import app.model.UserScope
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.AchievementSummary
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.NewCommentItem
import app.ui.model.ProAsGiftItem
import app.ui.model.ProductItem
import app.ui.model.ProfileCommentItem
import app.ui.model.ProfileData2
import app.ui.model.ProfileShowItem
import app.ui.model.SelectShowItem
import app.ui.model.UiProGift
import app.ui.model.UiProSubscription
import app.ui.model.UiProfileCounters
import app.ui.model.UserListHeader
import app.ui.fragment.formatCount
import app.util.parseLocalDate
import app.util.parseOffsetDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.common.ApiCommentReportReason
import ru.drarerio.app.data.network.models.common.MovieFilterType
import ru.drarerio.app.data.network.models.common.ProfileMoviesType
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.movies.ApiMovieSearch
import ru.drarerio.app.data.network.models.profile.ApiBatchProfileAndCanUserChangeLogin
import ru.drarerio.app.data.network.models.profile.ApiProfileCounters
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendship
import ru.drarerio.app.data.network.models.shows.ApiTopRequestBody
import app.utils.WatchLinkFactory
import state.Event
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.time.Duration.Companion.seconds

/**
 * ProfileRepository over ProfileApi. The PRO flag, the comment badge option and the login come
 * from preferences; counters are refreshed on request and kept by ProfileApi.
 */
class ProfileRepositoryImpl(
    private val apiProfileRepository: ProfileApi,
    private val apiShowRepository: api.ShowApi,
    private val apiSiteRepository: SiteApi,
    private val commentsRepository: CommentsApi,
    private val remoteConfigRepository: RemoteConfigRepository,
    internal val moviesRepository: MovieApi,
    internal val showRepository: ShowApi,
    internal val entityRepository: ActivityApi,
    internal val newsRepository: NewsRepository,
    internal val justWatchRepository: ContentStatusApi,
    internal val appSettingsRepository: AppSettingsRepository,
    internal val preferences: SettingsStore,
    internal val uiNewsSummaryToUiNewsItem: ApiNewsToUiNews,
    private val apiProfileDataToProfileData: ProfileDataMapper,
    private val apiUserToDomainUser: ApiUserToDomainUser,
    private val apiAchievementSummaryToUiAchievementSummary: ApiAchievementToUiAchievement,
    private val apiProGiftToUiProGift: ProGiftMapper,
    private val apiProductToProductItem: ProductMapper,
    private val apiProfileShowSummaryToProfileShowItem: ProfileShowMapper,
    private val apiNewsSummaryToUiNewsSummary: NewsSummaryMapper,
    private val apiProfileFriendsFeedToUiProfileFriendsFeed: ProfileFriendsFeedMapper,
    private val apiUserRatedMovieToFriendRating: UserRatedMovieMapper,
) : ProfileRepository {

    /**
     * SupervisorJob keeps one failing child, such as a counters fetch that throws, from cancelling
     * the sibling coroutines, including the two long-running collectors started in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Built here rather than injected; getProfileShowsBlock is its only user in this class.
     */
    private val showSummaryMapper = ShowSummaryMapper()

    /**
     * The comment badge option last read from preferences; null until the first value arrives.
     */
    private val userFlow = MutableStateFlow<NewCommentsBadgeOption?>(null)

    /**
     * One running profile-shows update per user key ("" for the current user).
     */
    private val pendingRequests = HashMap<String, Job>()

    /**
     * Each value asks for a counters refresh; bursts are collapsed by PeriodicTickLauncher.
     */
    private val countersUpdates = MutableSharedFlow<Long>(extraBufferCapacity = 1)

    /**
     * Posted only by setProStatus. postValue lets that call come from any thread, and the Event
     * wrapper lets an observer handle each signal once.
     */
    private val updatesLiveData = MutableLiveData<Event<Unit>>()

    /**
     * Started eagerly, so the upstream is collected from construction on and the value is null
     * until ProfileApi's counters flow emits. Refreshed counters reach this flow only through that
     * source, because the callers of fetchProfileCounters discard its result.
     */
    private val counters: StateFlow<UiProfileCounters?> =
        ProfileCountersFlow(apiProfileRepository.getProfileCounters())
            .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Recomputed whenever either input changes, and 0 while the counters or the option are still
     * null. Example: counters with totalRepliesCount 3 and the option REPLIES give 3; before the
     * first option arrives the value stays 0.
     */
    private val badgeNumber: StateFlow<Int> =
        combine(counters, userFlow) { counters, option -> CommentsBadgeNumber()(counters, option) ?: 0 }
            .stateIn(scope, SharingStarted.Eagerly, 0)

    /**
     * Both collectors run for as long as their source flows emit. countersUpdates has no replay,
     * so a refresh requested before PeriodicTickLauncher has subscribed has no collector to
     * receive it.
     */
    init {
        scope.launch { StateCollectionLauncher().run() }
        scope.launch { PeriodicTickLauncher(scope).run() }
    }

    /**
     * These getters hand the injected dependencies to code outside the class unchanged.
     */
    fun getMoviesRepository(): MovieApi = moviesRepository

    fun getPreferences(): SettingsStore = preferences

    fun getApiSiteRepository(): SiteApi = apiSiteRepository

    /**
     * Called by markAchievementsViewed and TickCollector; both ignore the returned Result and rely
     * on ProfileApi to publish the new counters through getProfileCounters.
     */
    private suspend fun fetchProfileCounters(): Result<ApiProfileCounters> =
        apiProfileRepository.fetchProfileCounters()

    /**
     * Returns the same StateFlow on every call; it starts at 0.
     */
    override fun getCommentsBadgeNumber(): StateFlow<Int> = badgeNumber

    override fun getProfileCounters(): StateFlow<UiProfileCounters?> = counters

    override fun getUpdatesLiveData(): LiveData<Event<Unit>> = updatesLiveData

    /**
     * Asks for a counters refresh; the request itself runs after the debounce.
     */
    override suspend fun requestCountersUpdate() {
        // The timestamp only makes each request a distinct value; TickCollector does not read it.
        // With extraBufferCapacity 1 the emit does not wait on the debounced collector. Example:
        // requests at 0, 200 and 400 ms lead to a single fetch about 500 ms after the last one.
        countersUpdates.emit(System.currentTimeMillis())
    }

    /**
     * The update is the "PRO ended" signal, so it is posted only when PRO goes from on to off.
     */
    override fun setProStatus(isPro: Boolean) {
        // This is computed before setPro because it needs the stored value from before the change.
        // Example: stored true and isPro false give true and post the event; stored false and
        // isPro false post nothing.
        val ended = preferences.isPro && !isPro
        preferences.setPro(isPro)
        if (ended) updatesLiveData.postValue(Event(Unit))
    }

    /**
     * Trending shows that are not yet in the user's lists, for the "watching" selection step.
     */
    override suspend fun getWatchingShowsToSelect(): Result<List<SelectShowItem>> = coroutineScope {
        // Both requests start at once. Because coroutineScope waits for all of its children, an
        // early return on a failure still finishes only after the other request completes.
        val popularDeferred = async { PopularShowDeferred(this@ProfileRepositoryImpl)() }
        val inProfileDeferred = async { ShowsInProfileDeferred(this@ProfileRepositoryImpl)() }
        // If both requests fail, the popular-shows failure is the one returned, since it is
        // awaited first.
        val popular = when (val result = popularDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        val selectedIds = when (val result = inProfileDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        // filter(it) yields a SelectShowItem or null; mapNotNull drops the nulls and keeps the
        // order of the popular list.
        val filter = WatchingShowsFilter(selectedIds)
        Success(popular.mapNotNull { filter(it) })
    }

    /**
     * The top shows of all time, for the "watched" selection step.
     */
    override suspend fun getWatchedShowsToSelect(): Result<List<SelectShowItem>> =
        when (val result = apiShowRepository.getTopShows(ApiTopRequestBody.ALL, TOP_SHOWS_COUNT)) {
            is Success -> {
                // One mapper instance serves all TOP_SHOWS_COUNT requested shows.
                val mapper = SelectWatchedShowMapper()
                Success(result.data.map { mapper(it) })
            }
            is Failure -> result.retype()
        }

    /**
     * The activity feed of one user, newest first.
     */
    override suspend fun getUserFeed(login: String?): Result<List<ListItem>> =
        when (val result = apiProfileRepository.fetchUserFeed(login ?: preferences.login)) {
            is Success -> Success(toFeedItems(result.data.sortedWith(CreatedAtDescendingComparator()), preferences.isLoginValid(login)))
            is Failure -> result.retype()
        }

    /**
     * The activity feed of the users the current user follows, newest first.
     */
    override suspend fun getFriendsFeed(): Result<List<ListItem>> =
        when (val result = apiProfileRepository.fetchFriendsFeed()) {
            is Success -> Success(toFeedItems(result.data.sortedWith(CreatedAtDescendingComparator()), false))
            is Failure -> result.retype()
        }

    /**
     * The mapper may return null for a feed entry, and that entry is then dropped. isMyProfile is
     * applied to every item: getUserFeed passes isLoginValid(login) and getFriendsFeed passes
     * false.
     */
    private suspend fun toFeedItems(
        feed: List<ru.drarerio.app.data.network.models.profile.ApiProfileFriendsFeed>,
        isMyProfile: Boolean,
    ): List<ListItem> {
        // Read once so that all items of one call share the same title setting.
        val displayOriginalTitles = preferences.isOnlyOriginalTitles
        return feed.mapNotNull { apiProfileFriendsFeedToUiProfileFriendsFeed.map(it) }
            .map { FeedEventItem(it, isMyProfile, displayOriginalTitles) }
    }

    /**
     * New comments and replies on the episodes, news and movies the user follows, one item per
     * content, the ones with most replies first.
     */
    override suspend fun getNewComments(): Result<List<ListItem>> {
        // Each content kind is handled in its own pass over the new comments followed by the
        // replies. Ids are de-duplicated, so content found in both lists yields one item. Example:
        // episode 7 with 2 new comments and 5 replies gives one item with newCommentsCount 2 and
        // repliesCount 5; an episode found only among replies gets newCommentsCount 0.
        val batch = when (val result = apiProfileRepository.fetchNewComments()) {
            is Success -> result.data
            is Failure -> return result.retype()
        }
        val displayOriginalTitles = preferences.isOnlyOriginalTitles
        val items = ArrayList<NewCommentItem>()

        // Keyed by the nullable episode id. associateBy keeps the last entry for a repeated key,
        // so duplicate reply entries report the count of the last one.
        val episodeReplies = batch.newCommentsReplies.associateBy({ it.episode?.id }, { it.count ?: 0 })
        // add returns false for an id already seen, which is how the second occurrence of a
        // content is skipped.
        val episodeIds = HashSet<Int?>()
        (batch.newComments + batch.newCommentsReplies).forEach { entry ->
            val episode = entry.episode ?: return@forEach
            // Entries without a show are skipped before their id is recorded, so a later entry for
            // the same episode that does carry a show can still produce the item.
            val show = entry.show?.toUi() ?: return@forEach
            if (!episodeIds.add(episode.id)) return@forEach
            items += NewCommentItem.EpisodeNewCommentItem(
                show = show,
                episode = episode,
                displayOriginalTitles = displayOriginalTitles,
                newCommentsCount = batch.newComments.firstOrNull { it.episode?.id == episode.id }?.count ?: 0,
                repliesCount = episodeReplies[episode.id] ?: 0,
                isHighlightedByPush = false,
            )
        }

        // News entries need no show. Each one goes through two mappers, first to the news summary
        // and then to the list item model.
        val newsReplies = batch.newNewsCommentsReplies.associateBy({ it.news?.id }, { it.count ?: 0 })
        val newsIds = HashSet<Int?>()
        (batch.newNewsComments + batch.newNewsCommentsReplies).forEach { entry ->
            val news = entry.news ?: return@forEach
            if (!newsIds.add(news.id)) return@forEach
            items += NewCommentItem.NewsNewCommentItem(
                news = uiNewsSummaryToUiNewsItem.map(apiNewsSummaryToUiNewsSummary.map(news)),
                newCommentsCount = batch.newNewsComments.firstOrNull { it.news?.id == news.id }?.count ?: 0,
                repliesCount = newsReplies[news.id] ?: 0,
                isHighlightedByPush = false,
            )
        }

        // Movie entries follow the same scheme, keyed by movie id.
        val movieReplies = batch.newMovieCommentsReplies.associateBy({ it.movie?.id }, { it.count ?: 0 })
        val movieIds = HashSet<Int?>()
        (batch.newMovieComments + batch.newMovieCommentsReplies).forEach { entry ->
            val movie = entry.movie ?: return@forEach
            if (!movieIds.add(movie.id)) return@forEach
            items += NewCommentItem.MovieNewCommentItem(
                movie = movie.toUi(),
                newCommentsCount = batch.newMovieComments.firstOrNull { it.movie?.id == movie.id }?.count ?: 0,
                repliesCount = movieReplies[movie.id] ?: 0,
                isHighlightedByPush = false,
            )
        }
        // Episode, news and movie items are merged into one list before sorting, so the comparator
        // alone decides how the three kinds interleave.
        return Success(items.sortedWith(ReverseIdComparator()))
    }

    /**
     * The movies the user plans to watch, as the calendar lists them.
     */
    override suspend fun getUnwatchedMovies(): Result<List<UiUserMovieSummary>> =
        UnwatchedMoviesFetcher(
            showSort = true,
            defaultSort = null,
            login = null,
            page = null,
            pageSize = null,
        ).fetch()

    /**
     * The login is passed on as given, null included, unlike getCommentsPage, which substitutes
     * preferences.login.
     */
    override suspend fun getCommentsCount(login: String?, commentsType: ContentType): Result<Int> =
        commentsRepository.getCommentsCount(commentsType, login)

    /**
     * The sort order is fixed to PROFILE_COMMENTS_SORT. isOnlyOriginalTitles is read again for
     * each comment inside the map.
     */
    override suspend fun getCommentsPage(
        login: String?,
        commentsType: ContentType,
        page: Int,
        pageSize: Int
    ): Result<List<ListItem>> =
        when (val result = commentsRepository.getCommentsPage(commentsType, login ?: preferences.login, page, pageSize, PROFILE_COMMENTS_SORT)) {
            is Success -> Success(result.data.comments.map { ProfileCommentItem(it, preferences.isOnlyOriginalTitles) })
            is Failure -> result.retype()
        }

    override suspend fun getProfileAndLoginStatus(): Result<ApiBatchProfileAndCanUserChangeLogin> =
        apiProfileRepository.fetchProfileAndCanUserChangeLogin()

    /**
     * A null login means the current user.
     */
    override suspend fun getProfile(login: String?, fromCache: Boolean): Result<ProfileData2> =
        when (val result = apiProfileRepository.fetchProfile(login ?: preferences.login, fromCache)) {
            is Success -> Success(apiProfileDataToProfileData.map(result.data))
            is Failure -> result.retype()
        }

    override suspend fun getFriendship(login: String): Result<ApiProfileFriendship> =
        apiProfileRepository.fetchFriendship(login)

    /**
     * The current user's profile, fetched again.
     */
    override suspend fun getProfileStats(): Result<ProfileData2> = getProfile(null, false)

    /**
     * Only the Success branch is mapped, with mapList converting the whole list in one call.
     */
    override suspend fun getAchievements(login: String, withPublic: Boolean): Result<List<AchievementSummary>> =
        when (val result = apiProfileRepository.fetchAchievements(login, withPublic)) {
            is Success -> Success(apiAchievementSummaryToUiAchievementSummary.mapList(result.data))
            is Failure -> result.retype()
        }

    /**
     * The conversion is the toUi extension on the API model.
     */
    override suspend fun getUserMovie(movieId: Int): Result<UserMovie> =
        when (val result = apiProfileRepository.fetchUserMovie(movieId)) {
            is Success -> Success(result.data.toUi())
            is Failure -> result.retype()
        }

    /**
     * The "get PRO as a gift" offer: shown to PRO users whose PRO ends within the days the remote
     * config gives. forBanner asks for the banner on the new screen, which the config can turn off
     * on its own.
     */
    override suspend fun getBannerConfig(forBanner: Boolean): ProAsGiftItem? {
        // Each guard returns null: not PRO, no config, the feature off, the banner off when asked
        // for, no paid-till value, or a date that cannot be parsed.
        if (!preferences.isPro) return null
        val config = remoteConfigRepository.getProAsGiftConfig() ?: return null
        if (!config.isEnabled || (forBanner && !config.isBannerOnNewScreenEnabled)) return null
        val paidTill = preferences.proPaidTill ?: return null
        // The date is parsed first as an offset date-time reduced to its local date, then as a
        // plain date in PRO_PAID_TILL_DATE_PATTERN.
        val endDate = paidTill.parseOffsetDateTime()?.toLocalDate()
            ?: paidTill.parseLocalDate(PRO_PAID_TILL_DATE_PATTERN)
            ?: return null
        // ChronoUnit.DAYS counts whole days from today's date in the system zone; the count is 0
        // when PRO ends today and negative once it has passed.
        val leftProDays = ChronoUnit.DAYS.between(LocalDate.now(), endDate).toInt()
        // Only 1 through daysBeforeProEnds days left pass. Example: with daysBeforeProEnds 7, 5
        // days left give an item, while 0 or 10 days give null.
        if (leftProDays < 1 || leftProDays > config.daysBeforeProEnds) return null
        return ProAsGiftItem(giftDays = config.giftDays, leftProDays = leftProDays)
    }

    /**
     * fromCache is forwarded to SiteApi.getProducts as it is.
     */
    override suspend fun getGifts(fromCache: Boolean): Result<List<ProductItem>> =
        when (val result = apiSiteRepository.getProducts(fromCache)) {
            is Success -> Success(apiProductToProductItem.mapList(result.data))
            is Failure -> result.retype()
        }

    /**
     * The mapper can yield null for a gift, and such gifts are left out of the list.
     */
    override suspend fun getGiftList(): Result<List<UiProGift>> =
        when (val result = apiProfileRepository.fetchSubscriptionsGift()) {
            is Success -> Success(apiProGiftToUiProGift.mapList(result.data).filterNotNull())
            is Failure -> result.retype()
        }

    /**
     * A gift that the mapper cannot convert becomes Failure(UNKNOWN_ERROR) even though the request
     * succeeded.
     */
    override suspend fun getGiftById(giftId: Int): Result<UiProGift> =
        when (val result = apiProfileRepository.fetchSubscriptionGifts(giftId)) {
            is Success -> apiProGiftToUiProGift.map(result.data)?.let { Success(it) }
                ?: Failure(DrareRioError.UNKNOWN_ERROR)
            is Failure -> result.retype()
        }

    /**
     * Accepts the gift.
     */
    override suspend fun getGiftSent(giftId: Int): Result<Unit> = apiProfileRepository.acceptGift(giftId)

    /**
     * The users the current user has blocked.
     */
    override suspend fun getBlockedUsers(): Result<List<User>> =
        when (val result = apiProfileRepository.fetchBlockedUsers()) {
            is Success -> Success(apiUserToDomainUser.mapList(result.data))
            is Failure -> result.retype()
        }

    /**
     * The profile's movies block: the header with the will-watch and watched counts, then the
     * first movies the user is going to watch. Empty when the user has no movies.
     */
    override suspend fun getProfileMoviesBlock(login: String, userGender: UserGender): Result<List<ListItem>> = coroutineScope {
        // The three requests run at once. The movies request reads no saved sorting and asks for
        // page 0 with PROFILE_SECTION_SIZE (4) items.
        val willCountDeferred = async { UnwatchedMoviesCountFetcher(login).fetch() }
        val watchedCountDeferred = async { moviesRepository.countMovies(MovieFilterType.PROFILE_WATCHED, login, ApiMovieSearch.NULL) }
        val moviesDeferred = async { UnwatchedMoviesFetcher(false, null, login, 0, PROFILE_SECTION_SIZE).fetch() }
        // Failures are checked in await order: the will-watch count first, then the watched count,
        // then the movies.
        val willCount = when (val result = willCountDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        val watchedCount = when (val result = watchedCountDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        val movies = when (val result = moviesDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        // Only the two counts decide emptiness. Example: willCount 0 and watchedCount 0 give an
        // empty list even if the movies request returned items.
        if (willCount + watchedCount == 0) return@coroutineScope Success(emptyList())
        // The four numbers go in the same positions where getProfileShowsBlock passes the
        // WATCHING, WILL, DROPPED and WATCHED counts, with 0 in the two slots that have no movie
        // count here.
        val header = CombinedContentHeaderItem(
            preferences.isLoginValid(login), login, userGender, CombinedContentHeaderItem.ContentType.MOVIES,
            0, willCount, 0, watchedCount,
        )
        val mapper = UnwatchedMoviesMapper()
        // The result is the NoteSection carrying the total count, then the header, then the
        // movies.
        Success(listOf(NoteSection(ActivityScreen.PROFILE_MOVIES, willCount + watchedCount), header) + movies.map { mapper.map(it) })
    }

    /**
     * The profile's shows block: the header with the count per watch status, then the first shows
     * the user is watching. Empty when the user has no shows.
     */
    override suspend fun getProfileShowsBlock(login: String, userGender: UserGender): Result<List<ListItem>> =
        when (val result = apiProfileRepository.fetchWatchedShows(login, false)) {
            is Success -> {
                // Every show is fetched in one request, and both the header counts and the preview
                // come from that list.
                val shows = result.data
                // Shows whose status is null or maps to null are counted under the null key, which
                // the header never reads. Example: 3 watching, 1 will and 2 with no status give a
                // header of 3, 1, 0, 0 and a NoteSection of 6.
                val counts = shows.groupingBy { it.watchStatus?.toUiShowWatchStatus() }.eachCount()
                val header = CombinedContentHeaderItem(
                    preferences.isLoginValid(login), login, userGender, CombinedContentHeaderItem.ContentType.SHOWS,
                    counts[ShowWatchStatus.WATCHING] ?: 0,
                    counts[ShowWatchStatus.WILL] ?: 0,
                    counts[ShowWatchStatus.DROPPED] ?: 0,
                    counts[ShowWatchStatus.WATCHED] ?: 0,
                )
                // The server order is kept. The mapper may drop shows after take, so the preview
                // can hold fewer than PROFILE_SECTION_SIZE items.
                val watching = shows.filter { it.watchStatus?.toUiShowWatchStatus() == ShowWatchStatus.WATCHING }
                    .take(PROFILE_SECTION_SIZE)
                    .mapNotNull { showSummaryMapper.map(it, preferences.isOnlyOriginalTitles) }
                // Emptiness depends on the full show list, so a user with only dropped shows still
                // gets the NoteSection and the header, with no preview items.
                Success(if (shows.isEmpty()) emptyList() else listOf(NoteSection(ActivityScreen.PROFILE_SHOWS, shows.size), header) + watching)
            }
            is Failure -> result.retype()
        }

    /**
     * A Success may carry null; it is passed through as it is.
     */
    override suspend fun getUnreadCount(): Result<Int?> = apiProfileRepository.fetchUnreadMessagesCount()

    /**
     * Shows that the mapper cannot convert are dropped by filterNotNull.
     */
    override suspend fun getProfileShows(login: String?, fromCache: Boolean): Result<List<ProfileShowItem>> =
        when (val result = apiProfileRepository.fetchWatchedShows(login ?: preferences.login, fromCache)) {
            is Success -> Success(
                apiProfileShowSummaryToProfileShowItem.mapAll(result.data, preferences.isOnlyOriginalTitles)
                    .filterNotNull()
            )
            is Failure -> result.retype()
        }

    /**
     * The PRO subscription data is converted by toUiData.
     */
    override suspend fun getStats(fromCache: Boolean): Result<UiProSubscription> =
        when (val result = apiProfileRepository.fetchProSubscriptions(fromCache)) {
            is Success -> Success(result.data.toUiData())
            is Failure -> result.retype()
        }

    /**
     * A null answer from isUserPro counts as false.
     */
    override suspend fun isPro(): Result<Boolean> =
        when (val result = apiProfileRepository.isUserPro()) {
            is Success -> Success(result.data == true)
            is Failure -> result.retype()
        }

    /**
     * The address is the one stored in preferences, not one given by the caller.
     */
    override suspend fun resendVerificationEmail(): Result<Unit> =
        apiProfileRepository.sendVerificationEmail(preferences.email)

    override suspend fun changePassword(
        oldPassword: String,
        newPassword: String,
        newPasswordRepeat: String,
    ): Result<Unit> = apiProfileRepository.changePassword(oldPassword, newPassword, newPasswordRepeat)

    /**
     * The Boolean is checkLogin's answer, returned unchanged.
     */
    override suspend fun isLoginTaken(login: String): Result<Boolean> = apiProfileRepository.checkLogin(login)

    override suspend fun checkUser(login: String): Result<Boolean> = apiProfileRepository.checkLogin(login)

    /**
     * A null message is sent as an empty string. A gift the mapper cannot convert becomes
     * Failure(UNKNOWN_ERROR).
     */
    override suspend fun sendGift(login: String, totalDays: Int, isPrivate: Boolean, message: String?): Result<UiProGift> =
        when (val result = apiProfileRepository.giftSubscription(login, totalDays, isPrivate, message.orEmpty())) {
            is Success -> apiProGiftToUiProGift.map(result.data)?.let { Success(it) }
                ?: Failure(DrareRioError.UNKNOWN_ERROR)
            is Failure -> result.retype()
        }

    override suspend fun getReportReasons(): Result<List<ApiCommentReportReason>> =
        apiProfileRepository.getReportReasons()

    /**
     * The action's alias is what gets sent as the topic type.
     */
    override suspend fun createTopic(
        topicType: AssistantAction,
        header: String,
        description: String,
        isPublic: Boolean
    ): Result<Unit> = apiProfileRepository.createTopic(topicType.alias, header, description, isPublic)

    override suspend fun reportGift(giftId: Int, reasons: List<ComplaintReason>): Result<Boolean> =
        apiProfileRepository.reportGift(giftId, reasons)

    /**
     * Episode, movie and news comments each have their own report call.
     */
    override suspend fun reportComment(commentId: Int, reasons: List<String>, commentsType: ContentType): Result<Boolean> =
        when (commentsType) {
            // Each content type has its own report endpoint.
            ContentType.EPISODE -> apiProfileRepository.reportComment(commentId, reasons)
            ContentType.MOVIE -> apiProfileRepository.reportMovieComment(commentId, reasons)
            ContentType.NEWS -> apiProfileRepository.reportNewsComment(commentId, reasons)
            // SHOW throws instead of returning a Failure, so callers must not pass it.
            ContentType.SHOW -> throw IllegalArgumentException("Shows have no comments")
        }

    /**
     * Null reasons are sent as an empty list.
     */
    override suspend fun reportUser(login: String, reasons: List<ReportReason>?): Result<Boolean> =
        apiProfileRepository.reportUser(login, reasons.orEmpty())

    override suspend fun followUser(login: String): Result<Unit> = apiProfileRepository.followUser(login)

    override suspend fun unfollowUser(login: String): Result<Unit> = apiProfileRepository.unfollowUser(login)

    override suspend fun blockUser(login: String): Result<Unit> = apiProfileRepository.blockUser(login)

    override suspend fun unblockUser(login: String): Result<Unit> = apiProfileRepository.unblockUser(login)

    /**
     * Whether the current user has blocked this login; a null login is never blocked.
     */
    override suspend fun isBlocked(login: String?): Result<Boolean> {
        // A null login is answered without any request.
        if (login == null) return Success(false)
        // The whole blocked list is fetched on every call and matched with exact, case-sensitive
        // login equality.
        return when (val result = apiProfileRepository.fetchBlockedUsers()) {
            is Success -> Success(result.data.any { it.login == login })
            is Failure -> result.retype()
        }
    }

    override suspend fun updateEmail(email: String): Result<Unit> = apiProfileRepository.changeEmail(email)

    override suspend fun requestPasswordReset(email: String): Result<Unit> =
        apiProfileRepository.remindPassword(email)

    /**
     * The login argument is not passed on; deleteAccount takes no arguments.
     */
    override suspend fun deleteAccount(login: String): Result<Unit> = apiProfileRepository.deleteAccount()

    /** The server marks the current user's achievements as viewed when they are read. */
    override suspend fun markAchievementsViewed() {
        // Both results are discarded. The achievements are read before the counters so that the
        // counters fetched afterwards can reflect the viewed state.
        apiProfileRepository.fetchAchievements(preferences.login, false)
        fetchProfileCounters()
    }

    /**
     * The Result from activatePromoCode is returned as it is.
     */
    override suspend fun applyPromocode(promocode: String): Result<String> =
        apiProfileRepository.activatePromoCode(promocode)

    /**
     * The users a login follows (FRIENDS) or is followed by (FOLLOWERS); a null login means the
     * current user. A query keeps only the logins that contain it, ignoring case. withHeader puts
     * the list's header first when any user is found.
     */
    override suspend fun getFriendsOrFollowers(
        type: FriendsListType,
        withHeader: Boolean,
        login: String?,
        query: String?,
        fromCache: Boolean
    ): Result<List<ListItem>> {
        // A null login means the current user, taken from preferences.
        val userLogin = login ?: preferences.login
        val result = when (type) {
            FriendsListType.FRIENDS -> apiProfileRepository.fetchFriends(userLogin, fromCache)
            FriendsListType.FOLLOWERS -> apiProfileRepository.fetchFollowers(userLogin, fromCache)
        }
        return when (result) {
            is Success -> {
                val converter = FriendsOrFollowersConverter(type)
                // A null or blank query keeps every user. Example: the query "an" keeps "ManTis"
                // and "planet" and drops "robot".
                val users = apiUserToDomainUser.mapList(result.data)
                    .filter { query.isNullOrBlank() || it.login.contains(query, ignoreCase = true) }
                val items = users.map { converter(it) }
                // This local UserScope shadows the repository's CoroutineScope field inside this
                // branch.
                val scope = when (type) {
                    FriendsListType.FRIENDS -> UserScope.FRIENDS
                    FriendsListType.FOLLOWERS -> UserScope.FOLLOWERS
                }
                // The header is added only when withHeader is set and at least one user is left
                // after filtering.
                Success(if (withHeader && items.isNotEmpty()) listOf(UserListHeader(scope)) + items else items)
            }
            is Failure -> result.retype()
        }
    }

    /**
     * Everything the movie screen shows, loaded in parallel. The movie itself and, for a logged-in
     * user, the user's data about it must load; any other block that fails is left empty.
     */
    override suspend fun getMovieData(movieId: Int): Result<ProfileMovieData> = coroutineScope {
        // All twelve requests start at once. Only the movie and the user-movie results can fail
        // the call, and the other awaits use dataOrNull fallbacks.
        val movieDeferred = async { movieFetch(movieId) }
        val userMovieDeferred = async { profileMovieFetch(movieId) }
        val genresDeferred = async { genresFetch() }
        val castDeferred = async { castFetch(movieId) }
        val collectionsDeferred = async { collectionsFetch(movieId) }
        val trailersDeferred = async { trailersFetch(movieId) }
        val emotionsDeferred = async { emotionsFetch(movieId) }
        val justWatchDeferred = async { justWatchFetch(movieId) }
        val articlesDeferred = async { articlesForMovieFetch(movieId) }
        val friendsRatingsDeferred = async { ratingsFromFriendsFetch(movieId) }
        val adInfoEnabledDeferred = async { adInfoEnabledFetch() }
        val onlineLinkConfigsDeferred = async { remoteConfigRepository.getTabs() }

        val movie = when (val result = movieDeferred.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        // A null from profileMovieFetch means there is nothing to load, which is not an error, so
        // the user fields fall back to defaults.
        val userMovie = when (val result = userMovieDeferred.await()) {
            null -> null
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        // A failed genre request leaves genres empty, so the movie then has no genres.
        val genres = genresDeferred.await().dataOrNull().orEmpty()
        // When isContentAvailable is false the deferred is not awaited, but coroutineScope still
        // waits for it to finish before returning.
        val justWatch = if (justWatchRepository.isContentAvailable()) justWatchDeferred.await().dataOrNull() else null
        // A missing or unparsable date gives null, and isReleased is then false; a date of today
        // or earlier counts as released.
        val releaseDate = movie.releaseDate.parseLocalDate(RELEASE_DATE_PATTERN)

        Success(
            ProfileMovieData(
                id = movie.id,
                title = movie.title,
                titleOriginal = movie.titleOriginal,
                description = movie.description.takeIf { it.isNotBlank() },
                status = movie.status,
                countries = movie.countries,
                productionCompanies = movie.productionCompanies,
                releaseDate = releaseDate,
                isReleased = releaseDate != null && !releaseDate.isAfter(LocalDate.now()),
                year = movie.year,
                kinopoiskId = movie.kinopoiskId,
                kinopoiskRating = movie.kinopoiskRating,
                kinopoiskVoted = movie.kinopoiskVoted,
                kinopoiskUrl = movie.kinopoiskUrl.takeIf { it.isNotBlank() },
                imdbId = movie.imdbId,
                imdbRating = movie.imdbRating,
                imdbVoted = movie.imdbVoted,
                imdbUrl = movie.imdbUrl.takeIf { it.isNotBlank() },
                watched = movie.watched,
                watchingTotal = movie.watchingTotal,
                watchingTotalAsText = movie.watchingTotal.takeIf { it > 0 }?.formatCount(true),
                voted = movie.voted,
                votedAsText = movie.voted.takeIf { it > 0 }?.formatCount(true),
                rating = movie.rating.takeIf { it > 0f },
                runtime = movie.runtime,
                runtimeText = movie.runtimeText,
                imageHash = movie.image.takeIf { it.isNotBlank() },
                imageInfo = movie.imageInfo,
                genres = movie.genreIds.mapNotNull { genres[it] },
                cast = castDeferred.await().dataOrNull().orEmpty(),
                onlineLinks = WatchLinkFactory.buildLinkSection(
                    isJustWatchLinksAvailable = justWatch?.watchLinks?.isNotEmpty() == true,
                    apiOnlineLinks = movie.onlineLinks,
                    onlineLinkConfigs = onlineLinkConfigsDeferred.await(),
                    isAdInfoEnabled = adInfoEnabledDeferred.await().dataOrNull() == true,
                ),
                articles = articlesDeferred.await().dataOrNull().orEmpty(),
                trailers = trailersDeferred.await().dataOrNull().orEmpty(),
                collections = collectionsDeferred.await().dataOrNull().orEmpty(),
                justWatchLinks = justWatch,
                isAuthorized = preferences.isAuthorized,
                prefCountry = preferences.country,
                ipCountry = null,
                watchStatus = userMovie?.watchStatus ?: MovieWatchStatus.NOT_WATCHED,
                userRating = userMovie?.rating ?: 0f,
                isFavorite = userMovie?.isFavorite == true,
                userWatchCount = userMovie?.watchesCount ?: 0,
                note = userMovie?.note,
                watchDate = userMovie?.watchDate,
                commentsTotal = movie.commentsTotal,
                commentsNew = movie.commentsNew,
                ratingsFromFriends = friendsRatingsDeferred.await()?.dataOrNull()
                    ?.let { apiUserRatedMovieToFriendRating.mapList(it) }
                    .orEmpty(),
                emotions = emotionsDeferred.await().dataOrNull().orEmpty(),
                isTop250 = movie.isTop250,
                isTrending = movie.isTrending,
                canRate = movie.canRate,
            )
        )
    }

    /**
     * Collects the comments badge option flow from the preferences and stores every value.
     */
    inner class StateCollectionLauncher {
        /**
         * This suspends for as long as the preference flow keeps emitting, and each value goes to
         * userFlow through the collector.
         */
        suspend fun run() {
            preferences.newCommentsBadgeOptionFlow.collect(StateCollectionCollector())
        }
    }

    /**
     * Collector that handles individual updates from the user preferences flow.
     * Called by StateCollectionLauncher.run().
     */
    inner class StateCollectionCollector : FlowCollector<app.model.NewCommentsBadgeOption> {
        /**
         * Every emitted option is stored, including repeats of the current one.
         */
        override suspend fun emit(value: app.model.NewCommentsBadgeOption) {
            storeState(value)
        }

        /**
         * Replaces the value of [userFlow], retrying the compare-and-set until it succeeds.
         *
         * @param state The new [app.model.NewCommentsBadgeOption] fetched from preferences.
         */
        private suspend fun storeState(state: NewCommentsBadgeOption) {
            // The value is read and then swapped only if no other writer changed it in between;
            // otherwise the loop reads again. The loop ends with userFlow holding state.
            var oldValue: NewCommentsBadgeOption?
            do {
                oldValue = userFlow.value
            } while (!userFlow.compareAndSet(oldValue, state))
        }
    }

    /**
     * Null page and pageSize are passed through to getProfileMovies, and a null login means the
     * current user.
     */
    inner class UnwatchedMoviesFetcher(
        private val showSort: Boolean,
        private val defaultSort: String?,
        private val login: String?,
        private val page: Int?,
        private val pageSize: Int?,
    ) {
        suspend fun fetch(): Result<List<UiUserMovieSummary>> {
            // 1. Use the saved sorting when requested and present, else the default sorting.
            val sorting =
                when {
                    // Example: with showSort true and a saved sorting, its key is used; without
                    // one, defaultSort is used, and getUnwatchedMovies passes null there, so the
                    // request may carry no sort.
                    showSort -> {
                        preferences.unwatchedMoviesSorting?.getSortKey()
                            ?: defaultSort
                    }
                    else -> defaultSort
                }

            // 2. Filter Object
            val filter =
                ApiMovieSearch.NULL.copy(
                    sort = sorting,
                    // Other fields are left null
                )

            // 3. Request the unwatched movies page
            return moviesRepository.getProfileMovies(
                ProfileMoviesType.UNWATCHED,
                login ?: preferences.login,
                filter,
                page,
                pageSize,
            )
        }
    }

    /**
     * The count uses the empty search filter, so no sorting or filtering applies.
     */
    inner class UnwatchedMoviesCountFetcher(private val login: String?) {
        suspend fun fetch(): Result<Int> {
            return moviesRepository.countMovies(MovieFilterType.PROFILE_UNWATCHED, login ?: preferences.login, ApiMovieSearch.NULL)
        }
    }

    /**
     * Every movie is converted with toDetails(false).
     */
    class UnwatchedMoviesMapper {
        fun map(movie: UiUserMovieSummary): MovieSummaryItem = movie.toDetails(false)
    }

    /**
     * Requests for the same user share one job through pendingRequests. The job runs in the scope
     * passed in, not in the repository's own scope.
     */
    inner class UpdateShowsLauncher(
        private val scope: CoroutineScope,
    ) {
        /**
         * Updates the profile shows of the given user, joining a running update for the same user
         * instead of starting another one.
         */
        suspend fun updateCyneZa(login: String?) {
            // Determine the key of the user's request ("" for the current user).
            val key =
                if (login == null || preferences.isLoginValid(login)) {
                    ""
                } else {
                    // Any login other than the current one is its own key, while null and a login
                    // that isLoginValid accepts share the key "".
                    login
                }

            // Check if an existing job for this user is still running.
            val existingJob = pendingRequests[key]
            // A caller that finds a running job waits for it and returns without starting another.
            if (existingJob != null && existingJob.isActive) {
                existingJob.join()
                return
            }

            // Launch the background job on the Default dispatcher.
            val job =
                scope.launch(Dispatchers.Default) {
                    // The job runs getProfileShows without the cache through UpdateShowsJobBody.
                    UpdateShowsJobBody(login).run()
                }

            // Cache the job and wait for completion.
            pendingRequests[key] = job
            // The entry is overwritten by the next job for the key. Finished jobs stay in the map,
            // but the isActive check treats them as absent.
            job.join()
        }
    }

    inner class UpdateShowsJobBody(private val login: String?) {
        /**
         * The Result of getProfileShows is discarded; this body only runs the fetch.
         */
        suspend fun run() {
            // Execute the fetch logic specifically for this user's shows.
            getProfileShows(login, false)
        }
    }

    /**
     * Receives the debounced refresh requests and turns each one into a counters fetch.
     */
    inner class TickCollector(private val scope: CoroutineScope) : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            onTick(value)
        }

        /**
         * The tick value is not read. Launching returns at once, so a slow fetch does not hold up
         * the collector, and two fetches can overlap if one lasts longer than the gap between
         * ticks.
         */
        private fun onTick(tick: Long) {
            // Refresh the profile counters
            scope.launch {
                fetchProfileCounters()
            }
        }
    }

    inner class PeriodicTickLauncher(private val scope: CoroutineScope) {
        suspend fun run() {
            // debounce(0.5.seconds) passes a value only after half a second with no newer request.
            countersUpdates.debounce(0.5.seconds).collect(TickCollector(scope))
        }
    }

    private companion object {
        /**
         * The number of top shows asked for in getWatchedShowsToSelect.
         */
        const val TOP_SHOWS_COUNT = 100
        /**
         * The most movie or show preview items a profile block shows.
         */
        const val PROFILE_SECTION_SIZE = 4
        const val PROFILE_COMMENTS_SORT = "newest"
        /**
         * PRO_PAID_TILL_DATE_PATTERN is tried only after the offset date-time parse fails.
         */
        const val PRO_PAID_TILL_DATE_PATTERN = "yyyy-MM-dd"
        const val RELEASE_DATE_PATTERN = "yyyy-MM-dd"
    }
}

/**
 * A flow that maps every [ApiProfileCounters] of the source flow to [UiProfileCounters].
 */
private class ProfileCountersFlow(
    private val source: Flow<ApiProfileCounters?>
) : Flow<UiProfileCounters?> {
    /**
     * Each collection collects the source once and hands every value to a fresh CountersCollector.
     */
    override suspend fun collect(collector: FlowCollector<UiProfileCounters?>) {
        source.collect(CountersCollector(collector))
    }
}

/**
 * Converts nullable [ApiProfileCounters] into nullable [UiProfileCounters]
 * before emitting it further.
 */
private class CountersCollector(
    private val collector: FlowCollector<UiProfileCounters?>
) : FlowCollector<ApiProfileCounters?> {
    /**
     * A null value passes through as null; any other value is converted with toUiData.
     */
    override suspend fun emit(value: ApiProfileCounters?) {
        val mappedValue = value?.toUiData()
        collector.emit(mappedValue)
    }
}

/**
 * Calculates the badge number to display based on the user's selected badge option.
 *
 * @param counters The current profile counters.
 * @param commentsBadgeOption User preference (Show Comments vs. Show Replies).
 * @return The relevant count, or null if the counters or the option are missing.
 */
private class CommentsBadgeNumber : (UiProfileCounters?, NewCommentsBadgeOption?) -> Int? {
    override operator fun invoke(
        counters: UiProfileCounters?,
        commentsBadgeOption: NewCommentsBadgeOption?
    ): Int? {
        // Null comes back when either input is missing, and badgeNumber turns that null into 0.
        return when (counters) {
            null -> null
            else -> when (commentsBadgeOption) {
                null -> null
                // REPLIES picks totalRepliesCount.
                NewCommentsBadgeOption.REPLIES -> {
                    // If user chose replies, return the replies count
                    counters.totalRepliesCount
                }

                // COMMENTS picks totalCommentsCount.
                NewCommentsBadgeOption.COMMENTS -> {
                    // If user chose comments, return the comments count
                    counters.totalCommentsCount
                }
            }
        }
    }
}

