/*
 * Implements the profile API against a remote service. Nearly every method builds ApiParams, picks
 * an ApiSchema entry and passes both to service.call with a Gson TypeToken describing the expected
 * response, then returns that Result unchanged. A few methods start several requests with async
 * inside coroutineScope and combine them, returning the first Failure found in a fixed order.
 * Others merge results from EpisodeListApi and UserListApi into the profile models. The only
 * shared state is a flow of profile counters: each successful counters request writes it, and
 * observers read it through getProfileCounters.
 */
package app.network.movies

import api.EpisodeListApi
import api.ProfileApi
import api.UserListApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.model.ComplaintReason
import app.model.ReportReason
import app.result.Failure
import app.result.Result
import app.result.Success
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.drarerio.app.data.network.models.ApiEpisodeId
import ru.drarerio.app.data.network.models.ApiProGift
import ru.drarerio.app.data.network.models.common.ApiCommentReportReason
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.app.data.network.models.movies.ApiUserMovie
import ru.drarerio.app.data.network.models.profile.ApiAchievementSummary
import ru.drarerio.app.data.network.models.profile.ApiBatchNewCommentsAndReplies
import ru.drarerio.app.data.network.models.profile.ApiBatchProfileActivity
import ru.drarerio.app.data.network.models.profile.ApiBatchProfileAndCanUserChangeLogin
import ru.drarerio.app.data.network.models.profile.ApiProSubscription
import ru.drarerio.app.data.network.models.profile.ApiProfileCounters
import ru.drarerio.app.data.network.models.profile.ApiProfileData
import ru.drarerio.app.data.network.models.profile.ApiProfileEpisode
import ru.drarerio.app.data.network.models.profile.ApiProfileEpisodeSummary
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendsFeed
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendship
import ru.drarerio.app.data.network.models.profile.ApiProfileNewComments
import ru.drarerio.app.data.network.models.profile.ApiProfileNewMovieComments
import ru.drarerio.app.data.network.models.profile.ApiProfileNewNewsComments
import ru.drarerio.app.data.network.models.profile.ApiProfileSaveSetting
import ru.drarerio.app.data.network.models.profile.ApiProfileSetting
import ru.drarerio.app.data.network.models.profile.ApiProfileShow
import ru.drarerio.app.data.network.models.profile.ApiProfileShowSummary
import ru.drarerio.app.data.network.models.profile.ApiProSubscriptionContainer

/**
 * Holds the remote service plus the episode and user list APIs. Each instance owns its own
 * counters flow, so observers only see updates made through the instance they subscribed to.
 */
class ApiProfileRepositoryImpl(
    private val service: DrareRioServiceApi,
    private val episodeListApi: EpisodeListApi,
    private val userListApi: UserListApi
) : ProfileApi {

    /**
     * Starts with every counter null until the first successful counters request. A failed request
     * leaves the last published value in place.
     */
    private val counters = MutableStateFlow(ApiProfileCounters(null, null, null, null, null, null, null, null, null, null))

    /**
     * The deferred is awaited right after it starts, so the counters request finishes before this
     * returns. On success fetchProfileCounters has already pushed the new value into the flow.
     */
    suspend fun updateProfileCounters(): Result<ApiProfileCounters> = coroutineScope {
        val deferred = async { fetchProfileCounters(forceRefresh = false) }
        deferred.await()
    }

    /**
     * Returns the gift list Result from fetchProGifts without changing it.
     */
    override suspend fun fetchSubscriptionsGift(): Result<List<ApiProGift>> = coroutineScope {
        val gifts = async { fetchProGifts() }
        gifts.await()
    }

    /**
     * Sorts the given achievements locally while a counters refresh runs at the same time, and
     * returns both. The sorted list is the same whatever the refresh returns.
     */
    suspend fun getProfileAchievements(
        achievements: List<ApiAchievementSummary>
    ): Pair<List<ApiAchievementSummary>, Result<ApiProfileCounters>> = coroutineScope {
        // Started before sorting so the network request overlaps the local work.
        // fetchNewAchievements also updates the counters flow on success.
        val newAchievementsDeferred = async { fetchNewAchievements() }
        // Newest achievements first, ties ordered by alias
        val sorted = achievements.sortedWith(
            compareByDescending<ApiAchievementSummary> { it.achievedAt }.thenBy { it.alias }
        )
        // Example: achievedAt values 9, 5 and 5, with aliases "b" and "a" on the fives, come out
        // as 9, then 5 with "a", then 5 with "b".
        sorted to newAchievementsDeferred.await()
    }

    /**
     * Merges server summaries with the show's ignored episode ids into one list keyed by episode
     * id. Example: summaries for 1 and 2 with ignored ids 2 and 3 give 1 not ignored, 2 copied
     * with isIgnored true, and 3 as a new summary with null fields and isIgnored true.
     */
    suspend fun getProfileEpisodes(
        showId: Int,
        episodes: List<ApiProfileEpisodeSummary>
    ): List<ApiProfileEpisodeSummary> = coroutineScope {
        val ignoredEpisodesDeferred = async { episodeListApi.fetchShowEpisodeIds(showId) }
        // A failed result leaves the ignored set empty, so every episode comes back as not
        // ignored.
        val ignoredEpisodes = (ignoredEpisodesDeferred.await() as? Success<List<ApiEpisodeId>>)?.data.orEmpty()
        // associateBy keeps the last entry for a repeated id, so duplicates in either list
        // collapse to one.
        val ignored = ignoredEpisodes.associateBy { it.episodeId }
        // Joining the key sets keeps summary ids first in their order, then ignored ids not
        // already present, each appearing once.
        val summaries = episodes.associateBy { it.id }
        // Marks each episode as ignored when it is in the ignored list; unknown episodes get an empty summary
        val profileEpisodesWithIgnoreState: suspend (Int?) -> ApiProfileEpisodeSummary = { episodeId ->
            val isIgnored = ignored[episodeId] != null
            summaries[episodeId]?.copy(isIgnored = isIgnored)
                ?: ApiProfileEpisodeSummary(episodeId, null, null, null, isIgnored)
        }
        (summaries.keys + ignored.keys).map { profileEpisodesWithIgnoreState(it) }
    }

    /**
     * Returns the Result of removing this episode from the user's lists through UserListApi. The
     * request is awaited at once, so it completes before the method returns.
     */
    suspend fun getProfileEpisode(episodeId: Int): Result<Boolean> = coroutineScope {
        val isAddedToListDeferred = async {
            userListApi.removeItemFromLists(ApiUserListContentId(episodeId, ApiUserListContentType.EPISODE))
        }
        isAddedToListDeferred.await()
    }

    /**
     * Returns both Results as they are, so one request failing does not hide the other's outcome.
     */
    suspend fun getProfileAndCanUserChangeLoginByBatch(): Pair<Result<ApiProfileData>, Result<Boolean>> =
        coroutineScope {
            // Both requests start before either is awaited, so they run concurrently.
            val profileDeferred = async { fetchProfileData(null, false) }
            val canUserChangeLoginDeferred = async { fetchCanUserChangeLogin() }
            profileDeferred.await() to canUserChangeLoginDeferred.await()
        }

    /**
     * Loads achievements and the user's feed for the same login concurrently and returns both
     * Results untouched, leaving any combining to fetchActivity.
     */
    suspend fun getProfileActivityByBatch(
        login: String
    ): Pair<Result<List<ApiAchievementSummary>>, Result<List<ApiProfileFriendsFeed>>> = coroutineScope {
        val achievementsDeferred = async { fetchAchievements(login, false) }
        val profileFeedDeferred = async { fetchUserFeed(login) }
        achievementsDeferred.await() to profileFeedDeferred.await()
    }

    /**
     * Uses the same list token as fetchFriendsFeed but targets the per-user feed schema with the
     * login parameter.
     */
    override suspend fun fetchUserFeed(login: String): Result<List<ApiProfileFriendsFeed>> =
        service.call(ApiSchema.PROFILE_FEED, ApiParams(login = login), ProfileFriendsFeedListTypeToken().type)

    /**
     * withPublic is sent next to the login in the same request.
     */
    override suspend fun fetchAchievements(login: String, withPublic: Boolean): Result<List<ApiAchievementSummary>> =
        service.call(ApiSchema.PROFILE_ACHIEVEMENTS, ApiParams(login = login, withPublic = withPublic), AchievementSummaryListTypeToken().type)

    /**
     * The login is sent as given, so a null login goes out as a null parameter. The response is
     * decoded into ApiProfileData.
     */
    suspend fun fetchProfileData(login: String?, forceRefresh: Boolean): Result<ApiProfileData> =
        service.call(ApiSchema.PROFILE_GET, ApiParams(login = login), ProfileDataTypeToken().type)

    suspend fun fetchProGifts(): Result<List<ApiProGift>> =
        service.call(ApiSchema.GIFT_GET_LIST, ApiParams(), ProGiftListTypeToken().type)

    /**
     * Refreshes counters the same way updateProfileCounters does, so a success also replaces the
     * counters flow value.
     */
    suspend fun fetchNewAchievements(): Result<ApiProfileCounters> = fetchProfileCounters(forceRefresh = true)

    suspend fun fetchCanUserChangeLogin(): Result<Boolean> =
        service.call(ApiSchema.PROFILE_CAN_CHANGE_LOGIN, ApiParams(), BooleanTypeToken().type)

    /**
     * Publishes the decoded counters only on Success. The Result is still returned unchanged
     * either way, so callers also see failures.
     */
    private suspend fun fetchProfileCounters(forceRefresh: Boolean): Result<ApiProfileCounters> =
        service.call<ApiProfileCounters>(ApiSchema.PROFILE_COUNTERS, ApiParams(), ProfileCountersTypeToken().type)
            .also { if (it is Success) counters.value = it.data }

    /**
     * Result<Int?> lets a null count from the response pass through.
     */
    override suspend fun fetchUnreadMessagesCount(): Result<Int?> =
        service.call(ApiSchema.PROFILE_UNREAD_MESSAGES_COUNT, ApiParams(), IntegerTypeToken().type)

    /**
     * Combines the concurrent profile and login-change checks into one batch result.
     */
    override suspend fun fetchProfileAndCanUserChangeLogin(): Result<ApiBatchProfileAndCanUserChangeLogin> {
        val (profile, canChangeLogin) = getProfileAndCanUserChangeLoginByBatch()
        return when {
            // A profile failure takes precedence over a login-check failure. retype carries the
            // failure over to the batch result type.
            profile is Failure -> profile.retype()
            // The casts in the else branch rely on each result being a Success once it is not a
            // Failure.
            canChangeLogin is Failure -> canChangeLogin.retype()
            else -> Success(
                ApiBatchProfileAndCanUserChangeLogin(
                    (profile as Success).data,
                    (canChangeLogin as Success).data
                )
            )
        }
    }

    /**
     * Asks the server whether the login is available. The string is not checked locally first.
     */
    override suspend fun checkLogin(login: String): Result<Boolean> =
        service.call(ApiSchema.USERS_IS_LOGIN_AVAILABLE, ApiParams(login = login), BooleanTypeToken().type)

    /**
     * Six comment and reply requests run concurrently, split into episode, news and movie pairs,
     * each with its own type token.
     */
    override suspend fun fetchNewComments(): Result<ApiBatchNewCommentsAndReplies> = coroutineScope {
        val comments = async { service.call<Collection<ApiProfileNewComments>>(ApiSchema.PROFILE_NEW_EPISODE_COMMENTS, ApiParams(), ProfileNewCommentsTypeToken().type) }
        val replies = async { service.call<Collection<ApiProfileNewComments>>(ApiSchema.PROFILE_NEW_EPISODE_COMMENT_REPLIES, ApiParams(), ProfileNewCommentsAltTypeToken().type) }
        val newsComments = async { service.call<Collection<ApiProfileNewNewsComments>>(ApiSchema.PROFILE_NEW_NEWS_COMMENTS, ApiParams(), ProfileNewNewsCommentsTypeToken().type) }
        val newsReplies = async { service.call<Collection<ApiProfileNewNewsComments>>(ApiSchema.PROFILE_NEW_NEWS_COMMENT_REPLIES, ApiParams(), ProfileNewNewsCommentsAltTypeToken().type) }
        val movieComments = async { service.call<Collection<ApiProfileNewMovieComments>>(ApiSchema.PROFILE_NEW_MOVIE_COMMENTS, ApiParams(), ProfileNewMovieCommentsTypeToken().type) }
        val movieReplies = async { service.call<Collection<ApiProfileNewMovieComments>>(ApiSchema.PROFILE_NEW_MOVIE_COMMENT_REPLIES, ApiParams(), ProfileNewMovieCommentsAltTypeToken().type) }
        // Results are awaited in the listed order, and the first Failure ends the block through
        // return@coroutineScope. coroutineScope still waits for the remaining requests to finish
        // before returning. Each Collection is copied into a List for the batch model.
        Success(
            ApiBatchNewCommentsAndReplies(
                newComments = when (val r = comments.await()) { is Success -> r.data.toList(); is Failure -> return@coroutineScope r.retype() },
                newCommentsReplies = when (val r = replies.await()) { is Success -> r.data.toList(); is Failure -> return@coroutineScope r.retype() },
                newNewsComments = when (val r = newsComments.await()) { is Success -> r.data.toList(); is Failure -> return@coroutineScope r.retype() },
                newNewsCommentsReplies = when (val r = newsReplies.await()) { is Success -> r.data.toList(); is Failure -> return@coroutineScope r.retype() },
                newMovieComments = when (val r = movieComments.await()) { is Success -> r.data.toList(); is Failure -> return@coroutineScope r.retype() },
                newMovieCommentsReplies = when (val r = movieReplies.await()) { is Success -> r.data.toList(); is Failure -> return@coroutineScope r.retype() },
            )
        )
    }

    /**
     * A blank login, such as an empty or whitespace-only string, is sent as null. fromCache is
     * inverted to fill the forceRefresh argument.
     */
    override suspend fun fetchProfile(login: String, fromCache: Boolean): Result<ApiProfileData> =
        fetchProfileData(login.takeIf { it.isNotBlank() }, !fromCache)

    override suspend fun fetchProfileShow(showId: Int, fromCache: Boolean): Result<ApiProfileShow> = coroutineScope {
        // Both calls start before either is awaited; the list state replaces isAdded.
        val isAdded = async {
            userListApi.removeItemFromLists(ApiUserListContentId(showId, ApiUserListContentType.SHOW))
        }
        val show = async { service.call<ApiProfileShow>(ApiSchema.PROFILE_SHOW, ApiParams(showId = showId), ProfileShowTypeToken().type) }
        // If the list call fails, this returns before the show result is read, while
        // coroutineScope still lets the show request complete.
        val isAddedResult = when (val result = isAdded.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }
        // A failed show request is returned unchanged. On success, withData wraps a copy of the
        // show carrying the list call's Boolean.
        when (val result = show.await()) {
            is Success -> result.withData(result.data.copy(isAdded = isAddedResult))
            is Failure -> result
        }
    }

    /**
     * The whole settings list goes out in a single request, and the server replies with a Boolean.
     */
    override suspend fun saveProfileSettingsAsList(settings: List<ApiProfileSaveSetting>): Result<Boolean> =
        service.call(ApiSchema.PROFILE_SAVE_SETTINGS, ApiParams(settings = settings), BooleanTypeToken().type)

    override suspend fun fetchWatchedShows(login: String, fromCache: Boolean): Result<List<ApiProfileShowSummary>> =
        service.call(ApiSchema.PROFILE_SHOWS, ApiParams(login = login), ProfileShowSummaryListTypeToken().type)

    /**
     * Friends and followers share UserListTypeToken and differ only in the schema they call.
     */
    override suspend fun fetchFriends(login: String, fromCache: Boolean): Result<List<ApiUser>> =
        service.call(ApiSchema.PROFILE_FRIENDS, ApiParams(login = login), UserListTypeToken().type)

    override suspend fun fetchFollowers(login: String, fromCache: Boolean): Result<List<ApiUser>> =
        service.call(ApiSchema.PROFILE_FOLLOWERS, ApiParams(login = login), UserListTypeToken().type)

    /**
     * Following and unfollowing send just the login and decode the body as Unit.
     */
    override suspend fun unfollowUser(login: String): Result<Unit> =
        service.call(ApiSchema.USERS_UNFOLLOW, ApiParams(login = login), UnitTypeToken().type)

    override suspend fun followUser(login: String): Result<Unit> =
        service.call(ApiSchema.USERS_FOLLOW, ApiParams(login = login), UnitTypeToken().type)

    override suspend fun fetchBlockedUsers(): Result<List<ApiUser>> =
        service.call(ApiSchema.PROFILE_BLOCKED_USERS, ApiParams(), UserListTypeToken().type)

    /**
     * Blocking and unblocking mirror the follow pair, using their own schemas.
     */
    override suspend fun blockUser(login: String): Result<Unit> =
        service.call(ApiSchema.PROFILE_BLOCK_USER, ApiParams(login = login), UnitTypeToken().type)

    override suspend fun unblockUser(login: String): Result<Unit> =
        service.call(ApiSchema.PROFILE_UNBLOCK_USER, ApiParams(login = login), UnitTypeToken().type)

    override suspend fun fetchProfileSettings(): Result<List<ApiProfileSetting>> =
        service.call(ApiSchema.PROFILE_SETTINGS, ApiParams(), ProfileSettingListTypeToken().type)

    /**
     * Each reason is converted to its apiAlias before sending, so the request carries alias
     * strings rather than ReportReason objects.
     */
    override suspend fun reportUser(login: String, reasons: List<ReportReason>): Result<Boolean> =
        service.call(ApiSchema.PROFILE_REPORT_USER, ApiParams(login = login, reasons = reasons.map { it.apiAlias }), BooleanTypeToken().type)

    /**
     * Both new password entries are passed through unchanged. Nothing here compares them.
     */
    override suspend fun changePassword(oldPassword: String, newPassword: String, newPasswordRepeat: String): Result<Unit> =
        service.call(
            ApiSchema.PROFILE_CHANGE_PASSWORD,
            ApiParams(old = oldPassword, firstNew = newPassword, secondNew = newPasswordRepeat),
            UnitTypeToken().type
        )

    override suspend fun fetchFriendsFeed(): Result<List<ApiProfileFriendsFeed>> =
        service.call(ApiSchema.PROFILE_FRIENDS_FEED, ApiParams(), ProfileFriendsFeedListTypeToken().type)

    /**
     * All four topic fields go into one request, and the response is decoded as Unit.
     */
    override suspend fun createTopic(topicType: String, header: String, description: String, isPublic: Boolean): Result<Unit> =
        service.call(
            ApiSchema.PROFILE_POST_USER_ECHO_TOPIC,
            ApiParams(topicType = topicType, header = header, description = description, isPublic = isPublic),
            UnitTypeToken().type
        )

    override suspend fun fetchFriendship(login: String): Result<ApiProfileFriendship> =
        service.call(ApiSchema.PROFILE_FRIENDSHIP, ApiParams(login = login), ProfileFriendshipTypeToken().type)

    /**
     * Fetches the show's episode summaries first, then merges in ignored state through
     * getProfileEpisodes. If the ignored-list request fails, the summaries are still returned,
     * each marked not ignored.
     */
    override suspend fun fetchShowEpisodes(showId: Int): Result<List<ApiProfileEpisodeSummary>> =
        when (val result = service.call<List<ApiProfileEpisodeSummary>>(ApiSchema.PROFILE_EPISODES, ApiParams(showId = showId), ProfileEpisodeSummaryListTypeToken().type)) {
            is Success -> result.withData(getProfileEpisodes(showId, result.data))
            is Failure -> result
        }

    /**
     * Returns the String the server sends back for the activated code.
     */
    override suspend fun activatePromoCode(promocode: String): Result<String> =
        service.call(ApiSchema.PROFILE_ACTIVATE_PROMOCODE, ApiParams(promocode = promocode), StringTypeToken().type)

    override suspend fun sendVerificationEmail(email: String): Result<Unit> =
        service.call(ApiSchema.AUTH_SEND_VERIFICATION_EMAIL, ApiParams(email = email), UnitTypeToken().type)

    override suspend fun changeEmail(email: String): Result<Unit> =
        service.call(ApiSchema.PROFILE_CHANGE_EMAIL, ApiParams(email = email), UnitTypeToken().type)

    override suspend fun remindPassword(email: String): Result<Unit> =
        service.call(ApiSchema.PROFILE_REMIND_PASSWORD, ApiParams(email = email), UnitTypeToken().type)

    override suspend fun changeLogin(login: String): Result<Unit> =
        service.call(ApiSchema.PROFILE_CHANGE_LOGIN, ApiParams(login = login), UnitTypeToken().type)

    /**
     * file is sent as a String parameter, and the returned String comes from the response.
     */
    override suspend fun updateAvatarFromFile(file: String): Result<String> =
        service.call(ApiSchema.PROFILE_UPDATE_AVATAR_FROM_FILE, ApiParams(file = file), StringTypeToken().type)

    override suspend fun updateSocialAvatar(): Result<Unit> =
        service.call(ApiSchema.PROFILE_UPDATE_SOCIAL_AVATAR, ApiParams(), UnitTypeToken().type)

    override suspend fun deleteAccount(): Result<Unit> =
        service.call(ApiSchema.PROFILE_DELETE_PROFILE, ApiParams(), UnitTypeToken().type)

    /**
     * Reasons become apiAlias strings, and the gift id is sent under userProGiftId.
     */
    override suspend fun reportGift(giftId: Int, reasons: List<ComplaintReason>): Result<Boolean> =
        service.call(ApiSchema.GIFT_REPORT, ApiParams(userProGiftId = giftId, reasons = reasons.map { it.apiAlias }), BooleanTypeToken().type)

    override suspend fun changeOptionUserPrivacy(mode: String): Result<Unit> =
        service.call(ApiSchema.PROFILE_SET_PRIVACY, ApiParams(mode = mode), UnitTypeToken().type)

    /**
     * Achievements failure wins over feed failure, in the same order as
     * fetchProfileAndCanUserChangeLogin.
     */
    override suspend fun fetchActivity(login: String): Result<ApiBatchProfileActivity> {
        val (achievements, feed) = getProfileActivityByBatch(login)
        return when {
            achievements is Failure -> achievements.retype()
            feed is Failure -> feed.retype()
            else -> Success(ApiBatchProfileActivity((achievements as Success).data, (feed as Success).data))
        }
    }

    override suspend fun confirmEmail(hash: String): Result<Unit> =
        service.call(ApiSchema.PROFILE_CONFIRM_EMAIL, ApiParams(hash = hash), UnitTypeToken().type)

    /**
     * The episode id is sent under the id parameter.
     */
    override suspend fun fetchProfileEpisode(episodeId: Int): Result<ApiProfileEpisode> =
        service.call(ApiSchema.PROFILE_EPISODE, ApiParams(id = episodeId), ProfileEpisodeTypeToken().type)

    override suspend fun getReportReasons(): Result<List<ApiCommentReportReason>> =
        service.call(ApiSchema.PROFILE_REPORT_REASONS, ApiParams(), CommentReportReasonListTypeToken().type)

    /**
     * Exposes the counters as a read-only StateFlow, so only this class can publish new values.
     */
    override fun getProfileCounters(): StateFlow<ApiProfileCounters> = counters.asStateFlow()

    /**
     * Delegates to updateProfileCounters, which also refreshes the flow on success.
     */
    override suspend fun fetchProfileCounters(): Result<ApiProfileCounters> = updateProfileCounters()

    /**
     * Result<Boolean?> lets a null flag from the response pass through.
     */
    override suspend fun isUserPro(): Result<Boolean?> =
        service.call(ApiSchema.PROFILE_IS_PRO, ApiParams(), BooleanTypeToken().type)

    /**
     * A successful response without a subscription is turned into a NOT_FOUND failure. Callers
     * therefore never get a Success holding a null subscription.
     */
    override suspend fun fetchProSubscriptions(fromCache: Boolean): Result<ApiProSubscription> =
        when (val result = service.call<ApiProSubscriptionContainer>(ApiSchema.PROFILE_PRO_SUBSCRIPTION, ApiParams(), ProSubscriptionContainerTypeToken().type)) {
            is Success -> result.data.subscription?.let { result.withData(it) } ?: Failure(DrareRioError.NOT_FOUND)
            is Failure -> result.retype()
        }

    /**
     * The reasons list is forwarded as plain strings, with no alias mapping.
     */
    override suspend fun reportComment(commentId: Int, reasons: List<String>): Result<Boolean> =
        service.call(ApiSchema.PROFILE_REPORT_COMMENT, ApiParams(commentId = commentId, reasons = reasons), BooleanTypeToken().type)

    /**
     * Movie and news comment reports use the same schema and parameters as reportComment.
     */
    override suspend fun reportMovieComment(commentId: Int, reasons: List<String>): Result<Boolean> =
        reportComment(commentId, reasons)

    override suspend fun reportNewsComment(commentId: Int, reasons: List<String>): Result<Boolean> =
        reportComment(commentId, reasons)

    /**
     * All gift details go out in one request, and the created gift is decoded with
     * ProGiftTypeToken.
     */
    override suspend fun giftSubscription(login: String, totalDays: Int, isPrivate: Boolean, message: String): Result<ApiProGift> =
        service.call(
            ApiSchema.GIFT_CREATE_PRO_GIFT,
            ApiParams(login = login, totalDays = totalDays, isPrivate = isPrivate, message = message),
            ProGiftTypeToken().type
        )

    /**
     * Loads a single gift by userProGiftId and decodes it with ProGiftAltTypeToken.
     */
    override suspend fun fetchSubscriptionGifts(giftId: Int): Result<ApiProGift> =
        service.call(ApiSchema.GIFT_GET, ApiParams(userProGiftId = giftId), ProGiftAltTypeToken().type)

    override suspend fun acceptGift(giftId: Int): Result<Unit> =
        service.call(ApiSchema.GIFT_ACCEPT, ApiParams(userProGiftId = giftId), UnitTypeToken().type)

    override suspend fun fetchUserMovie(movieId: Int): Result<ApiUserMovie> =
        service.call(ApiSchema.PROFILE_MOVIE, ApiParams(movieId = movieId), UserMovieTypeToken().type)
}

/**
 * Subclassing TypeToken keeps the full generic type, here List<ApiProfileFriendsFeed>, available
 * at runtime. Gson can then decode list elements into the model class instead of generic maps.
 */
private class ProfileFriendsFeedListTypeToken : TypeToken<List<ApiProfileFriendsFeed>>()

/**
 * Same pattern for achievement summaries.
 */
private class AchievementSummaryListTypeToken : TypeToken<List<ApiAchievementSummary>>()

/**
 * Non-generic targets still get a token, so every call passes its Type the same way.
 */
private class ProfileCountersTypeToken : TypeToken<ApiProfileCounters>()

/**
 * Used by fetchShowEpisodes before the ignored state is merged in.
 */
private class ProfileEpisodeSummaryListTypeToken : TypeToken<List<ApiProfileEpisodeSummary>>()

private class ProfileEpisodeTypeToken : TypeToken<ApiProfileEpisode>()

/**
 * Decodes the wrapper object whose subscription field fetchProSubscriptions unwraps.
 */
private class ProSubscriptionContainerTypeToken : TypeToken<ApiProSubscriptionContainer>()
