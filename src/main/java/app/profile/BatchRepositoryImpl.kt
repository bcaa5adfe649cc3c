/*
 * Builds the item lists for the news-style home screen and for user profile screens. Each public
 * method starts its data loads in parallel with async and then awaits them in a fixed order. That
 * order decides both where each section appears and which failure is returned when several loads
 * fail. The three private vars carry banner state from one call to the next on the same instance.
 * Because of that, what getFriends adds and logs depends on earlier calls.
 */
package app.profile

import app.analytics.DrareRioAnalytics
import app.mapper.TopEpisodeCommentMapper
import app.domain.models.PromoKey
import app.domain2.CheckProfileInteractor
import app.env.FriendsApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.mapper.ApiAchievementToUiAchievement
import app.mapper.ApiNewsToUiNews
import app.mapper.NewsSummaryMapper
import app.mapper.ProfileFriendsFeedMapper
import app.mapper.userlist.ApiUserToDomainUser
import app.model.ContentFeed
import app.model.ActivityScreen
import app.model.UserGender
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.BannerItem
import app.ui.model.ContentSection
import app.ui.model.EpisodeSummary
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.NewsCategoryItem
import app.ui.model.PopularShow
import app.ui.model.ProAsGiftItem
import app.ui.model.ProGiftItem
import app.ui.model.ProfileData
import app.ui.model.ProfileData2
import app.ui.model.DividerItem
import app.ui.model.PlaceholderItem
import app.ui.model.UiProfileFriendsFeed
import app.ui.model.ProfileHeaderState
import app.ui.model.ProfileSection
import app.domain.models.PromoItem
import app.ui.model.RecommendationItem
import app.ui.model.StoryItem
import app.ui.model.UiNewsCategory
import app.repository.UserListRepository
import app.ui.fragment.dpToPxInt
import app.ui.fragment.mapAsync
import app.ui.sections.ExpandableItem
import app.ui.sections.NoteSection
import api.EpisodeBatchApi
import api.ProfileApi
import api.StoryApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.profile.ApiBatchMainNew
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendship
import ru.drarerio.app.data.network.models.common.ApiUser

/**
 * The banner fields below are plain vars that are read and written inside suspend functions. A
 * maintainer who calls getFriends concurrently on one instance should keep that in mind.
 */
class BatchRepositoryImpl(
    internal val apiBatchRepository: EpisodeBatchApi,
    internal val apiProfileRepository: ProfileApi,
    private val apiStoryRepository: StoryApi,
    private val remoteConfigRepository: RemoteConfigRepository,
    internal val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
    internal val newsRepository: NewsRepository,
    private val apiTopEpisodeCommentsToUiMostCommentedEpisode: TopEpisodeCommentMapper,
    private val apiNewsSummaryToUiNewsSummary: NewsSummaryMapper,
    private val uiNewsSummaryToUiNewsItem: ApiNewsToUiNews,
    private val apiProfileFriendsFeedToUiProfileFriendsFeed: ProfileFriendsFeedMapper,
    private val preferences: SettingsStore,
    internal val userListRepository: UserListRepository,
    private val apiUserToDomainUser: ApiUserToDomainUser,
    internal val isUserBlockedInteractor: CheckProfileInteractor,
    private val apiAchievementSummaryToUiAchievementSummary: ApiAchievementToUiAchievement,
): FriendsApi {  // Реализуем существующий интерфейс

    /**
     * This becomes true the first time a gift banner is added and is never reset. So
     * logKeyboardShown fires at most once for the life of the instance.
     */
    private var proAsGiftShown = false
    /**
     * This records whether the analytics event has been logged for the current banner tag.
     * addAnotherBanner clears it when a banner with a different tag arrives.
     */
    private var anotherBannerTracked: Boolean = false
    /**
     * This holds the tag and the epoch-millis time of the last added banner, and stays null until
     * one is added. shouldShowBanner reads it to apply the one-hour wait.
     */
    private var lastAnotherBanner: Pair<String, Long>? = null

    /**
     * A null banner adds and logs nothing. Otherwise the banner is always added, but the event is
     * logged once per run of the same tag. For example, tags A, A, B log A once and then B once.
     */
    private fun MutableList<ListItem>.addAnotherBanner(
            anotherBanner: BannerItem?
    ) {
        anotherBanner?.let {
            this.add(it)
            if (it.tag != lastAnotherBanner?.first) anotherBannerTracked = false
            if (!anotherBannerTracked) {
                analytics.logTagFromScreen(it.tag, "new")
                anotherBannerTracked = true
            }
            // The time is refreshed on every add, even when the tag repeats. So the hour in
            // shouldShowBanner counts from the most recent display, not the first.
            lastAnotherBanner = it.tag to System.currentTimeMillis()
        }
    }

    /**
     * The gift banner is dropped whenever any other banner is present. The forLastChance flag
     * picks which of the two call sites in getFriends may place it.
     */
    private fun MutableList<ListItem>.addProAsGiftBanner(
        anotherBanner: BannerItem?,
        proAsGiftBanner: ProAsGiftItem?,
        forLastChance: Boolean,
    ) {
        if (anotherBanner != null) return
        if (proAsGiftBanner != null) {
            // A banner with leftProDays 1 passes only when forLastChance is true. A banner with
            // leftProDays 3 is skipped by the true call and added by the false call, so each
            // banner lands in exactly one of the two slots.
            if (forLastChance != (proAsGiftBanner.leftProDays == 1)) return
            add(proAsGiftBanner)
            if (!proAsGiftShown) {
                analytics.logKeyboardShown()
                proAsGiftShown = true
            }
        }
    }

    // A banner with another tag than the last shown one waits for an hour
    private fun shouldShowBanner(banner: PromoItem) =
            lastAnotherBanner == null
                    || banner.tag == lastAnotherBanner?.first
                    || System.currentTimeMillis() - lastAnotherBanner!!.second > 60 * (60 * 1000)

    /**
     * The remote ad for the NEW section is dropped when shouldShowBanner rejects it. Suppose tag A
     * was shown 30 minutes ago: an ad with tag B gives null, while tag A passes. After 61 minutes
     * B passes as well.
     */
    private suspend fun getAnotherBannerNewScreen(): BannerItem? =
            remoteConfigRepository.getScreenAd(ProfileSection.NEW)
                    ?.takeIf { shouldShowBanner(it) }
                    ?.toUiModel()


    /**
     * Categories and the main batch load in parallel on IO. Categories are awaited first, so its
     * failure wins if both fail. Sections follow a fixed order: stories, top banner or
     * placeholder, last-chance gift, recommendations, articles, other gift, pro-feature banner,
     * most commented, popular, categories. Each ExpandableItem header is added only when its
     * content list is non-empty.
     */
    override suspend fun getFriends(): Result<List<ListItem>> = coroutineScope {
        val categoriesDeferred = async(Dispatchers.IO) { newsCategoriesLoader() }
        val mainNewDeferred = async(Dispatchers.IO) { mainNewDeferredLoader() }

        val categoriesResult = categoriesDeferred.await()
        // Even on this early return, coroutineScope does not complete until mainNewDeferred
        // finishes, because it waits for all of its children.
        if (categoriesResult is Failure) return@coroutineScope categoriesResult.retype()
        val categories = (categoriesResult as Success).data

        val mainNewResult = mainNewDeferred.await()
        if (mainNewResult is Failure) return@coroutineScope mainNewResult.retype()
        val mainNew = (mainNewResult as Success).data
        val popularShows = mainNew.popularTvShow
        val articles = mainNew.articlesForUser
        val topEpisodesComments = mainNew.topEpisodesComments
        val recommendationShows = mainNew.recommendationShows

        val items = ArrayList<ListItem>()
        // Stories are fetched after the parallel loads finish, on the calling context. An empty
        // result adds no stories section.
        val stories = apiStoryRepository.getStories()
        if (stories.isNotEmpty()) {
            val list = ArrayList<StoryItem>(stories.size)
            for (story in stories) {
                list.add(
                    StoryItem(
                    contentId = story.id,
                    cover = story.cover,
                    title = story.title,
                    tempTitleRes = story.tempTitleRes,
                ))
            }
            items.add(ContentSection.Stories(list))
        }

        // The banner is fetched once and reused by every placement below. A signed-in user sees a
        // PRO_FEATURE-tagged banner after the articles and any other tag near the top. A
        // signed-out user gets the banner only after popular shows.
        val anotherBanner = getAnotherBannerNewScreen()
        val isSyncEnabled = preferences.isAuthorized
        if (isSyncEnabled && anotherBanner?.tag != PromoKey.PRO_FEATURE.tag) {
            items.addAnotherBanner(anotherBanner)
        }
        // The placeholder is added and the promo event is logged on every call made while signed
        // out, with no once-only guard.
        if (!isSyncEnabled) {
            items.add(PlaceholderItem)
            analytics.logPromoBannerShown("new")
        }
        // This config is loaded once for both addProAsGiftBanner calls. Because their leftProDays
        // checks are opposites, at most one of them adds it.
        val proAsGiftBanner = profileRepository.getBannerConfig(true)
        items.addProAsGiftBanner(anotherBanner, proAsGiftBanner, true)

        if (recommendationShows.isNotEmpty()) {
            items.add(ExpandableItem(feed = ContentFeed.RECOMMENDATION_SHOWS))
            items.add(
                ContentSection.RecommendationShows(recommendationShows.map {
                    RecommendationItem(show = it)
                }))
        }

        if (articles.isNotEmpty()) {
            items.add(ExpandableItem(feed = ContentFeed.ARTICLES_FOR_USER))
            // Articles pass through two mappers: API summaries become UI summaries, and those
            // become list items.
            val summaries = apiNewsSummaryToUiNewsSummary.mapList(articles)
            val mapList = uiNewsSummaryToUiNewsItem.mapList(summaries)
            items.add(ContentSection.ArticlesForUser(mapList))
        }

        // When leftProDays is 1, the call above has already added the gift banner and this call
        // skips it, because forLastChance is false here.
        items.addProAsGiftBanner(anotherBanner, proAsGiftBanner, false)
        if (isSyncEnabled && anotherBanner?.tag == PromoKey.PRO_FEATURE.tag) {
            items.addAnotherBanner(anotherBanner)
        }

        if (topEpisodesComments.isNotEmpty()) {
            items.add(ExpandableItem(feed = ContentFeed.MOST_COMMENTED_EPISODES))
            // The mapper may return null entries. filterNotNull drops them before they are wrapped
            // in EpisodeSummary.
            val mapList = apiTopEpisodeCommentsToUiMostCommentedEpisode.mapList(topEpisodesComments)
            items.add(
                ContentSection.MostCommentedEpisodes(
                    mapList.filterNotNull().map { EpisodeSummary(uiMostCommentedEpisode = it) },
                ),
            )
        }

        if (popularShows.isNotEmpty()) {
            items.add(ExpandableItem(feed = ContentFeed.POPULAR_TV_SHOWS))
            items.add(ContentSection.PopularShows(popularShows.map { PopularShow(show = it) }))
            // When signed out and popular shows are empty, this is the only place the banner could
            // go, so no banner is shown at all.
            if (!isSyncEnabled) items.addAnotherBanner(anotherBanner)
        }

        // Each known alias gets a string resource. An unknown alias keeps its title but gets a
        // null titleRes. Every category starts inactive, and an empty category list turns into
        // null.
        val newsCategories: NewsCategoryItem? = categories
            .map { category ->
                NewsCategoryItem.Category(
                    titleRes = when (category.alias) {
                        "anonsy" -> R.string.type_anonsy_title
                        "articles" -> R.string.type_articles_title
                        "blog" -> R.string.type_blog_title
                        "movies" -> R.string.type_movies_title
                        "recenzii" -> R.string.type_review_title
                        "trailer" -> R.string.type_trailer_title
                        else -> null
                    },
                    title = category.title,
                    alias = category.alias,
                    isActive = false,
                )
            }
            .let { if (it.isNotEmpty()) NewsCategoryItem(it) else null }
        // An empty list was already turned into null above, so this check passes exactly when
        // newsCategories is non-null.
        if (!newsCategories?.categories.isNullOrEmpty()) {
            items.add(ExpandableItem(feed = ContentFeed.ARTICLES))
        }
        newsCategories?.let { items.add(it) }

        Success(items)
    }

    /**
     * Seven loads start at once on IO. Gifts start only when the login is the user's own. They are
     * awaited in declaration order, which sets both the section order and which failure wins. An
     * early return still waits inside withContext for the other children to finish.
     */
    override suspend fun getCombinedProfileData(
        login: String?,
        gender: UserGender,
    ): Result<List<ListItem>> = withContext(Dispatchers.IO) {
        // A null login falls back to the stored login, so callers pass null to mean the user's own
        // profile.
        val login = login ?: preferences.login
        // Gifts load only on the user's own profile. Otherwise the result stays null and the
        // when below adds nothing and does not fail.
        val batchGifts = if (preferences.isLoginValid(login)) async { proGiftsLoader() } else null
        val batchActivity = async { combinedActivityLoader(login) }
        val batchShows = async { combinedShowsLoader(login, gender) }
        val batchMovies = async { combinedMoviesLoader(login, gender) }
        val batchUserLists = async { userListsLoader(login) }
        val batchFriendUsers = async(Dispatchers.IO) { friendsLoader(login) }
        val batchFollowerUsers = async(Dispatchers.IO) { followersLoader(login) }
        val items = ArrayList<ListItem>()

        val batchGiftsResult = batchGifts?.await()
        // There is no else branch, so a null result or a Success with an empty list adds nothing
        // and the method carries on.
        when {
            batchGiftsResult is Success && batchGiftsResult.data.isNotEmpty() -> {
                items.add(ProGiftItem(gifts = batchGiftsResult.data, false, false, false))
            }
            batchGiftsResult is Failure -> {
                return@withContext batchGiftsResult.retype()
            }
        }

        val batchActivityResult = batchActivity.await()
        if (batchActivityResult is Failure) return@withContext batchActivityResult.retype()
        items.addAll((batchActivityResult as Success).data)

        val batchShowsResult = batchShows.await()
        if (batchShowsResult is Failure) return@withContext batchShowsResult.retype()
        items.addAll((batchShowsResult as Success).data)

        val batchMoviesResult = batchMovies.await()
        if (batchMoviesResult is Failure) return@withContext batchMoviesResult.retype()
        items.addAll((batchMoviesResult as Success).data)

        val batchUserListsResult = batchUserLists.await()
        if (batchUserListsResult is Failure) return@withContext batchUserListsResult.retype()
        val userLists = (batchUserListsResult as Success).data
        // The count in the header is the full list size, but only four lists are shown. With 7
        // lists, the header says 7 and four items follow.
        val userListsCount = userLists.size
        val userListItems = userLists.take(4)
        if (userListItems.isNotEmpty()) {
            items.add(NoteSection(ActivityScreen.PROFILE_USER_LISTS, userListsCount))
            items.addAll(userListItems)
            // A divider is added only when lists were shown. Its height is 8dp converted to
            // pixels.
            items.add(DividerItem("combined_user_lists_last", null, null, dpToPxInt(8)))
        }

        val batchFriendUsersResult = batchFriendUsers.await()
        if (batchFriendUsersResult is Failure) return@withContext batchFriendUsersResult.retype()
        // Friends are mapped to domain users first, so the header count is the size of the mapped
        // list.
        val friends = apiUserToDomainUser.mapList((batchFriendUsersResult as Success).data)
        if (friends.isNotEmpty()) {
            items.add(NoteSection(ActivityScreen.FRIENDS, friends.size))
            items.add(ContentSection.ProfileFriendsOrFollowers(friends.mapAsync { ProfileData(it) }))
        }

        val batchFollowerUsersResult = batchFollowerUsers.await()
        if (batchFollowerUsersResult is Failure) return@withContext batchFollowerUsersResult.retype()
        val followers = apiUserToDomainUser.mapList((batchFollowerUsersResult as Success).data)
        if (followers.isNotEmpty()) {
            items.add(NoteSection(ActivityScreen.FOLLOWERS, followers.size))
            items.add(ContentSection.ProfileFriendsOrFollowers(followers.mapAsync { ProfileData(it) }))
        }

        Success(items)
    }


    /**
     * Profile, block status and friendship load in parallel. The profile is awaited first, so its
     * error wins. The block and friendship checks run only for a signed-in user viewing someone
     * else's profile, and otherwise end up as null in the header state.
     */
    override suspend fun getProfileHeaderState(login: String?): Result<ProfileHeaderState> =
        withContext(Dispatchers.IO) {
            val login = login ?: preferences.login
            val isMyProfile = preferences.isLoginValid(login)
            val isSyncEnabled = preferences.isAuthorized
            val blockedDeferred = async { isBlockedLoader(isSyncEnabled, isMyProfile, login) }
            val friendshipDeferred = async { friendshipLoader(isSyncEnabled, login, isMyProfile) }
            val profileDeferred = async { profileLoader(login) }

            val profileResult = profileDeferred.await()
            var profile: ProfileData2? = null
            var isHidden = false
            // A PROFILE_HIDDEN error is not a failure here. The header is still returned with a
            // null profile and isHiddenProfile set. Any other error fails the whole call.
            if (profileResult is Success) {
                profile = profileResult.data
            } else if (profileResult is Failure) {
                if (profileResult.error != DrareRioError.PROFILE_HIDDEN) {
                    // The error is wrapped in a new Failure of the header type, not retyped as the
                    // other methods do.
                    return@withContext Failure(profileResult.error)
                }
                isHidden = true
            }

            val blockedResult = blockedDeferred.await()
            if (blockedResult is Failure) return@withContext Failure(blockedResult.error)
            // A null result from isBlockedLoader becomes a null isBlocked. That means the check
            // was skipped, not that the answer is false.
            val isBlocked: Boolean? = if (blockedResult is Success) blockedResult.data else null

            val friendshipResult = friendshipDeferred.await()
            if (friendshipResult is Failure) return@withContext Failure(friendshipResult.error)
            val friendship: ApiProfileFriendship? =
                if (friendshipResult is Success) friendshipResult.data else null

            Success(
                ProfileHeaderState(
                profile = profile,
                isHiddenProfile = isHidden,
                isMyProfile = isMyProfile,
                isBlocked = isBlocked,
                friendship = friendship,
            ))
        }


    private suspend fun profileLoader(login: String): Result<ProfileData2> {
        return profileRepository.getProfile(login, false)
    }

    private suspend fun isBlockedLoader(
        isSyncEnabled: Boolean,
        isMyProfile: Boolean,
        login: String
    ): Result<Boolean>? {
        // This runs only when sync is enabled and the profile is not the user's own. A null result
        // means the check was not made, not that the user is unblocked.
        return if (isSyncEnabled && !isMyProfile) isUserBlockedInteractor.invoke(CheckProfileInteractor.InputData(login)) else null
    }

    /**
     * This uses the same gate as isBlockedLoader, so both results are null or both are loaded
     * together.
     */
    private suspend fun friendshipLoader(
        isSyncEnabled: Boolean,
        login: String,
        isMyProfile: Boolean
    ): Result<ApiProfileFriendship>? {
        return if (isSyncEnabled && !isMyProfile) apiProfileRepository.fetchFriendship(login) else null
    }

    private suspend fun newsCategoriesLoader(): Result<List<UiNewsCategory>> {
        return newsRepository.getNewsBanners()
    }

    /**
     * The news title is read from newsRepository inside the same async block, so that read is part
     * of the parallel load.
     */
    private suspend fun mainNewDeferredLoader(): Result<ApiBatchMainNew> {
        return apiBatchRepository.fetchMainNews(newsRepository.getNewsTitle())
    }

    /**
     * There is no declared return type, so it comes from getGiftList. The caller tests it with is
     * Success and data.isNotEmpty.
     */
    private suspend fun proGiftsLoader() = profileRepository.getGiftList()

    private suspend fun combinedActivityLoader(login: String): Result<List<ListItem>> {
        return getProfileActivity(login)
    }

    private suspend fun combinedShowsLoader(
        login: String,
        gender: UserGender
    ): Result<List<ListItem>> {
        return profileRepository.getProfileShowsBlock(login, gender)
    }

    private suspend fun combinedMoviesLoader(
        login: String,
        gender: UserGender
    ): Result<List<ListItem>> {
        return profileRepository.getProfileMoviesBlock(login, gender)
    }

    /**
     * fromCache is false, so the user lists are requested without the cache.
     */
    private suspend fun userListsLoader(login: String) = userListRepository.getUserLists(login = login, fromCache = false)

    private suspend fun friendsLoader(login: String): Result<List<ApiUser>> = apiProfileRepository.fetchFriends(login, false)

    private suspend fun followersLoader(login: String): Result<List<ApiUser>> = apiProfileRepository.fetchFollowers(login, false)


    /**
     * Called through combinedActivityLoader as the activity part of the combined profile. An
     * achievements section comes first when there is any. Then a feed header and at most five
     * weighted feed items follow, ending with a divider. An empty feed returns only the
     * achievements part, with no feed header or divider.
     */
    suspend fun getProfileActivity(login: String): Result<List<ListItem>> {
        val activityResult = apiProfileRepository.fetchActivity(login)
        if (activityResult is Failure) return Failure(activityResult.error)
        val apiProfileActivity = (activityResult as Success).data

        val list = ArrayList<ListItem>()
        val achievements =
            apiAchievementSummaryToUiAchievementSummary.mapList(apiProfileActivity.achievements)
        val feed = apiProfileActivity.feed
        if (achievements.isNotEmpty()) {
            list.add(NoteSection(ActivityScreen.PROFILE_ACHIEVEMENTS, achievements.size))
            list.add(ContentSection.ProfileActivityAchievements(achievements))
        }
        if (feed.isEmpty()) return Success(list)

        // The feed header gets a null count, while the achievements header gets its size.
        list.add(NoteSection(ActivityScreen.PROFILE_FEED, null))
        // The same limit goes to the mapping and to the weighting loop below, which may trim the
        // list further.
        val limit = 5
        val isMyProfile = preferences.isLoginValid(login)
        val displayOriginalTitles = preferences.isOnlyOriginalTitles
        // take runs before mapNotNull, so any entry the mapper drops is not replaced by a later
        // one. For example, five raw entries with two that cannot be mapped leave three items.
        val feedItems = feed.take(limit)
            .mapNotNull { apiProfileFriendsFeedToUiProfileFriendsFeed.map(it) }
            .map { FeedEventItem(it, isMyProfile, displayOriginalTitles) }
        // Movie events count double against the limit
        var weight = 0
        val shownItems = ArrayList<ListItem>()
        for (item in feedItems) {
            // The limit is checked before an item is added, so the last item can push the weight
            // past 5. For example, four episode events weigh 4, then a movie event is still added
            // and the total becomes 6.
            if (weight >= limit) break
            // With only movie events the weight goes 0, 2, 4, so a third movie is still added
            // because 4 is under 5. That shows three items with a total weight of 6.
            shownItems.add(item)
            // This when is an expression over the enum with no else branch, so a new feed type
            // will not compile until it is given a weight here.
            weight += when (item.data.type) {
                UiProfileFriendsFeed.FeedType.MOVIE_STATUS,
                UiProfileFriendsFeed.FeedType.MOVIE_RATE,
                UiProfileFriendsFeed.FeedType.MOVIE_COMMENT -> 2
                UiProfileFriendsFeed.FeedType.EPISODES_CHECK,
                UiProfileFriendsFeed.FeedType.EPISODES_RATE,
                UiProfileFriendsFeed.FeedType.EPISODES_COMMENT,
                UiProfileFriendsFeed.FeedType.NEWS_COMMENT,
                UiProfileFriendsFeed.FeedType.SHOW_STATUS,
                UiProfileFriendsFeed.FeedType.SHOW_RATE,
                UiProfileFriendsFeed.FeedType.ACHIEVEMENT,
                UiProfileFriendsFeed.FeedType.USER_FOLLOWING,
                UiProfileFriendsFeed.FeedType.USER_FOLLOWER -> 1
            }
        }
        // The feed items are added after the feed header, in feed order.
        list.addAll(shownItems)
        list.add(DividerItem("profile_activity_last", null, null, dpToPxInt(8)))
        return Success(list)
    }
}
