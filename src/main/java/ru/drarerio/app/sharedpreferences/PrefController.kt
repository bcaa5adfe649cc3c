package ru.drarerio.app.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import filters.Filter
import filters.FilterList
import filters.SortingOption
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import location.Country
import network.ConnectionType
import onboarding.Onboarding
import ru.drarerio.app.data.network.models.StringList
import ru.drarerio.app.sharedpreferences.AppPreferences.*
import settings.CommentsLanguage
import settings.Gender
import settings.Language
import settings.NewCommentsBadgeOption
import settings.VisibilityOption
import storage.PreferenceStore

open class PrefController(
    context: Context,
    private val applicationId: String,
    private val gson: Gson
) : PreferenceStore {

    private val preferencesName = "$applicationId.preferences"
    private val accountPreferencesName = "$applicationId.account"
    /**
     * Both file names are derived from applicationId, so changing either suffix leaves previously
     * stored values behind in the old file.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    private val secondaryPreferences: SharedPreferences =
        context.getSharedPreferences(accountPreferencesName, Context.MODE_PRIVATE)

    /**
     * Starts as false and is corrected by the launch in init; a collector subscribing before that
     * coroutine runs sees false even for an authorized user.
     */
    private val booleanFlow = MutableStateFlow(false)

    /**
     * Seeded with the default option for the same reason as the authorization flow; the stored
     * value replaces it once init's coroutine runs.
     */
    private val apiProvider = MutableStateFlow(USER_NEW_COMMENTS_BADGE_OPTION.defaultValue)

    init {
        // Runs on the process lifecycle scope, so the initial reads happen on the main thread once
        // the process owner reaches CREATED, not during construction.
        ProcessLifecycleOwner.get().lifecycleScope.launchWhenCreated {
            booleanFlow.update { isAuthorized() }
            apiProvider.update { getNewCommentsBadgeOption() }
        }
    }

    override fun getProfileVisibility(): VisibilityOption =
        read(USER_PROFILE_VISIBILITY) ?: USER_PROFILE_VISIBILITY.defaultValue

    override fun setProfileVisibility(visibility: VisibilityOption) {
        write(USER_PROFILE_VISIBILITY, visibility)
    }

    override fun setAppVersionCode(versionCode: String) {
        write(APP_VERSION_CODE, versionCode)
    }

    override fun getIsShowNewShows(): Boolean = read(USER_SHOW_NEW_SHOWS) ?: USER_SHOW_NEW_SHOWS.defaultValue

    override fun setIsAccountRegistered(isAccountRegistered: Boolean) {
        write(ACCOUNT_IS_REGISTERED, isAccountRegistered)
    }

    /**
     * A tag that was never recorded yields 0; the stored value is milliseconds kept as a Double
     * and truncated back to Long here.
     */
    override fun getBannerCloseTime(tag: String): Long = bannerCloseTimes[tag]?.toLong() ?: 0L
    /**
     * A tag that was never recorded yields 0 closes.
     */
    override fun getBannerClosedCount(tag: String): Int = bannerClosedCounts[tag]?.toInt() ?: 0

    override fun isDisplayWillOfferBanner(): Boolean = read(ACCOUNT_DISPLAY_WHILL_OFFER_BANNER)

    override fun getUnwatchedSorting(): SortingOption? =
        read(ACCOUNT_UNWATCHED_SORTING) ?: ACCOUNT_UNWATCHED_SORTING.defaultValue

    override fun setGender(gender: Gender) {
        write(USER_GENDER, gender)
    }

    override fun getAccessToken(): String = read(USER_ACCESS_TOKEN) ?: USER_ACCESS_TOKEN.defaultValue
    override fun setMyProfileUnwatchedMoviesFilters(filters: List<Filter>?) {
        // A null list is stored as an empty FilterList, so a later read returns an empty list
        // rather than null.
        write(ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS, FilterList(filters.orEmpty()))
    }

    override fun setYourFirstPurchaseBannerCloseTime(closeTime: Long) {
        write(ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_CLOSE_TIME, closeTime)
    }

    override fun setLastModeratorActivityTime(time: Long) {
        write(ACCOUNT_LAST_MODERATOR_ACTIVITY_TIME, time)
    }

    override fun setCommentsLanguage(language: CommentsLanguage) {
        write(ACCOUNT_COMMENTS_LANGUAGE, language)
    }

    override fun setIsNotAiredEpisodesAsUnwatched(isNotAiredEpisodesAsUnwatched: Boolean) {
        write(USER_NOT_AIRED_EPISODES_AS_UNWATCHED, isNotAiredEpisodesAsUnwatched)
    }

    override fun getCommentsLanguage(): CommentsLanguage =
        read(ACCOUNT_COMMENTS_LANGUAGE) ?: ACCOUNT_COMMENTS_LANGUAGE.defaultValue

    override fun setMyTvShowsFilters(filters: List<Filter>?) {
        write(ACCOUNT_MY_TV_SHOWS_FILTERS, FilterList(filters.orEmpty()))
    }

    override fun setSocialMediaVisibility(visibility: VisibilityOption) {
        write(USER_SOCIAL_MEDIA_VISIBILITY, visibility)
    }

    override fun setIsEnableAdaptiveColors(isEnableAdaptiveColors: Boolean) {
        write(USER_ENABLE_ADAPTIVE_COLORS, isEnableAdaptiveColors)
    }

    override fun getLastAppReviewRequestTime(): Long = read(ACCOUNT_APP_REVIEW_REQUEST_LAST_TIME)

    override fun setBannerProAsGiftCloseTime(time: Calendar) {
        write(ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME, time)
    }

    override fun getCountry(): Country? = read(ACCOUNT_COUNTRY) ?: ACCOUNT_COUNTRY.defaultValue

    override fun isDisplaySale23Banner(): Boolean {
        return read(ACCOUNT_DISPLAY_SALE_23_BANNER)
    }

    override fun getLastPurchaseTokenId(): String {
        return read(USER_LAST_PURCHASE_TOKEN_ID) ?: USER_LAST_PURCHASE_TOKEN_ID.defaultValue
    }

    override fun setAvatarUrl(avatarUrl: String) {
        write(USER_AVATAR, avatarUrl)
    }

    override fun getUserId(): Int? {
        // Returns null whenever the user is not authorized, even if an id is still stored.
        return if (isAuthorized()) read(USER_ID) ?: USER_ID.defaultValue else null
    }

    override fun setIsProStatusVisibility(visibility: VisibilityOption) {
        write(USER_PRO_STATUS_VISIBILITY, visibility)
    }

    // True for an authorized user whose account language differs from the app language code
    override fun isLanguageMismatch(): Boolean =
        isAuthorized() && getLanguage().code != getAppLanguageCode() && !isLanguageChangeDismissed()

    override fun isAuthorizedStateFlow(): StateFlow<Boolean> {
        return booleanFlow
    }

    override fun setUserId(userId: Int?) {
        write(USER_ID, userId)
    }

    override fun setRefreshTokenTime(refreshTokenTime: Calendar) {
        write(USER_TIME_OF_REFRESH_TOKEN, refreshTokenTime)
    }

    override fun getIsNotAiredEpisodesAsUnwatched(): Boolean =
        read(USER_NOT_AIRED_EPISODES_AS_UNWATCHED) ?: USER_NOT_AIRED_EPISODES_AS_UNWATCHED.defaultValue

    override fun setInAppReviewLastTime(time: Calendar) {
        write(ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2, time)
    }

    override fun setUnwatchedSorting(sorting: SortingOption?) {
        write(ACCOUNT_UNWATCHED_SORTING, sorting)
    }

    override fun setConnectionType(type: ConnectionType) {
        write(CONNECTION_TYPE, type)
    }

    override fun getIsInstallReferrerChecked(): Boolean =
        read(ACCOUNT_IS_INSTALL_REFERRER_CHECKED) ?: ACCOUNT_IS_INSTALL_REFERRER_CHECKED.defaultValue

    override fun setShowSpecialsAsUnwatched(showSpecialsEpisodesAsUnwatched: Boolean) {
        write(USER_SHOW_SPECIALS_AS_UNWATCHED, showSpecialsEpisodesAsUnwatched)
    }

    override fun getMyProfileWatchedMoviesSorting(): SortingOption? =
        read(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING) ?: ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING.defaultValue

    override fun getIsUserModerator(): Boolean = read(USER_IS_USER_MODERATOR)
    override fun setIsUserModerator(isUserModerator: Boolean) {
        write(USER_IS_USER_MODERATOR, isUserModerator)
    }

    override fun setIsEnableAnalytics(isEnableAnalytics: Boolean) {
        write(ACCOUNT_IS_ENABLE_ANALYTICS, isEnableAnalytics)
    }

    override fun setFileLogsEnabled(isFileLogsEnabled: Boolean) {
        write(ACCOUNT_IS_FILE_LOGS_ENABLED, isFileLogsEnabled)
    }

    override fun getIsEnableAdaptiveColors(): Boolean =
        read(USER_ENABLE_ADAPTIVE_COLORS) ?: USER_ENABLE_ADAPTIVE_COLORS.defaultValue

    override fun setLanguage(language: Language) {
        write(ACCOUNT_LANGUAGE, language)
    }

    override fun setBannerClosedCount(tag: String, count: Int) {
        // The whole map is read, extended and written back, so two unsynchronized callers could
        // each drop the other's tag; the lock on this serializes them.
        synchronized(this) {
            bannerClosedCounts =
                (read(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES) ?: emptyMap()) + Pair(tag, count.toDouble())
        }
    }

    override fun isAuthorized(): Boolean = read(ACCOUNT_IS_AUTHORIZED)

    override fun setAuthorized(isAuthorized: Boolean) {
        write(ACCOUNT_IS_AUTHORIZED, isAuthorized)
        // The flow is updated after the write, so a collector that reacts by calling
        // isAuthorized() reads the new value.
        booleanFlow.update { isAuthorized }
    }

    override fun setAccessToken(accessToken: String) {
        write(USER_ACCESS_TOKEN, accessToken)
    }

    override fun setBannerCloseTime(tag: String, time: Calendar) {
        // Same read-modify-write as the close counts and under the same lock on this.
        synchronized(this) {
            // Millis fit in a Double exactly up to 2^53, so for example 1700000000000 round-trips
            // through toLong() unchanged.
            bannerCloseTimes = (read(ACCOUNT_BANNER_CLOSE_TIME) ?: emptyMap()) + Pair(
                tag,
                time.timeInMillis.toDouble()
            )
        }
    }

    override fun getAppVersionCode(): String? = read(APP_VERSION_CODE)

    override fun setAusControlUnwatchedEpisodesShown(isShown: Boolean) {
        write(ACCOUNT_IS_AUS_CONTROL_UNWATCHED_EPISODES_SHOWN, isShown)
    }

    override fun setY2022Sale23BannerCloseTime(closeTime: Long) {
        write(ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME, closeTime)
    }

    override fun isDisplayOnlyOriginalTitles(): Boolean =
        read(USER_DISPLAY_ONLY_ORIGINAL_TITLES) ?: USER_DISPLAY_ONLY_ORIGINAL_TITLES.defaultValue

    override fun getPrevAuthLogin(): String = read(ACCOUNT_PREV_AUTH_LOGIN) ?: ACCOUNT_PREV_AUTH_LOGIN.defaultValue

    override fun setUnwatchedFilters(filters: List<Filter>?) {
        write(ACCOUNT_UNWATCHED_FILTERS, FilterList(filters.orEmpty()))
    }

    override fun getAvatarUrl(): String? = read(USER_AVATAR)

    override fun setYearEnd23BannerCloseTime(closeTime: Long) {
        write(ACCOUNT_YEAR_END_23_BANNER_CLOSE_TIME, closeTime)
    }

    override fun readFilters(): List<Filter> = unwatchedFilters?.data.orEmpty()

    override fun isCompactEpisodeViewInUnwatched(): Boolean =
        read(ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN)
            ?: ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN.defaultValue

    override fun getUnwatchedFilters(): List<Filter> = readFilters()

    override fun getMyTvShowsFilters(): List<Filter> = read(ACCOUNT_MY_TV_SHOWS_FILTERS).data.orEmpty()

    override fun setDisplayOnlyOriginalTitles(isDisplayOnlyOriginalTitles: Boolean) {
        write(USER_DISPLAY_ONLY_ORIGINAL_TITLES, isDisplayOnlyOriginalTitles)
    }

    override fun getLanguage(): Language = read(ACCOUNT_LANGUAGE) ?: ACCOUNT_LANGUAGE.defaultValue

    override fun getIsAuthorized(): Boolean = read(ACCOUNT_IS_AUTHORIZED)

    override fun isTestModeEnabled(): Boolean =
        read(ACCOUNT_IS_TEST_MODE_ENABLED) ?: ACCOUNT_IS_TEST_MODE_ENABLED.defaultValue

    override fun y2022Sale23bannerCloseTime(): Long = read(ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME)

    override fun getMyProfileUnwatchedMoviesFilters(): List<Filter> =
        read(ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS).data.orEmpty()

    override fun getNewCommentsBadgeOption(): NewCommentsBadgeOption =
        read(USER_NEW_COMMENTS_BADGE_OPTION) ?: USER_NEW_COMMENTS_BADGE_OPTION.defaultValue

    override fun setNewCommentsBadgeOption(option: NewCommentsBadgeOption) {
        write(USER_NEW_COMMENTS_BADGE_OPTION, option)
        // Like setAuthorized, the flow is updated only after the value is persisted.
        apiProvider.update { option }
    }

    override fun setCountry(country: Country?) {
        write(ACCOUNT_COUNTRY, country)
    }

    override fun dumpPreferences(): String {
        val sb = StringBuilder()
        sb.append("----- preferences dump start -----\n")
        // Token values are left out of the dump; every other registered preference is printed by
        // name.
        val excludedPreferences = listOf(USER_ACCESS_TOKEN, USER_REFRESH_TOKEN)
        AppPreferences.registry.allPreferences.forEach { preference ->
            if (preference !in excludedPreferences) {
                sb.append("${preference.name}: ")
                // read() returns the stored or default value per preference, so the dump shows
                // effective values rather than only keys that exist in the file.
                sb.append(read(preference))
                sb.append("\n")
            }
        }
        sb.append("----- preferences dump end -----")
        return sb.toString()
    }

    /**
     * Null or empty input returns true. Otherwise, when not authorized the result is false; when
     * authorized it is true only if the stored login is non-blank and equal. For stored "a": "a"
     * gives true, "b" gives false.
     */
    override fun isNewLogin(newLogin: String?): Boolean =
        newLogin.isNullOrEmpty() || if (!isAuthorized()) false else
            getLogin().let { login -> login.isNotBlank() && login == newLogin }

    override fun setIsHideWatchedEpisodesFromUnwatched(isHideWatchedEpisodesFromUnwatched: Boolean) {
        write(
            ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN,
            isHideWatchedEpisodesFromUnwatched
        )
    }

    override fun setMyProfileWatchedMoviesSorting(watchedMoviesSorting: SortingOption?) {
        write(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING, watchedMoviesSorting)
    }

    override fun setUnwatchedVersusDate(isUnwatchedVersusDate: Boolean) {
        write(ACCOUNT_IS_UNWATCHED_VERSUS_DATE, isUnwatchedVersusDate)
    }

    override fun setVerticalUnwatchedEpisodesList(isVerticalList: Boolean) {
        write(ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST, isVerticalList)
    }

    override fun getIsHideWatchedEpisodesFromUnwatched() = read(ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN)

    override fun setInstallTime(time: Calendar) {
        write(ACCOUNT_INSTALL_TIME, time)
    }

    override fun getInstallTime(): Calendar? = read(ACCOUNT_INSTALL_TIME)

    override fun setCompactEpisodeViewInUnwatched(compact: Boolean) {
        write(ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN, compact)
    }

    override fun setIsTestModeEnabled(isTestModeEnabled: Boolean) {
        write(ACCOUNT_IS_TEST_MODE_ENABLED, isTestModeEnabled)
    }

    override fun getIsEnableAnalytics(): Boolean = read(ACCOUNT_IS_ENABLE_ANALYTICS)

    override fun getGender(): Gender = read(USER_GENDER)

    override fun getIsVerticalUnwatchedEpisodesList(): Boolean = read(ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST)

    override fun setIsRewardProgramAccepted(isRewardProgramAccepted: Boolean) {
        write(ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED, isRewardProgramAccepted)
    }

    override fun getRefreshTokenTime(): Calendar? {
        return read(USER_TIME_OF_REFRESH_TOKEN)
    }

    override fun setIsInstallReferrerChecked(isInstallReferrerChecked: Boolean) {
        write(ACCOUNT_IS_INSTALL_REFERRER_CHECKED, isInstallReferrerChecked)
    }

    override fun getIsUnwatchedVersusDate(): Boolean = read(ACCOUNT_IS_UNWATCHED_VERSUS_DATE)

    override fun isRewardProgramAccepted(): Boolean = read(ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED)

    override fun setLastPurchaseTokenId(lastPurchaseTokenId: String) {
        write(USER_LAST_PURCHASE_TOKEN_ID, lastPurchaseTokenId)
    }

    override fun setIsDisplayOnlyOriginalTitles(isDisplayOnlyOriginalTitles: Boolean) {
        write(USER_DISPLAY_ONLY_ORIGINAL_TITLES, isDisplayOnlyOriginalTitles)
    }

    override fun getY2022Sale23bannerCloseTime(): Long = read(ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME)

    override fun getConnectionType(): ConnectionType = read(CONNECTION_TYPE)

    override fun setIsAutoRegistered(isAutoRegistered: Boolean) {
        write(ACCOUNT_IS_AUTO_REGISTERED, isAutoRegistered)
    }

    override fun setPrevAuthLogin(value: String) {
        write(ACCOUNT_PREV_AUTH_LOGIN, value)
    }

    override fun getIsRefreshApiEndpoints(): Boolean = read(ACCOUNT_IS_REFRESH_API_ENDPOINTS)

    override fun setIsDisplayWillOfferBanner(isDisplayWillOfferBanner: Boolean) {
        write(ACCOUNT_DISPLAY_WHILL_OFFER_BANNER, isDisplayWillOfferBanner)
    }

    override fun getRefreshToken(): String {
        return read(USER_REFRESH_TOKEN) ?: USER_REFRESH_TOKEN.defaultValue
    }

    override fun setRefreshToken(refreshToken: String) {
        write(USER_REFRESH_TOKEN, refreshToken)
    }

    override fun setYourFirstPurchaseBannerPrice(price: String) {
        write(ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_PRICE, price)
    }

    override fun clear() {
    }

    private fun resetState() {
        booleanFlow.update { false }
        apiProvider.update { USER_NEW_COMMENTS_BADGE_OPTION.defaultValue }
    }

    // Adds the keys of the given onboardings to the set of already displayed ones
    private fun markOnboardingsDisplayed(onboardings: List<Onboarding>) {
        synchronized(this) {
            val keys = onboardings.map { it.key }
            val displayed = read(USER_DISPLAYED_ONBOARDINGS)?.data?.toSet() ?: emptySet()
            write(USER_DISPLAYED_ONBOARDINGS, StringList((displayed + keys).toList()))
        }
    }

    private var bannerCloseTimes: Map<String, Double>
        get() = read(ACCOUNT_BANNER_CLOSE_TIME) ?: ACCOUNT_BANNER_CLOSE_TIME.defaultValue
        set(value) {
            write(ACCOUNT_BANNER_CLOSE_TIME, value)
        }

    private var bannerClosedCounts: Map<String, Double>
        get() = read(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES) ?: ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES.defaultValue
        set(value) {
            write(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES, value)
        }
    private var unwatchedFilters: FilterList?
        get() = read(ACCOUNT_UNWATCHED_FILTERS)
        set(value) {
            write(ACCOUNT_UNWATCHED_FILTERS, value)
        }

    override fun getPrefList(): List<AppPreferences<*>> {
        // Returns a new list, so callers cannot change the registry through it.
        return AppPreferences.registry.allPreferences.toList()
    }

    // Authorization-related values are kept in the separate account preferences file
    private fun <T> prefencesForField(preference: AppPreferences<T>): SharedPreferences =
        if (!with(preference) {
                // Only these five preferences live in the account file. Moving a preference into
                // or out of this list changes which file it is read from, and values already saved
                // in the other file are no longer found.
                this == ACCOUNT_IS_AUTHORIZED || this == USER_ACCESS_TOKEN || this == USER_REFRESH_TOKEN ||
                        this == USER_LAST_PURCHASE_TOKEN_ID || this == USER_LOGIN
            }
        ) preferences else secondaryPreferences

    /**
     * The when is used as an expression, so it must cover every AppPreferences subtype; a new
     * subtype needs a branch here and in write.
     */
    private fun <T> read(preference: AppPreferences<T>): T {
        // The same key and the same file choice are used in write, which lets a value written
        // there be read back here.
        val key = applicationId
        val store = prefencesForField(preference)
        // JSON-backed preferences need the shared Gson instance; simple ones load directly from
        // the SharedPreferences.
        return when (preference) {
            is SimpleAppPreferences -> preference.load(key, store)
            is JsonAppPreferences -> preference.load(key, store, gson)
        }
    }

    private fun <T> write(preference: AppPreferences<T>, value: T) {
        val key = applicationId
        val store = prefencesForField(preference)
        when (preference) {
            is SimpleAppPreferences -> preference.save(key, store, value)
            is JsonAppPreferences -> preference.save(key, store, gson, value)
        }
    }
}
