/*
 * Profile contract covering feeds, comments, achievements, gifts, Pro status, friendship,
 * blocking, reports and account settings. Most members are suspend functions returning
 * app.result.Result, so callers run them in a coroutine and branch on success or failure. A few
 * members instead hand back a StateFlow or LiveData to observe, and several reads take a fromCache
 * flag chosen per call. The interface itself enforces no call order.
 */
package app.env

import kotlinx.coroutines.flow.StateFlow
import androidx.lifecycle.LiveData
import app.model.ContentType
import app.domain.ProfileMovieData
import app.domain.UiUserMovieSummary
import app.domain.UserMovie
import app.domain.models.User
import app.friends.FriendsListType
import app.model.AssistantAction
import app.model.ComplaintReason
import app.model.ReportReason
import app.model.UserGender
import app.ui.model.AchievementSummary
import app.ui.model.ListItem
import app.ui.model.ProAsGiftItem
import app.ui.model.ProductItem
import app.ui.model.ProfileData2
import app.ui.model.ProfileShowItem
import app.ui.model.SelectShowItem
import app.ui.model.UiProGift
import app.ui.model.UiProSubscription
import app.ui.model.UiProfileCounters
import ru.drarerio.app.data.network.models.common.ApiCommentReportReason
import ru.drarerio.app.data.network.models.profile.ApiBatchProfileAndCanUserChangeLogin
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendship
import state.Event

/**
 * Most calls suspend and wrap results in Result, but getBannerConfig, markAchievementsViewed and
 * requestCountersUpdate do not.
 */
interface ProfileRepository {

    /**
     * Non-suspending stream; getProfileCounters and getUpdatesLiveData are also read without
     * suspending.
     */
    fun getCommentsBadgeNumber(): StateFlow<Int>

    /**
     * Both selection lists take no arguments and return the same SelectShowItem type.
     */
    suspend fun getWatchingShowsToSelect(): app.result.Result<List<SelectShowItem>>
    suspend fun getWatchedShowsToSelect(): app.result.Result<List<SelectShowItem>>

    /**
     * login is nullable here, whereas getFriendship, getAchievements and the follow and block
     * calls require a non-null login.
     */
    suspend fun getUserFeed(login: String?): app.result.Result<List<ListItem>>
    suspend fun getNewComments(): app.result.Result<List<ListItem>>
    suspend fun getFriendsFeed(): app.result.Result<List<ListItem>>
    suspend fun getUnwatchedMovies(): app.result.Result<List<UiUserMovieSummary>>

    /**
     * Pairs with getCommentsPage: both take the same login and commentsType, so a total and its
     * pages describe one list.
     */
    suspend fun getCommentsCount(login: String?, commentsType: ContentType): app.result.Result<Int>
    suspend fun getCommentsPage(
        login: String?,
        commentsType: ContentType,
        page: Int,
        pageSize: Int
    ): app.result.Result<List<ListItem>>

    /**
     * Returns the network model ApiBatchProfileAndCanUserChangeLogin directly, not a UI model.
     */
    suspend fun getProfileAndLoginStatus(): app.result.Result<ApiBatchProfileAndCanUserChangeLogin>

    /**
     * getProfileStats returns the same ProfileData2 type but takes neither login nor fromCache.
     */
    suspend fun getProfile(login: String?, fromCache: Boolean): app.result.Result<ProfileData2>
    suspend fun getFriendship(login: String): app.result.Result<ApiProfileFriendship>

    suspend fun getProfileStats(): app.result.Result<ProfileData2>
    suspend fun getAchievements(login:String, withPublic:Boolean): app.result.Result<List<AchievementSummary>>

    suspend fun getMovieData(movieId: Int): app.result.Result<ProfileMovieData>
    suspend fun getUserMovie(movieId: Int): app.result.Result<UserMovie>

    /**
     * Returns a bare ProAsGiftItem with no Result wrapper, so there is no failure value for
     * callers to check; null means no gift banner applies.
     */
    suspend fun getBannerConfig(forBanner: Boolean): ProAsGiftItem?

    suspend fun getGifts(fromCache: Boolean): app.result.Result<List<ProductItem>>
    /**
     * getGiftSent carries only Unit, so a successful Result is the whole answer.
     */
    suspend fun getGiftList(): app.result.Result<List<UiProGift>>
    suspend fun getGiftById(giftId: Int): app.result.Result<UiProGift>
    suspend fun getGiftSent(giftId: Int): app.result.Result<Unit>

    suspend fun getBlockedUsers(): app.result.Result<List<User>>

    suspend fun getProfileMoviesBlock(login: String, userGender: UserGender): app.result.Result<List<ListItem>>
    suspend fun getProfileShowsBlock(login: String, userGender: UserGender): app.result.Result<List<ListItem>>

    /**
     * A successful Result may still hold null, so callers handle both failure and a null count.
     */
    suspend fun getUnreadCount(): app.result.Result<Int?>
    suspend fun getProfileShows(login: String?, fromCache: Boolean): app.result.Result<List<ProfileShowItem>>

    suspend fun getStats(fromCache: Boolean): app.result.Result<UiProSubscription>

    suspend fun isPro(): app.result.Result<Boolean>

    /** Sends the account verification e-mail again, to the user's e-mail. */
    suspend fun resendVerificationEmail(): app.result.Result<Unit>

    /**
     * The interface passes newPassword and newPasswordRepeat separately and does not itself
     * compare them.
     */
    suspend fun changePassword(
        oldPassword: String,
        newPassword: String,
        newPasswordRepeat: String,
    ): app.result.Result<Unit>

    suspend fun isLoginTaken(login: String): app.result.Result<Boolean>
    suspend fun checkUser(login: String): app.result.Result<Boolean>

    /**
     * message may be null; on success the sent gift comes back as a UiProGift.
     */
    suspend fun sendGift(login: String, totalDays: Int, isPrivate: Boolean, message: String?): app.result.Result<UiProGift>
    suspend fun getReportReasons(): app.result.Result<List<ApiCommentReportReason>>
    suspend fun createTopic(topicType: AssistantAction, header: String, description: String, isPublic: Boolean): app.result.Result<Unit>
    /**
     * Report calls each answer Result<Boolean>, but their reasons differ: ComplaintReason values,
     * plain strings, or a ReportReason list that may be null.
     */
    suspend fun reportGift(giftId: Int, reasons: List<ComplaintReason>): app.result.Result<Boolean>
    suspend fun reportComment(commentId: Int, reasons: List<String>, commentsType: ContentType): app.result.Result<Boolean>
    suspend fun reportUser(login: String, reasons: List<ReportReason>?): app.result.Result<Boolean>
    /**
     * Follow, unfollow, block and unblock return Result<Unit>; isBlocked alone accepts a null
     * login.
     */
    suspend fun followUser(login: String): app.result.Result<Unit>
    suspend fun unfollowUser(login: String): app.result.Result<Unit>
    suspend fun blockUser(login: String): app.result.Result<Unit>
    suspend fun unblockUser(login: String): app.result.Result<Unit>
    suspend fun isBlocked(login: String?): app.result.Result<Boolean>
    suspend fun updateEmail(email: String): app.result.Result<Unit>
    suspend fun requestPasswordReset(email: String): app.result.Result<Unit>
    suspend fun deleteAccount(login: String): app.result.Result<Unit>
    suspend fun markAchievementsViewed()
    suspend fun applyPromocode(promocode: String): app.result.Result<String>

    /**
     * Defaults declared here bind every implementation, as Kotlin forbids overrides from
     * redeclaring them: query is null and fromCache is true unless the caller passes otherwise.
     */
    suspend fun getFriendsOrFollowers(
        type: FriendsListType,
        withHeader: Boolean,
        login: String?,
        query: String? = null,
        fromCache: Boolean = true
    ): app.result.Result<List<ListItem>>

    /**
     * Returns nothing, so there is no failure value for the caller to check.
     */
    suspend fun requestCountersUpdate()

    /**
     * Plain setter without suspend or Result; isPro reads Pro status through a suspending Result
     * instead.
     */
    fun setProStatus(isPro: Boolean)

    /**
     * The counters value is nullable, so collectors must handle null.
     */
    fun getProfileCounters(): StateFlow<UiProfileCounters?>

    /**
     * Events carry Unit, so each emission signals an update without a payload.
     */
    fun getUpdatesLiveData(): LiveData<Event<Unit>>

}
