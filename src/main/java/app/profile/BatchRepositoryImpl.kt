package app.profile

import app.analytics.DrareRioAnalytics
import app.mapper.TopEpisodeCommentMapper
import app.domain.models.PromoKey
import app.domain2.CheckProfileInteractor
import app.env.FriendsApi
import app.env.NewsRepository
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.feed.mapFeedItems
import app.mapper.ApiAchievementToUiAchievement
import app.mapper.ApiNewsToUiNews
import app.mapper.NewsSummaryMapper
import app.mapper.ProfileFriendsFeedMapper
import app.mapper.userlist.ApiUserToDomainUser
import app.model.ContentFeed
import app.model.ProfileBlock
import app.model.UserGender
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.BannerItem
import app.ui.model.ContentSection
import app.ui.model.EpisodeSummary
import app.ui.model.ExpandableItem
import app.ui.model.FeedEvent
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.NewsCategoryItem
import app.ui.model.PopularShow
import app.ui.model.ProAsGiftItem
import app.ui.model.ProGiftItem
import app.ui.model.ProfileBlockHeader
import app.ui.model.ProfileData
import app.ui.model.ProfileHeaderState
import app.ui.model.ProfileSection
import app.ui.model.PromoBannerItem
import app.domain.models.PromoItem
import app.ui.model.RecommendationItem
import app.ui.model.ReleaseState
import app.ui.model.StoryItem
import app.ui.model.UiNewsCategory
import app.ui.model.UserItem
import app.ui.model.UserListItem
import app.repository.UserListRepository
import app.ui.fragment.dpToPx
import app.utils.mapAsync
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
     * These flags live as long as this instance, so each analytics event is sent at most once per
     * instance unless the tag changes.
     */
    private var proAsGiftShown = false
    private var anotherBannerTracked: Boolean = false
    /**
     * Holds the tag of the last added banner and the wall-clock time in milliseconds when it was
     * added.
     */
    private var lastAnotherBanner: Pair<String, Long>? = null

    private fun MutableList<ListItem>.addAnotherBanner(
            anotherBanner: BannerItem?
    ) {
        anotherBanner?.let {
            this.add(it)
            // A tag different from the previous banner resets tracking, so each new tag is logged
            // once and then not again while it repeats.
            if (it.tag != lastAnotherBanner?.first) anotherBannerTracked = false
            if (!anotherBannerTracked) {
                analytics.logTagFromScreen(it.tag, "new")
                anotherBannerTracked = true
            }
            // The timestamp is refreshed on every add, so shouldShowBanner's hour counts from the
            // last time a banner was shown, not the first.
            lastAnotherBanner = it.tag to System.currentTimeMillis()
        }
    }

    private fun MutableList<ListItem>.addProAsGiftBanner(
        anotherBanner: BannerItem?,
        proAsGiftBanner: ProAsGiftItem?,
        forLastChance: Boolean,
    ) {
        // Any other banner suppresses the gift banner. With forLastChance set, the gift banner is
        // added only when exactly one pro day is left.
        if (anotherBanner != null) return
        if (proAsGiftBanner != null) {
            if (forLastChance && proAsGiftBanner.leftProDays != 1) return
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
     * This returns null when no ad is configured, when the hourly wait for a new tag has not
     * passed, or when the ad has no content.
     */
    private suspend fun getAnotherBannerNewScreen(): BannerItem? =
            remoteConfigRepository.getScreenAd(ReleaseState.NEW)
                    ?.takeIf { shouldShowBanner(it) }
                    ?.content


    /**
     * Categories and main news load in parallel on IO. Categories are awaited first, so if both
     * fail, the categories error is the one returned. No items are built until both have
     * succeeded.
     */
    override suspend fun getBatchMainNew(): Result<List<ListItem>> = coroutineScope {
        val categoriesDeferred = async(Dispatchers.IO) { newsCategoriesLoader() }
        val mainNewDeferred = async(Dispatchers.IO) { mainNewDeferredLoader() }

        val categoriesResult = categoriesDeferred.await()
        // retype passes the same error on as a Result of the list type.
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
        // Stories are fetched only after both parallel loads finish, so their latency adds to the
        // total time.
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

        val anotherBanner = getAnotherBannerNewScreen()
        val isSyncEnabled = preferences.isSyncEnabled()
        // With sync on, a PRO_FEATURE banner is held back and placed after the articles block; any
        // other banner goes near the top.
        if (isSyncEnabled && anotherBanner?.tag != PromoKey.PRO_FEATURE.key) {
            items.addAnotherBanner(anotherBanner)
        }
        // With sync off, the promo banner takes the top slot. The other banner then appears only
        // after popular shows, and only if that list is non-empty.
        if (!isSyncEnabled) {
            items.add(PromoBannerItem)
            analytics.logPromoBannerShown("new")
        }
        val proAsGiftBanner = profileRepository.getBannerConfig(true)
        items.addProAsGiftBanner(anotherBanner, proAsGiftBanner, true)

        if (recommendationShows.isNotEmpty()) {
            items.add(ExpandableItem(contentFeed = ContentFeed.RECOMMENDATION_SHOWS))
            items.add(
                ContentSection.RecommendationShows(shows = recommendationShows.map {
                    RecommendationItem(summary = it)
                }))
        }

        if (articles.isNotEmpty()) {
            items.add(ExpandableItem(contentFeed = ContentFeed.ARTICLES_FOR_USER))
            val summaries = apiNewsSummaryToUiNewsSummary.mapList(articles)
            val mapList = uiNewsSummaryToUiNewsItem.mapList(summaries)
            items.add(ContentSection.ArticlesForUser(news = mapList))
        }

        // When leftProDays is 1, the call above has already added the gift banner and this call
        // adds it again, because forLastChance is false here.
        items.addProAsGiftBanner(anotherBanner, proAsGiftBanner, false)
        if (isSyncEnabled && anotherBanner?.tag == PromoKey.PRO_FEATURE.key) {
            items.addAnotherBanner(anotherBanner)
        }

        if (topEpisodesComments.isNotEmpty()) {
            items.add(ExpandableItem(contentFeed = ContentFeed.MOST_COMMENTED_EPISODES))
            val mapList = apiTopEpisodeCommentsToUiMostCommentedEpisode.mapList(topEpisodesComments)
            items.add(
                ContentSection.MostCommentedEpisodes(
                    episodes = mapList.map { EpisodeSummary(episode = it) },
                ),
            )
        }

        if (popularShows.isNotEmpty()) {
            items.add(ExpandableItem(contentFeed = ContentFeed.POPULAR_TV_SHOWS))
            items.add(ContentSection.PopularShows(shows = popularShows.map { PopularShow(summary = it) }))
            // If there are no popular shows, the banner is not added at all in this mode.
            if (!isSyncEnabled) items.addAnotherBanner(anotherBanner)
        }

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
                    isSelected = false,
                )
            }
            .let { if (it.isNotEmpty()) NewsCategoryItem(it) else null }
        if (!newsCategories?.categories.isNullOrEmpty()) {
            items.add(ExpandableItem(contentFeed = ContentFeed.ARTICLES))
        }
        newsCategories?.let { items.add(it) }

        Success(items)
    }

    override suspend fun getCombinedProfileData(
        login: String,
        gender: UserGender,
    ): Result<List<ListItem>> = withContext(Dispatchers.IO) {
        // Gifts load only when isLoggedIn(login) holds. Otherwise the result stays null and the
        // when below adds nothing and does not fail.
        val batchGifts = if (preferences.isLoggedIn(login)) async { proGiftsLoader() } else null
        val batchActivity = async { combinedActivityLoader(login) }
        val batchFollowers = async { combinedFollowersLoader(login, gender) }
        val batchComments = async { combinedFriendsLoader(login, gender) }
        val batchUserLists = async { userListsLoader(login) }
        val batchFriendUsers = async(Dispatchers.IO) { friendsLoader(login) }
        val batchFollowerUsers = async(Dispatchers.IO) { followersLoader(login) }
        val items = ArrayList<ListItem>()

        // Results are awaited in this fixed order, which sets the block order on screen. The first
        // failure in this order is returned, even if a later loader also failed.
        val batchGiftsResult = batchGifts?.await()
        when {
            // An empty gift list adds no item and is not treated as an error.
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

        val batchFollowersResult = batchFollowers.await()
        if (batchFollowersResult is Failure) return@withContext batchFollowersResult.retype()
        items.addAll((batchFollowersResult as Success).data)

        val batchCommentsResult = batchComments.await()
        if (batchCommentsResult is Failure) return@withContext batchCommentsResult.retype()
        items.addAll((batchCommentsResult as Success).data)

        val batchUserListsResult = batchUserLists.await()
        if (batchUserListsResult is Failure) return@withContext batchUserListsResult.retype()
        val userLists = (batchUserListsResult as Success).data
        val userListsCount = userLists.size
        // At most four lists are shown, while the header carries the full count. For example, 10
        // lists give a header of 10 with 4 items.
        val userListItems = userLists.take(4).mapAsync { UserListItem(it) }
        if (userListItems.isNotEmpty()) {
            items.add(ProfileBlockHeader(ProfileBlock.PROFILE_USER_LISTS, userListsCount))
            items.addAll(userListItems)
            // This adds an 8dp spacer after the user lists block, and only when that block is
            // shown.
            items.add(ProfileSection("combined_user_lists_last", null, null, dpToPx(8)))
        }

        val batchFriendUsersResult = batchFriendUsers.await()
        if (batchFriendUsersResult is Failure) return@withContext batchFriendUsersResult.retype()
        val friends = apiUserToDomainUser.mapList((batchFriendUsersResult as Success).data)
        if (friends.isNotEmpty()) {
            items.add(ProfileBlockHeader(ProfileBlock.FRIENDS, friends.size))
            items.add(ContentSection.Users(friends.mapAsync { UserItem(it) }))
        }

        val batchFollowerUsersResult = batchFollowerUsers.await()
        if (batchFollowerUsersResult is Failure) return@withContext batchFollowerUsersResult.retype()
        val followers = apiUserToDomainUser.mapList((batchFollowerUsersResult as Success).data)
        if (followers.isNotEmpty()) {
            items.add(ProfileBlockHeader(ProfileBlock.FOLLOWERS, followers.size))
            items.add(ContentSection.Users(followers.mapAsync { UserItem(it) }))
        }

        Success(items)
    }


    override suspend fun getProfileHeaderState(login: String): Result<ProfileHeaderState> =
        withContext(Dispatchers.IO) {
            val isLoggedIn = preferences.isLoggedIn(login)
            val isSyncEnabled = preferences.isSyncEnabled()
            // The blocked and friendship loaders return null instead of a Result when skipped.
            // Awaiting them then yields null, which leaves isBlocked and friendship null.
            val blockedDeferred = async { isBlockedLoader(isSyncEnabled, isLoggedIn, login) }
            val friendshipDeferred = async { friendshipLoader(isSyncEnabled, login, isLoggedIn) }
            val profileDeferred = async { profileLoader(login) }

            val profileResult = profileDeferred.await()
            var profile: ProfileData? = null
            var isHidden = false
            // A PROFILE_HIDDEN error is not a failure here. The header is still returned with a
            // null profile and isOffline set. Any other error fails the whole call.
            if (profileResult is Success) {
                profile = profileResult.data
            } else if (profileResult is Failure) {
                if (profileResult.error != DrareRioError.PROFILE_HIDDEN) {
                    return@withContext Failure(profileResult.error)
                }
                isHidden = true
            }

            val blockedResult = blockedDeferred.await()
            if (blockedResult is Failure) return@withContext Failure(blockedResult.error)
            val isBlocked: Boolean? = if (blockedResult is Success) blockedResult.data else null

            val friendshipResult = friendshipDeferred.await()
            if (friendshipResult is Failure) return@withContext Failure(friendshipResult.error)
            val friendship: ApiProfileFriendship? =
                if (friendshipResult is Success) friendshipResult.data else null

            Success(
                ProfileHeaderState(
                profileData = profile,
                isOffline = isHidden,
                isPublic = isLoggedIn,
                isBlocked = isBlocked,
                friendship = friendship,
            ))
        }


    private suspend fun profileLoader(login: String): Result<ProfileData> {
        return profileRepository.getProfile(login, false)
    }

    private suspend fun isBlockedLoader(
        isSyncEnabled: Boolean,
        isLoggedIn: Boolean,
        login: String
    ): Result<Boolean>? {
        // This runs only when sync is enabled and isLoggedIn(login) is false. A null result means
        // the check was not made, not that the user is unblocked.
        return if (isSyncEnabled && !isLoggedIn) isUserBlockedInteractor.invoke(login) else null
    }

    private suspend fun friendshipLoader(
        isSyncEnabled: Boolean,
        login: String,
        isLoggedIn: Boolean
    ): Result<ApiProfileFriendship>? {
        // This uses the same condition as isBlockedLoader. A null result means friendship was not
        // requested.
        return if (isSyncEnabled && !isLoggedIn) apiProfileRepository.fetchFriendship(login) else null
    }

    private suspend fun newsCategoriesLoader(): Result<List<UiNewsCategory>> {
        return newsRepository.getNewsTitle()
    }

    private suspend fun mainNewDeferredLoader(): Result<ApiBatchMainNew> {
        return apiBatchRepository.fetchMainNews()
    }

    private suspend fun proGiftsLoader() = apiProfileRepository.fetchProGifts()

    private suspend fun combinedActivityLoader(login: String): Result<List<ListItem>> {
        return apiProfileRepository.fetchProfileActivityItems(login) as Result<List<ListItem>>
    }

    private suspend fun combinedFollowersLoader(
        login: String,
        gender: UserGender
    ): Result<List<ListItem>> {
        return profileRepository.getFollowersByGender(login, gender) as Result<List<ListItem>>
    }

    private suspend fun combinedFriendsLoader(
        login: String,
        gender: UserGender
    ): Result<List<ListItem>> {
        return profileRepository.getUsersByGender(login, gender) as Result<List<ListItem>>
    }

    private suspend fun userListsLoader(login: String) = userListRepository.getUserLists(login)

    private suspend fun friendsLoader(login: String) = apiProfileRepository.fetchFriends(login)

    private suspend fun followersLoader(login: String) = apiProfileRepository.fetchFollowers(login)


    suspend fun getProfileActivity(login: String): Result<List<ListItem>> {
        val activityResult = apiProfileRepository.fetchProfileActivity(login)
        if (activityResult is Failure) return Failure(activityResult.error)
        val apiProfileActivity = (activityResult as Success).data

        val list = ArrayList<ListItem>()
        val achievements =
            apiAchievementSummaryToUiAchievementSummary.mapList(apiProfileActivity.achievements)
        val feed = apiProfileActivity.feed
        if (achievements.isNotEmpty()) {
            // The header shows the sum of all achievement counts, not the number of achievement
            // kinds.
            list.add(ProfileBlockHeader(ProfileBlock.PROFILE_ACHIEVEMENTS, achievements.sumOf { it.count }))
            list.add(ContentSection.Achievements(achievements))
        }
        // With an empty feed, only the achievements block is returned, with no feed header or
        // trailing spacer.
        if (feed.isEmpty()) return Success(list)

        list.add(ProfileBlockHeader(ProfileBlock.PROFILE_FEED, null))
        // The same limit goes to mapFeedItems and to the weighting loop below, which may trim the
        // list further.
        val limit = 5
        val feedItems = apiProfileFriendsFeedToUiProfileFriendsFeed.mapFeedItems(
            feed,
            false,
            preferences.isLoggedIn(login),
            preferences.isCompactFeed(),
            false,
            limit,
        )
        // Movie events count double against the limit
        var weight = 0
        val shownItems = ArrayList<ListItem>()
        for (item in feedItems) {
            // The limit is checked before an item is added, so the last item can push the weight
            // past 5. For example, four episode events weigh 4, then a movie event is still added
            // and the total becomes 6. Items that are not FeedEventItem are added but weigh
            // nothing.
            if (weight >= limit) break
            shownItems.add(item)
            if (item is FeedEventItem) {
                // This when is an expression over the enum with no else branch, so a new
                // FeedEvent.Type will not compile until it is given a weight here.
                weight += when (item.event.type) {
                    FeedEvent.Type.MOVIE_STATUS,
                    FeedEvent.Type.MOVIE_RATE,
                    FeedEvent.Type.MOVIE_COMMENT -> 2
                    FeedEvent.Type.EPISODES_CHECK,
                    FeedEvent.Type.EPISODES_RATE,
                    FeedEvent.Type.EPISODES_COMMENT,
                    FeedEvent.Type.NEWS_COMMENT,
                    FeedEvent.Type.SHOW_STATUS,
                    FeedEvent.Type.SHOW_RATE,
                    FeedEvent.Type.ACHIEVEMENT,
                    FeedEvent.Type.USER_FOLLOWING,
                    FeedEvent.Type.USER_FOLLOWER -> 1
                }
            }
        }
        list.addAll(shownItems)
        // The trailing 8dp spacer is added only when the feed block is shown.
        list.add(ProfileSection("profile_activity_last", null, null, dpToPx(8)))
        return Success(list)
    }
}
