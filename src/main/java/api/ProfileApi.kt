/*
 * Declares calls for the current account and for other profiles by login. They cover profile data,
 * friends, followers, blocks, achievements, feeds, settings, email, password and login changes,
 * reports, and paid subscriptions and gifts. Nearly every method suspends and returns a Result.
 * Several reads take a required fromCache Boolean.
 */
package api

import app.model.ComplaintReason
import app.model.ReportReason
import app.result.Result
import kotlinx.coroutines.flow.StateFlow
import ru.drarerio.app.data.network.models.ApiProGift
import ru.drarerio.app.data.network.models.common.ApiCommentReportReason
import ru.drarerio.app.data.network.models.common.ApiUser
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
import ru.drarerio.app.data.network.models.profile.ApiProfileSaveSetting
import ru.drarerio.app.data.network.models.profile.ApiProfileSetting
import ru.drarerio.app.data.network.models.profile.ApiProfileShow
import ru.drarerio.app.data.network.models.profile.ApiProfileShowSummary

interface ProfileApi {
    /**
     * The Int inside the Result is nullable, so a success can still carry no count.
     */
    suspend fun fetchUnreadMessagesCount(): Result<Int?>

    /**
     * One batched call returns the profile together with whether the login can be changed.
     */
    suspend fun fetchProfileAndCanUserChangeLogin(): Result<ApiBatchProfileAndCanUserChangeLogin>

    suspend fun checkLogin(login: String): Result<Boolean>

    suspend fun fetchNewComments(): Result<ApiBatchNewCommentsAndReplies>

    /**
     * fromCache is a required Boolean with no default, here and on the other reads that take it.
     */
    suspend fun fetchProfile(login: String, fromCache: Boolean): Result<ApiProfileData>

    suspend fun fetchProfileShow(
        showId: Int,
        fromCache: Boolean
    ): Result<ApiProfileShow>

    /**
     * Settings go in as a list of ApiProfileSaveSetting, while fetchProfileSettings returns
     * ApiProfileSetting, a different type.
     */
    suspend fun saveProfileSettingsAsList(settings: List<ApiProfileSaveSetting>): Result<Boolean>

    suspend fun fetchWatchedShows(login: String, fromCache: Boolean): Result<List<ApiProfileShowSummary>>

    suspend fun fetchFriends(login: String, fromCache: Boolean): Result<List<ApiUser>>

    suspend fun fetchFollowers(login: String, fromCache: Boolean): Result<List<ApiUser>>

    /**
     * followUser, unfollowUser, blockUser and unblockUser return Result<Unit>, so no data comes back
     * beyond the Result itself.
     */
    suspend fun unfollowUser(login: String): Result<Unit>

    suspend fun followUser(login: String): Result<Unit>

    suspend fun fetchBlockedUsers(): Result<List<ApiUser>>

    suspend fun blockUser(login: String): Result<Unit>

    suspend fun unblockUser(login: String): Result<Unit>

    /**
     * withPublic is a required flag alongside the login.
     */
    suspend fun fetchAchievements(login: String, withPublic: Boolean): Result<List<ApiAchievementSummary>>

    suspend fun fetchProfileSettings(): Result<List<ApiProfileSetting>>

    /**
     * User reports take ReportReason values, gift reports take ComplaintReason, and comment
     * reports take plain strings.
     */
    suspend fun reportUser(login: String, reasons: List<ReportReason>): Result<Boolean>

    /**
     * Takes the new password twice, as newPassword and newPasswordRepeat, besides the old one.
     */
    suspend fun changePassword(oldPassword: String, newPassword: String, newPasswordRepeat: String): Result<Unit>

    /**
     * fetchUserFeed takes a login while fetchFriendsFeed takes none, and both return lists of
     * ApiProfileFriendsFeed.
     */
    suspend fun fetchUserFeed(login: String): Result<List<ApiProfileFriendsFeed>>

    suspend fun fetchFriendsFeed(): Result<List<ApiProfileFriendsFeed>>

    suspend fun createTopic(topicType: String, header: String, description: String, isPublic: Boolean): Result<Unit>

    suspend fun fetchFriendship(login: String): Result<ApiProfileFriendship>

    suspend fun fetchShowEpisodes(showId: Int): Result<List<ApiProfileEpisodeSummary>>

    /**
     * Returns a String inside Result rather than Unit or Boolean.
     */
    suspend fun activatePromoCode(promocode: String): Result<String>

    /**
     * sendVerificationEmail takes an email address, while confirmEmail below takes a hash.
     */
    suspend fun sendVerificationEmail(email: String): Result<Unit>

    suspend fun changeEmail(email: String): Result<Unit>

    suspend fun remindPassword(email: String): Result<Unit>

    suspend fun changeLogin(login: String): Result<Unit>

    /** Makes an uploaded image (by its file hash) the avatar; the answer is the new avatar URL. */
    suspend fun updateAvatarFromFile(file: String): Result<String>

    /** Drops the uploaded avatar, back to the social network's or the default one. */
    suspend fun updateSocialAvatar(): Result<Unit>

    suspend fun deleteAccount(): Result<Unit>

    suspend fun reportGift(giftId: Int, reasons: List<ComplaintReason>): Result<Boolean>

    /**
     * The privacy mode is passed as a plain String.
     */
    suspend fun changeOptionUserPrivacy(mode: String): Result<Unit>

    suspend fun fetchActivity(login: String): Result<ApiBatchProfileActivity>

    suspend fun confirmEmail(hash: String): Result<Unit>

    /**
     * Reads one episode as ApiProfileEpisode, while fetchShowEpisodes above lists
     * ApiProfileEpisodeSummary for a show.
     */
    suspend fun fetchProfileEpisode(episodeId: Int): Result<ApiProfileEpisode>

    suspend fun getReportReasons(): Result<List<ApiCommentReportReason>>

    /**
     * This is the only non-suspending method here. It returns a StateFlow a caller can observe,
     * while fetchProfileCounters below suspends and returns a single ApiProfileCounters in a
     * Result.
     */
    fun getProfileCounters(): StateFlow<ApiProfileCounters>

    suspend fun fetchProfileCounters(): Result<ApiProfileCounters>

    /**
     * The Boolean inside the Result is nullable, so a success may carry no answer.
     */
    suspend fun isUserPro(): Result<Boolean?>

    suspend fun fetchProSubscriptions(fromCache: Boolean): Result<ApiProSubscription>

    /**
     * reportComment, reportMovieComment and reportNewsComment share one shape: a comment id and
     * string reasons in, and a Boolean out.
     */
    suspend fun reportComment(commentId: Int, reasons: List<String>): Result<Boolean>

    suspend fun reportMovieComment(commentId: Int, reasons: List<String>): Result<Boolean>

    suspend fun reportNewsComment(commentId: Int, reasons: List<String>): Result<Boolean>

    /**
     * totalDays, isPrivate and message are all required, and the answer is an ApiProGift.
     */
    suspend fun giftSubscription(
        login: String,
        totalDays: Int,
        isPrivate: Boolean,
        message: String
    ): Result<ApiProGift>

    suspend fun fetchSubscriptionsGift(): Result<List<ApiProGift>>

    /**
     * Returns one ApiProGift for a giftId, whereas fetchSubscriptionsGift above returns a list.
     */
    suspend fun fetchSubscriptionGifts(giftId: Int): Result<ApiProGift>

    suspend fun acceptGift(giftId: Int): Result<Unit>

    suspend fun fetchUserMovie(movieId: Int): Result<ApiUserMovie>

}
