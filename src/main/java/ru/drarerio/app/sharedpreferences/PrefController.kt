/*
 * Stores the app's settings in two SharedPreferences files named after applicationId. Entries tied
 * to sign-in (the authorized flag, access and refresh tokens, last purchase token id and login) go
 * to the account file, and everything else goes to the general file. Every getter and setter goes
 * through the private read and write helpers, which pick the file, dispatch on the preference
 * subtype and fall back to the preference's default. Two StateFlows mirror the authorization flag
 * and the new-comments badge option; they are seeded once the process lifecycle reaches created,
 * updated by the setters and reset by clearUserPreferences. Any SettingsStore member not
 * overridden here is delegated to an AppPreferencesStore built from the same context,
 * applicationId and gson.
 */
package ru.drarerio.app.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.filters2.Filter
import app.filters2.FilterList
import app.filters2.Sorting
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.Language
import app.model.NewCommentsBadgeOption
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.Visibility
import app.network.SettingsStore
import app.network.toCalendar
import app.styles.ConnectionType
import app.tagging.Show
import app.ui.model.Country
import authorization.AuthProvider
import com.google.gson.Gson
import java.util.Calendar
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import ru.drarerio.app.data.network.models.StringList
import ru.drarerio.app.sharedpreferences.AppPreferences.*

open class PrefController(
    context: Context,
    private val applicationId: String,
    private val gson: Gson
) : SettingsStore by AppPreferencesStore(context, applicationId, gson) {

    // Both file names are derived from applicationId, so each application id gets its own pair of
    // files: "<id>.preferences" for general settings and "<id>.account" for sign-in data.
    private val preferencesName = "$applicationId.preferences"
    private val accountPreferencesName = "$applicationId.account"
    private val preferences: SharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    // Receives only the preferences that preferencesForField routes away from the general file.
    private val secondaryPreferences: SharedPreferences =
        context.getSharedPreferences(accountPreferencesName, Context.MODE_PRIVATE)

    // Mirrors the stored authorization flag for observers. It starts at false and holds that value
    // until the init coroutine copies the stored flag in.
    private val booleanFlow = MutableStateFlow(false)

    // Holds the current new-comments badge option for commentsBadgeOptionFlow. It starts at the
    // preference default until init loads the stored option.
    private val apiProvider = MutableStateFlow(USER_NEW_COMMENTS_BADGE_OPTION.defaultValue)

    init {
        // Seeding runs in a coroutine once the process lifecycle is at least created, not during
        // construction. A collector that subscribes early first sees false and the default option,
        // then the stored values.
        ProcessLifecycleOwner.get().lifecycleScope.launchWhenCreated {
            booleanFlow.update { isAuthorized }
            apiProvider.update { newCommentsBadgeOption }
        }
    }

    override fun setProfileVisibility(visibility: Visibility) {
        write(USER_PROFILE_VISIBILITY, visibility)
    }

    fun setAppVersionCode(versionCode: Int) {
        write(ACCOUNT_APP_VERSION_CODE, versionCode)
    }

    fun getIsShowNewShows(): Boolean = read(USER_SHOW_NEW_SHOWS) ?: USER_SHOW_NEW_SHOWS.defaultValue

    fun setIsAccountRegistered(isAccountRegistered: Boolean) {
        write(ACCOUNT_IS_REGISTERED, isAccountRegistered)
    }

    // Close times are kept as Doubles in a single map keyed by tag. A tag that was never closed,
    // or has a null entry, gives 0. For example, a stored 1.7E12 becomes 1700000000000.
    fun getBannerCloseTime(tag: String): Long = bannerCloseTimes[tag]?.toLong() ?: 0L
    // The count is also stored as a Double in its map, so a stored 3.0 is returned as 3. An
    // unknown tag gives 0.
    fun getBannerClosedCount(tag: String): Int = bannerClosedCounts[tag]?.toInt() ?: 0

    fun isDisplayWillOfferBanner(): Boolean = read(ACCOUNT_DISPLAY_WHILL_OFFER_BANNER)

    override fun setGender(gender: UserGender) {
        write(USER_GENDER, gender)
    }

    // A null list is saved as an empty FilterList. Later reads of myProfileUnwatchedMoviesFilters
    // then return an empty list rather than the preference default's data.
    fun setMyProfileUnwatchedMoviesFilters(filters: List<Filter>?) {
        write(ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS, FilterList(filters.orEmpty()))
    }

    fun setYourFirstPurchaseBannerCloseTime(closeTime: Long) {
        write(ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_CLOSE_TIME, closeTime)
    }

    fun setLastModeratorActivityTime(time: Long) {
        write(ACCOUNT_LAST_MODERATOR_ACTIVITY_TIME, time)
    }

    override fun setCommentsLanguage(language: ContentLanguage) {
        write(ACCOUNT_COMMENTS_LANGUAGE, language)
    }

    fun setIsNotAiredEpisodesAsUnwatched(isNotAiredEpisodesAsUnwatched: Boolean) {
        write(USER_NOT_AIRED_EPISODES_AS_UNWATCHED, isNotAiredEpisodesAsUnwatched)
    }

    override fun setMyTvShowsFilters(filters: List<Filter>?) {
        write(ACCOUNT_MY_TV_SHOWS_FILTERS, FilterList(filters.orEmpty()))
    }

    override fun setSocialMediaVisibility(visibility: Visibility) {
        write(USER_SOCIAL_MEDIA_VISIBILITY, visibility)
    }

    fun setIsEnableAdaptiveColors(isEnableAdaptiveColors: Boolean) {
        write(USER_ENABLE_ADAPTIVE_COLORS, isEnableAdaptiveColors)
    }

    fun getLastAppReviewRequestTime(): Long = read(ACCOUNT_APP_REVIEW_REQUEST_LAST_TIME)

    fun setBannerProAsGiftCloseTime(time: Calendar) {
        write(ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME, time)
    }

    fun isDisplaySale23Banner(): Boolean {
        return read(ACCOUNT_DISPLAY_SALE_23_BANNER)
    }

    override fun setAvatarUrl(avatarUrl: String) {
        write(USER_AVATAR, avatarUrl)
    }

    fun setIsProStatusVisibility(visibility: Visibility) {
        write(USER_PRO_STATUS_VISIBILITY, visibility)
    }

    // True for an authorized user whose account language differs from the app language code
    fun isLanguageMismatch(): Boolean =
        isAuthorized && getLanguage().value != language.value && !isLanguageConflictResolved

    // Returns the mutable flow typed as StateFlow, so callers can observe it but only
    // setAuthorized, init and resetState change it.
    fun isAuthorizedStateFlow(): StateFlow<Boolean> {
        return booleanFlow
    }

    override fun setUserId(userId: Int?) {
        write(USER_ID, userId)
    }

    fun setRefreshTokenTime(refreshTokenTime: Calendar) {
        write(USER_TIME_OF_REFRESH_TOKEN, refreshTokenTime)
    }

    fun getIsNotAiredEpisodesAsUnwatched(): Boolean =
        read(USER_NOT_AIRED_EPISODES_AS_UNWATCHED) ?: USER_NOT_AIRED_EPISODES_AS_UNWATCHED.defaultValue

    override fun setInAppReviewLastTime(time: Calendar) {
        write(ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2, time)
    }

    override fun setUnwatchedSorting(sorting: Sorting?) {
        write(ACCOUNT_UNWATCHED_SORTING, sorting)
    }

    fun setConnectionType(type: ConnectionType) {
        write(INTERNAL_CONNECTION_TYPE, type)
    }

    fun getIsInstallReferrerChecked(): Boolean =
        read(ACCOUNT_IS_INSTALL_REFERRER_CHECKED) ?: ACCOUNT_IS_INSTALL_REFERRER_CHECKED.defaultValue

    fun setShowSpecialsAsUnwatched(showSpecialsEpisodesAsUnwatched: Boolean) {
        write(USER_SHOW_SPECIALS_AS_UNWATCHED, showSpecialsEpisodesAsUnwatched)
    }

    fun getMyProfileWatchedMoviesSorting(): Sorting? =
        read(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING) ?: ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING.defaultValue

    fun getIsUserModerator(): Boolean = read(USER_IS_USER_MODERATOR)
    fun setIsUserModerator(isUserModerator: Boolean) {
        write(USER_IS_USER_MODERATOR, isUserModerator)
    }

    fun setIsEnableAnalytics(isEnableAnalytics: Boolean) {
        write(ACCOUNT_IS_ENABLE_ANALYTICS, isEnableAnalytics)
    }

    override fun setFileLogsEnabled(isFileLogsEnabled: Boolean) {
        write(ACCOUNT_IS_FILE_LOGS_ENABLED, isFileLogsEnabled)
    }

    fun getIsEnableAdaptiveColors(): Boolean =
        read(USER_ENABLE_ADAPTIVE_COLORS) ?: USER_ENABLE_ADAPTIVE_COLORS.defaultValue

    fun setLanguage(language: Language) {
        write(ACCOUNT_LANGUAGE, language)
    }

    // Builds a new map from the current one, replacing any earlier count for the same tag, and
    // writes it back through bannerClosedCounts. For example, {"a"=1.0} with ("a", 2) becomes
    // {"a"=2.0}. The lock on this is shared with setBannerCloseTime and markOnboardingsDisplayed,
    // so two concurrent updates cannot drop each other's entry.
    fun setBannerClosedCount(tag: String, count: Int) {
        synchronized(this) {
            bannerClosedCounts =
                (read(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES) ?: emptyMap()) + Pair(tag, count.toDouble())
        }
    }

    override fun setAuthorized(isAuthorized: Boolean) {
        write(ACCOUNT_IS_AUTHORIZED, isAuthorized)
        // The flow is updated after the write, so a collector that reacts by calling
        // isAuthorized reads the new value.
        booleanFlow.update { isAuthorized }
    }

    override fun setAccessToken(accessToken: String) {
        write(USER_ACCESS_TOKEN, accessToken)
    }

    // Stores the close time as epoch milliseconds converted to Double. getBannerCloseTime and
    // tagTime convert it back with toLong.
    fun setBannerCloseTime(tag: String, time: Calendar) {
        synchronized(this) {
            bannerCloseTimes = (read(ACCOUNT_BANNER_CLOSE_TIME) ?: emptyMap()) + Pair(
                tag,
                time.timeInMillis.toDouble()
            )
        }
    }

    fun getAppVersionCode(): Int? = read(ACCOUNT_APP_VERSION_CODE)

    fun setAusControlUnwatchedEpisodesShown(isShown: Boolean) {
        write(ACCOUNT_IS_AUS_CONTROL_UNWATCHED_EPISODES_SHOWN, isShown)
    }

    fun setY2022Sale23BannerCloseTime(closeTime: Long) {
        write(ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME, closeTime)
    }

    fun isDisplayOnlyOriginalTitles(): Boolean =
        read(USER_DISPLAY_ONLY_ORIGINAL_TITLES) ?: USER_DISPLAY_ONLY_ORIGINAL_TITLES.defaultValue

    override fun setUnwatchedFilters(filters: List<Filter>?) {
        write(ACCOUNT_UNWATCHED_FILTERS, FilterList(filters.orEmpty()))
    }

    fun setYearEnd23BannerCloseTime(closeTime: Long) {
        write(ACCOUNT_YEAR_END_23_BANNER_CLOSE_TIME, closeTime)
    }

    // Reads through the private unwatchedFilterList property. A missing list or missing data gives
    // an empty list, whereas unwatchedFilters falls back to the default's data.
    fun readFilters(): List<Filter> = unwatchedFilterList?.data.orEmpty()

    fun isCompactEpisodeViewInUnwatched(): Boolean =
        read(ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN)
            ?: ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN.defaultValue

    fun setDisplayOnlyOriginalTitles(isDisplayOnlyOriginalTitles: Boolean) {
        write(USER_DISPLAY_ONLY_ORIGINAL_TITLES, isDisplayOnlyOriginalTitles)
    }

    fun getLanguage(): Language = read(ACCOUNT_LANGUAGE) ?: ACCOUNT_LANGUAGE.defaultValue

    fun getIsAuthorized(): Boolean = read(ACCOUNT_IS_AUTHORIZED)

    fun y2022Sale23bannerCloseTime(): Long = read(ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME)

    // Writes the option first and then publishes it, so a collector that reacts by reading the
    // stored preference sees the new option.
    override fun setNewCommentsBadgeOption(option: NewCommentsBadgeOption) {
        write(USER_NEW_COMMENTS_BADGE_OPTION, option)
        apiProvider.update { option }
    }

    override fun setCountry(country: Country?) {
        write(ACCOUNT_COUNTRY, country)
    }

    // Output starts and ends with marker lines, with one "name: value" line per included
    // preference in between. Values come from read, so an entry that was never set shows its
    // default, and a null value prints as null.
    override fun dumpPreferences(): String {
        val sb = StringBuilder()
        sb.append("----- preferences dump start -----\n")
        // Token and cookie values are left out of the dump; every other registered preference is
        // printed by name.
        val excludedPreferences = listOf<AppPreferences<*>>(USER_ACCESS_TOKEN, USER_REFRESH_TOKEN, USER_ICAL_TOKEN, USER_COOKIES)
        // Preferences appear in the iteration order of AppPreferences.values.
        AppPreferences.values.forEach { preference ->
            if (preference !in excludedPreferences) {
                sb.append("${preference.name}: ")
                sb.append(read(preference))
                sb.append("\n")
            }
        }
        sb.append("----- preferences dump end -----")
        return sb.toString()
    }

    // Null or empty input always gives true. Otherwise a signed-out state gives false, and a
    // signed-in state gives true only when the stored login is not blank and equals newLogin. For
    // example, with a stored login "user1", "user1" gives true and "user2" gives false.
    fun isNewLogin(newLogin: String?): Boolean =
        newLogin.isNullOrEmpty() || if (!isAuthorized) false else
            login.let { login -> login.isNotBlank() && login == newLogin }

    fun setIsHideWatchedEpisodesFromUnwatched(isHideWatchedEpisodesFromUnwatched: Boolean) {
        write(
            ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN,
            isHideWatchedEpisodesFromUnwatched
        )
    }

    fun setMyProfileWatchedMoviesSorting(watchedMoviesSorting: Sorting?) {
        write(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING, watchedMoviesSorting)
    }

    fun setUnwatchedVersusDate(isUnwatchedVersusDate: Boolean) {
        write(ACCOUNT_IS_UNWATCHED_VERSUS_DATE, isUnwatchedVersusDate)
    }

    fun setVerticalUnwatchedEpisodesList(isVerticalList: Boolean) {
        write(ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST, isVerticalList)
    }

    fun getIsHideWatchedEpisodesFromUnwatched() = read(ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN)

    override fun setInstallTime(time: Calendar) {
        write(ACCOUNT_INSTALL_TIME, time)
    }

    fun setCompactEpisodeViewInUnwatched(compact: Boolean) {
        write(ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN, compact)
    }

    fun setIsTestModeEnabled(isTestModeEnabled: Boolean) {
        write(ACCOUNT_IS_TEST_MODE_ENABLED, isTestModeEnabled)
    }

    fun getIsEnableAnalytics(): Boolean = read(ACCOUNT_IS_ENABLE_ANALYTICS)

    fun getIsVerticalUnwatchedEpisodesList(): Boolean = read(ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST)

    fun setIsRewardProgramAccepted(isRewardProgramAccepted: Boolean) {
        write(ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED, isRewardProgramAccepted)
    }

    fun getRefreshTokenTime(): Calendar? {
        return read(USER_TIME_OF_REFRESH_TOKEN)
    }

    fun setIsInstallReferrerChecked(isInstallReferrerChecked: Boolean) {
        write(ACCOUNT_IS_INSTALL_REFERRER_CHECKED, isInstallReferrerChecked)
    }

    fun getIsUnwatchedVersusDate(): Boolean = read(ACCOUNT_IS_UNWATCHED_VERSUS_DATE)

    fun isRewardProgramAccepted(): Boolean = read(ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED)

    override fun setLastPurchaseTokenId(lastPurchaseTokenId: String) {
        write(USER_LAST_PURCHASE_TOKEN_ID, lastPurchaseTokenId)
    }

    fun setIsDisplayOnlyOriginalTitles(isDisplayOnlyOriginalTitles: Boolean) {
        write(USER_DISPLAY_ONLY_ORIGINAL_TITLES, isDisplayOnlyOriginalTitles)
    }

    fun getY2022Sale23bannerCloseTime(): Long = read(ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME)

    fun setIsAutoRegistered(isAutoRegistered: Boolean) {
        write(ACCOUNT_IS_AUTO_REGISTERED, isAutoRegistered)
    }

    override fun setPrevAuthLogin(value: String) {
        write(ACCOUNT_PREV_AUTH_LOGIN, value)
    }

    fun getIsRefreshApiEndpoints(): Boolean = read(ACCOUNT_IS_REFRESH_API_ENDPOINTS)

    fun setIsDisplayWillOfferBanner(isDisplayWillOfferBanner: Boolean) {
        write(ACCOUNT_DISPLAY_WHILL_OFFER_BANNER, isDisplayWillOfferBanner)
    }

    override fun setRefreshToken(refreshToken: String) {
        write(USER_REFRESH_TOKEN, refreshToken)
    }

    fun setYourFirstPurchaseBannerPrice(price: String) {
        write(ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_PRICE, price)
    }

    fun clear() {
    }

    // Returns both flows to the values they hold before init runs. clearUserPreferences calls this
    // after removing the resettable entries.
    private fun resetState() {
        booleanFlow.update { false }
        apiProvider.update { USER_NEW_COMMENTS_BADGE_OPTION.defaultValue }
    }

    // Adds the keys of the given onboardings to the set of already displayed ones
    private fun markOnboardingsDisplayed(onboardings: List<Show>) {
        // Merges through a Set, so ids already stored are not added twice. Insertion order is
        // kept: stored ids come first, then new ids in the given order. For example, stored
        // ["a","b"] plus ids ["b","c"] saves ["a","b","c"], which is the order orderTags later
        // uses.
        synchronized(this) {
            val keys = onboardings.map { it.id }
            val displayed = read(USER_DISPLAYED_ONBOARDINGS)?.data?.toSet() ?: emptySet()
            write(USER_DISPLAYED_ONBOARDINGS, StringList((displayed + keys).toList()))
        }
    }

    // The whole tag-to-time map is one preference. Changing a single tag means reading the map,
    // building a new one and assigning it, as setBannerCloseTime does.
    private var bannerCloseTimes: Map<String, Double?>
        get() = read(ACCOUNT_BANNER_CLOSE_TIME) ?: ACCOUNT_BANNER_CLOSE_TIME.defaultValue
        set(value) {
            write(ACCOUNT_BANNER_CLOSE_TIME, value)
        }

    private var bannerClosedCounts: Map<String, Double?>
        get() = read(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES) ?: ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES.defaultValue
        set(value) {
            write(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES, value)
        }
    private var unwatchedFilterList: FilterList?
        get() = read(ACCOUNT_UNWATCHED_FILTERS)
        set(value) {
            write(ACCOUNT_UNWATCHED_FILTERS, value)
        }

    // Returns a fresh list of every registered preference, in the same order that dumpPreferences
    // and clearUserPreferences walk.
    fun getPrefList(): List<AppPreferences<*>> {
        return AppPreferences.values.toList()
    }

    // Authorization-related values are kept in the separate account preferences file
    private fun <T> preferencesForField(preference: AppPreferences<T>): SharedPreferences =
        if (!with(preference) {
                // Exactly these five preferences go to the account file; every other one,
                // including USER_ICAL_TOKEN and USER_COOKIES, goes to the general file. read,
                // write and clearUserPreferences all route through this check. Moving a preference
                // between the lists changes which file is searched, so a value already stored in
                // the old file will no longer be found.
                this == ACCOUNT_IS_AUTHORIZED || this == USER_ACCESS_TOKEN || this == USER_REFRESH_TOKEN ||
                        this == USER_LAST_PURCHASE_TOKEN_ID || this == USER_LOGIN
            }
        ) preferences else secondaryPreferences

    // The when has no else branch and is used as an expression, so it compiles only while
    // SimpleAppPreferences and JsonAppPreferences cover every AppPreferences subtype. A new
    // subtype needs a branch here and in write. When load yields null, the preference's
    // defaultValue is returned, cast to T.
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(preference: AppPreferences<T>): T {
        // Each preference receives applicationId, not its own name, and derives its storage key
        // from it.
        val key = applicationId
        val store = preferencesForField(preference)
        // A key with nothing readable stored gives the preference's default.
        return when (preference) {
            is SimpleAppPreferences -> preference.load(key, store)
            is JsonAppPreferences -> preference.load(key, store)
        } ?: preference.defaultValue as T
    }

    // Uses the same file selection as read, so a value is always written to the file that read
    // looks in.
    private fun <T> write(preference: AppPreferences<T>, value: T) {
        val key = applicationId
        val store = preferencesForField(preference)
        when (preference) {
            is SimpleAppPreferences -> preference.save(key, store, value)
            is JsonAppPreferences -> preference.save(key, store, value)
        }
    }

    // Gates pro, proPaidTill, avatar and currentLanguage, and feeds isNewLogin, isLanguageMismatch
    // and the init seeding of the flow.
    override val isAuthorized: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_AUTHORIZED
            return read(preference) ?: preference.defaultValue
        }

    override val proStatusVisibility: Visibility
        get() {
            val preference = AppPreferences.USER_PRO_STATUS_VISIBILITY
            return read(preference) ?: preference.defaultValue
        }
    override val socialMediaVisibility: Visibility
        get() {
            val preference = AppPreferences.USER_SOCIAL_MEDIA_VISIBILITY
            return read(preference) ?: preference.defaultValue
        }
    override val achievementsVisibility: Visibility
        get() {
            val preference = AppPreferences.USER_ACHIEVEMENTS_VISIBILITY
            return read(preference) ?: preference.defaultValue
        }

    val isHideWatchedEpisodesFromUnwatchedScreen: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN
            return read(preference) ?: preference.defaultValue
        }

    val isVerticalUnwatchedEpisodesList: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST
            return read(preference) ?: preference.defaultValue
        }

    val isShowSpecialsAsUnwatched: Boolean
        get() {
            val preference = AppPreferences.USER_SHOW_SPECIALS_AS_UNWATCHED
            return read(preference) ?: preference.defaultValue
        }

    val isOnlyDeadShowsMoveToWatchedAll: Boolean
        get() {
            val preference = AppPreferences.USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL
            return read(preference) ?: preference.defaultValue
        }

    override val isFirstRun: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_FIRST_RUN
            return read(preference) ?: preference.defaultValue
        }

    // The stored value is an AuthProvider, and this getter returns its value string. When nothing
    // is stored, it gives an empty string.
    val prevAuthMethod: String
        get() {
            val preference = AppPreferences.ACCOUNT_PREV_AUTH_TYPE
            return read(preference)?.value ?: ""
        }

    override val installTime: Calendar
        get() {
            val preference = AppPreferences.ACCOUNT_INSTALL_TIME
            return read(preference) ?: preference.defaultValue
        }

    val deviceLanguage: ContentLanguage2
        get() {
            val preference = AppPreferences.USER_DEVICE_LANGUAGE
            return read(preference) ?: preference.defaultValue
        }

    val isLanguageConflictResolved: Boolean
        get() {
            val preference = AppPreferences.USER_IS_LANGUAGE_CONFLICT_RESOLVED
            return read(preference) ?: preference.defaultValue
        }

    val isSavedUserSettings: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_SAVED_USER_SETTINGS_V1
            return read(preference) ?: preference.defaultValue
        }

    override val inAppReviewLastTime: Calendar
        get() {
            val preference = AppPreferences.ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2
            return read(preference) ?: preference.defaultValue
        }

    // If setUnwatchedFilters was called with null, the stored value is an empty FilterList, so
    // this returns an empty list and not the default's data.
    override val unwatchedFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_UNWATCHED_FILTERS
            return read(preference)?.data ?: preference.defaultValue?.data
        }

    val myProfileWatchedMoviesFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS
            return read(preference)?.data ?: preference.defaultValue?.data
        }

    val myProfileUnwatchedMoviesFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS
            return read(preference)?.data ?: preference.defaultValue?.data
        }

    override val myTvShowsFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_TV_SHOWS_FILTERS
            return read(preference)?.data ?: preference.defaultValue?.data
        }

    override val email: String
        get() {
            val preference = AppPreferences.USER_EMAIL
            return read(preference) ?: preference.defaultValue
        }

    override val login: String
        get() {
            val preference = AppPreferences.USER_LOGIN
            return read(preference) ?: preference.defaultValue
        }

    override val firstScreen: Int
        get() {
            val preference = AppPreferences.ACCOUNT_FIRST_SCREEN
            return read(preference) ?: preference.defaultValue
        }

    fun setSavedUserSettings(value: Boolean) {
        write(AppPreferences.ACCOUNT_IS_SAVED_USER_SETTINGS_V1, value)
    }

    override fun setShowNewShows(value: Boolean) {
        write(AppPreferences.USER_SHOW_NEW_SHOWS, value)
    }

    override fun setFirstRun(value: Boolean) {
        write(AppPreferences.ACCOUNT_IS_FIRST_RUN, value)
    }

    override fun setInstallReferrerChecked(value: Boolean) {
        write(AppPreferences.ACCOUNT_IS_INSTALL_REFERRER_CHECKED, value)
    }

    override fun setTestModeEnabled(value: Boolean) {
        write(AppPreferences.ACCOUNT_IS_TEST_MODE_ENABLED, value)
    }

    override fun setFirstScreen(value: Int) {
        write(AppPreferences.ACCOUNT_FIRST_SCREEN, value)
    }

    override val isFileLogsEnabled: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_FILE_LOGS_ENABLED
            return read(preference) ?: preference.defaultValue
        }

    override fun setAchievementsVisibility(value: Visibility) {
        write(AppPreferences.USER_ACHIEVEMENTS_VISIBILITY, value)
    }


    override fun setLanguageConflictResolved(value: Boolean) {
        write(AppPreferences.USER_IS_LANGUAGE_CONFLICT_RESOLVED, value)
    }

    // A signed-in user gets the account language from getLanguage. A signed-out user gets the
    // stored device language converted with toAppLanguage.
    val currentLanguage: Language
        get() {
            return if (isAuthorized) {
                getLanguage()
            } else {
                deviceLanguage.toAppLanguage()
            }
        }

    // setPro writes this value regardless of sign-in state.
    val pro: Boolean
        get() {
            // A stored true is ignored while signed out.
            if (!isAuthorized) return false
            val preference = AppPreferences.USER_IS_PRO
            return read(preference) ?: preference.defaultValue
        }

    // Returns null while signed out, using the same gate as pro, even if a paid-till value is
    // stored.
    override val proPaidTill: String?
        get() {
            if (!isAuthorized) return null
            val preference = AppPreferences.USER_PRO_PAID_TILL
            return read(preference) ?: preference.defaultValue
        }

    // Returns an empty string while signed out, even if an avatar URL is stored.
    val avatar: String
        get() {
            if (!isAuthorized) return ""
            val preference = AppPreferences.USER_AVATAR
            return read(preference) ?: preference.defaultValue
        }


    override val gender: UserGender
        get() {
            val preference = AppPreferences.USER_GENDER
            return read(preference) ?: preference.defaultValue
        }

    // Records the ids of the given Show values as displayed onboardings, under the lock in
    // markOnboardingsDisplayed.
    fun saveTags(tags: List<Show>) {
        markOnboardingsDisplayed(tags)
    }

    override fun setLogin(login: String) {
        write(AppPreferences.USER_LOGIN, login)
    }

    override fun setEmail(email: String) {
        write(AppPreferences.USER_EMAIL, email)
    }

    // The string is converted with AuthProvider.findByValue before saving, and prevAuthMethod
    // reads it back through the provider's value.
    fun setPrevAuthMethod(method: String) {
        write(AppPreferences.ACCOUNT_PREV_AUTH_TYPE, AuthProvider.findByValue(method))
    }


    fun setCompactEpisodeViewInUnwatchedScreen(value: Boolean) {
        write(AppPreferences.ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN, value)
    }

    fun setOnlyDeadShowsMoveToWatchedAll(value: Boolean) {
        write(AppPreferences.USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL, value)
    }


    override fun setMyTvShowsSorting(sorting: Sorting?) {
        write(AppPreferences.ACCOUNT_MY_TV_SHOWS_SORTING, sorting)
    }

    fun setMyProfileWatchedMoviesFilters(list: List<Filter>?) {
        write(AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS, FilterList(list ?: emptyList()))
    }

    fun setMyProfileUnwatchedMoviesSorting(sorting: Sorting?) {
        write(AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING, sorting)
    }

    override fun setUnwatchedServerSorting(sorting: UnwatchedShowsSorting) {
        write(AppPreferences.ACCOUNT_UNWATCHED_SERVER_SORTING, sorting)
    }

    fun setAccessTokenExpiry(tillByExpiresIn: Long) {
        // The stored expiry is one day earlier than the one given by expiresIn.
        val now = System.currentTimeMillis().milliseconds
        // For example, expiresIn = 604800 seconds (7 days) stores now plus 6 days in milliseconds.
        // Any expiresIn of one day or less stores a time that is not in the future, so
        // isAccessTokenExpired reports true right away.
        val backup = now + tillByExpiresIn.seconds - 1.days
        val t = backup.inWholeMilliseconds
        write(AppPreferences.USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS, t)
    }

    fun setDisplayBadgeUnwatched(value: Boolean) {
        write(AppPreferences.ACCOUNT_DISPLAY_BADGE_UNWATCHED, value)
    }

    fun setDeviceLanguage(language: Language) {
        write(AppPreferences.USER_DEVICE_LANGUAGE, language)
    }

    val isDisplayBadgeUnwatched: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_DISPLAY_BADGE_UNWATCHED
            return read(preference) ?: preference.defaultValue
        }

    val connectionType: ConnectionType
        get() {
            val preference = AppPreferences.INTERNAL_CONNECTION_TYPE
            return read(preference) ?: preference.defaultValue
        }

    // Declared open, so a subclass override changes what isAccessTokenExpired compares against.
    open val accessTokenExpiryDateMillis: Long?
        get() {
            val preference = AppPreferences.USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS
            return read(preference) ?: preference.defaultValue
        }

    // A null expiry counts as 0, so a token with no stored expiry reads as expired. Because the
    // comparison is <=, an expiry equal to the current millisecond also counts as expired.
    override val isAccessTokenExpired: Boolean
        get() = (accessTokenExpiryDateMillis ?: 0L) <= System.currentTimeMillis()

    // The stored Double is truncated with toLong. An unknown tag passes null to toCalendar.
    fun tagTime(tag: String): Calendar? {
        val time = bannerCloseTimes[tag]
        return toCalendar(time?.toLong())
    }

    // Returns only tags whose ids were saved as displayed, in saved order. Tags never displayed
    // are dropped, and saved ids with no matching tag are skipped. For example, saved
    // ["a","b","c"] and tags with ids c, a, d give [a, c]. If tags repeat an id, associateBy keeps
    // the last one.
    fun orderTags(tags: List<Show>): List<Show> {
        val preference = AppPreferences.USER_DISPLAYED_ONBOARDINGS
        val savedSlugs = read(preference)
            ?: preference.defaultValue

        val mapTags = tags.associateBy { it.id }
        return savedSlugs?.data?.mapNotNull { slug -> mapTags[slug] }
            .orEmpty()
    }

    // Publishes to the flow before writing, the reverse of setNewCommentsBadgeOption. Both leave
    // the same option in the flow and in storage.
    fun setCommentsBadgeOption(option: NewCommentsBadgeOption) {
        apiProvider.update {
            option
        }

        write(AppPreferences.USER_NEW_COMMENTS_BADGE_OPTION, option)
    }


    // Exposes apiProvider read-only; it changes through setNewCommentsBadgeOption,
    // setCommentsBadgeOption, init and resetState.
    val commentsBadgeOptionFlow: StateFlow<NewCommentsBadgeOption>
        get() = this.apiProvider

    val myProfileUnwatchedMoviesSorting: Sorting?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING
            return read(preference) ?: preference.defaultValue
        }

    override val myTvShowsSorting: Sorting?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_TV_SHOWS_SORTING
            return read(preference) ?: preference.defaultValue
        }

    override val unwatchedServerSorting: UnwatchedShowsSorting
        get() {
            val preference = AppPreferences.ACCOUNT_UNWATCHED_SERVER_SORTING
            return read(preference) ?: preference.defaultValue
        }

    val bannerProAsGiftCloseTime: Calendar
        get() {
            val preference = AppPreferences.ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME
            return read(preference) ?: preference.defaultValue
        }

    // Each removal is a separate edit. The key comes from buildKey(applicationId) while read and
    // write pass applicationId to load and save, so both must resolve to the same key for a
    // removal to take effect. The flows are reset only after the loop, which puts observers back
    // to signed-out and default badge values.
    fun clearUserPreferences() {
        // Removes only preferences flagged isResettable; the rest survive logout.
        for (preference in AppPreferences.values) {
            if (!preference.isResettable) continue
            val key = preference.buildKey(applicationId)
            // Removes from the same file the value was written to, so sign-in entries are cleared
            // from the account file.
            val sp = preferencesForField(preference)
            sp.edit {
                remove(key)
            }
        }
        resetState()
    }
}
