/*
 * Exposes app and account settings kept in SharedPreferences as typed properties and setters for
 * the PreferenceStore interface. Most getters name one AppPreferences object, read it through
 * readPreference and, when that yields null, fall back to the object's defaultValue() or
 * fallbackValue(). Setters hand a value and its preference object to writePreference. Some values
 * depend on others: currentLanguage, pro, proPaidTill and avatar check isAuthorized first, and
 * isAccessTokenExpired compares a stored time with the clock. The comments-badge option lives both
 * in a MutableStateFlow for observers and in storage, and clearUserPreferences walks
 * AppPreferences.all to remove logout-scoped keys before calling resetState.
 */
package ru.drarerio.app.sharedpreferences

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import connection.ConnectionType
import filters.Filter
import filters.FilterList
import filters.Sorting
import java.util.Calendar
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import preferences.DateConverter
import preferences.PreferenceStore
import settings.Gender
import settings.Language
import settings.NewCommentsBadgeOption
import settings.UnwatchedServerSorting
import settings.VisibilityOption
import tags.Tag

/**
 * Two SharedPreferences instances are held, and clearUserPreferences asks selectPreferences which
 * one a given preference belongs to, so each key is removed from the store that holds it;
 * apiProvider is the live holder behind commentsBadgeOptionFlow.
 */
open class PrefController(
    private val applicationId: String,
    private val gson: Gson,
    private val preferencesName: String,
    private val accountPreferencesName: String,
    private val preferences: SharedPreferences,
    private val secondaryPreferences: SharedPreferences,
    private val booleanFlow: MutableStateFlow<Boolean>,
    private val apiProvider : MutableStateFlow<NewCommentsBadgeOption>,
) : PreferenceStore {

    /**
     * Read anew on every access with no caching, so the authorization gates in currentLanguage,
     * pro, proPaidTill and avatar follow the latest stored value.
     */
    override val isAuthorized: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_AUTHORIZED
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    /**
     * The visibility getters use fallbackValue() rather than defaultValue() when readPreference
     * yields nothing.
     */
    override val proStatusVisibility: VisibilityOption
        get() {
            val preference = AppPreferences.USER_PRO_STATUS_VISIBILITY
            return readPreference<VisibilityOption>(preference) ?: preference.fallbackValue()
        }
    override val socialMediaVisibility: VisibilityOption
        get() {
            val preference = AppPreferences.USER_SOCIAL_MEDIA_VISIBILITY
            return readPreference<VisibilityOption>(preference) ?: preference.fallbackValue()
        }
    override val achievementsVisibility: VisibilityOption
        get() {
            val preference = AppPreferences.USER_ACHIEVEMENTS_VISIBILITY
            return readPreference<VisibilityOption>(preference) ?: preference.fallbackValue()
        }

    override val isHideWatchedEpisodesFromUnwatchedScreen: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val isVerticalUnwatchedEpisodesList: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val isShowSpecialsAsUnwatched: Boolean
        get() {
            val preference = AppPreferences.USER_SHOW_SPECIALS_AS_UNWATCHED
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val isOnlyDeadShowsMoveToWatchedAll: Boolean
        get() {
            val preference = AppPreferences.USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val isFirstRun: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_FIRST_RUN
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val prevAuthMethod: String
        get() {
            val preference = AppPreferences.ACCOUNT_PREV_AUTH_METHOD
            return readPreference<String>(preference) ?: preference.fallbackValue()
        }

    /**
     * Yields the preference's defaultValue() when no install time can be read, so callers always
     * get a Calendar.
     */
    override val installTime: Calendar
        get() {
            val preference = AppPreferences.ACCOUNT_INSTALL_TIME
            return readPreference<Calendar>(preference) ?: preference.defaultValue()
        }

    override val deviceLanguage: Language
        get() {
            val preference = AppPreferences.USER_DEVICE_LANGUAGE
            return readPreference<Language>(preference) ?: preference.fallbackValue()
        }

    override val isLanguageConflictResolved: Boolean
        get() {
            val preference = AppPreferences.USER_IS_LANGUAGE_CONFLICT_RESOLVED
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val isSavedUserSettings: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_SAVED_USER_SETTINGS_V1
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val inAppReviewLastTime: Calendar
        get() {
            val preference = AppPreferences.ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2
            return readPreference<Calendar>(preference) ?: preference.defaultValue()
        }

    /**
     * Filters are stored wrapped in a FilterList and unwrapped here; the result is null only when
     * neither the stored value nor the fallback has a FilterList.
     */
    override val unwatchedFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_UNWATCHED_FILTERS
            return readPreference<FilterList>(preference)?.filters ?: preference.fallbackValue()?.filters
        }

    override val myProfileWatchedMoviesFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS
            return readPreference<FilterList>(preference)?.filters ?: preference.fallbackValue()?.filters
        }

    override val myProfileUnwatchedMoviesFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS
            return readPreference<FilterList>(preference)?.filters ?: preference.fallbackValue()?.filters
        }

    override val myTvShowsFilters: List<Filter>?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_TV_SHOWS_FILTERS
            return readPreference<FilterList>(preference)?.filters ?: preference.fallbackValue()?.filters
        }

    /**
     * Nullable, so a missing value reaches callers as null if the fallback is null too.
     */
    override val email: String?
        get() {
            val preference = AppPreferences.USER_EMAIL
            return readPreference<String>(preference) ?: preference.fallbackValue()
        }

    override val login: String?
        get() {
            val preference = AppPreferences.USER_LOGIN
            return readPreference<String>(preference) ?: preference.fallbackValue()
        }

    /**
     * Paired with setFirstScreen below, which writes the same ACCOUNT_FIRST_SCREEN key.
     */
    override val firstScreen: Int
        get() {
            val preference = AppPreferences.ACCOUNT_FIRST_SCREEN
            return readPreference<Int>(preference) ?: preference.defaultValue()
        }

    override fun setSavedUserSettings(value: Boolean) {
        writePreference(AppPreferences.ACCOUNT_IS_SAVED_USER_SETTINGS_V1, value)
    }

    override fun setShowNewShows(value: Boolean) {
        writePreference(AppPreferences.USER_SHOW_NEW_SHOWS, value)
    }

    override fun setFirstRun(value: Boolean) {
        writePreference(AppPreferences.ACCOUNT_IS_FIRST_RUN, value)
    }

    override fun setInstallReferrerChecked(value: Boolean) {
        writePreference(AppPreferences.ACCOUNT_IS_INSTALL_REFERRER_CHECKED, value)
    }

    override fun setTestModeEnabled(value: Boolean) {
        writePreference(AppPreferences.ACCOUNT_IS_TEST_MODE_ENABLED, value)
    }

    override fun setFirstScreen(value: Int) {
        writePreference(AppPreferences.ACCOUNT_FIRST_SCREEN, value)
    }

    override val isFileLogsEnabled: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_IS_FILE_LOGS_ENABLED
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override fun setAchievementsVisibility(value: VisibilityOption) {
        writePreference(AppPreferences.USER_ACHIEVEMENTS_VISIBILITY, value)
    }

    override fun setDisplayOnlyOriginalTitles(value: Boolean) {
        writePreference(AppPreferences.USER_DISPLAY_ONLY_ORIGINAL_TITLES, value)
    }

    override fun setLanguageConflictResolved(value: Boolean) {
        writePreference(AppPreferences.USER_IS_LANGUAGE_CONFLICT_RESOLVED, value)
    }

    /**
     * Authorized users get the account language converted with toLanguage(); otherwise the device
     * language saved by setDeviceLanguage is used.
     */
    override val currentLanguage: Language
        get() {
            return if (isAuthorized) {
                language.toLanguage()
            } else {
                deviceLanguage
            }
        }

    /**
     * The getter reports false for a signed-out user whatever is stored, while the setter writes
     * without checking authorization, so a value written while signed out shows once isAuthorized
     * turns true.
     */
    override var pro: Boolean
        get() {
            if (!isAuthorized) return false
            val preference = AppPreferences.USER_IS_PRO
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }
        set(value) {
            writePreference(AppPreferences.USER_IS_PRO, value)
        }

    /**
     * Same gate as pro: null when not authorized, even if a date is stored.
     */
    override var proPaidTill: String?
        get() {
            if (!isAuthorized) return null
            val preference = AppPreferences.USER_PRO_PAID_TILL
            return readPreference<String>(preference) ?: preference.fallbackValue()
        }
        set(value) {
            writePreference(AppPreferences.USER_PRO_PAID_TILL, value)
        }

    /**
     * An empty string stands for no avatar while signed out, so callers do not need a null check.
     */
    override val avatar: String
        get() {
            if (!isAuthorized) return ""
            val preference = AppPreferences.USER_AVATAR
            return readPreference<String>(preference) ?: preference.fallbackValue()
        }

    override fun setRefreshToken(refreshToken: String) {
        writePreference(AppPreferences.USER_REFRESH_TOKEN, refreshToken)
    }

    override val gender: Gender
        get() {
            val preference = AppPreferences.USER_GENDER
            return readPreference<Gender>(preference) ?: preference.fallbackValue()
        }

    /**
     * Hands the tags to addDisplayedOnboardings.
     */
    override fun saveTags(tags: List<Tag>) {
        addDisplayedOnboardings(tags)
    }

    override fun setLogin(login: String) {
        writePreference(AppPreferences.USER_LOGIN, login)
    }

    override fun setEmail(email: String) {
        writePreference(AppPreferences.USER_EMAIL, email)
    }

    override fun setPrevAuthMethod(method: String) {
        writePreference(AppPreferences.ACCOUNT_PREV_AUTH_METHOD, method)
    }

    override fun setPrevAuthLogin(login: String) {
        writePreference(AppPreferences.ACCOUNT_PREV_AUTH_LOGIN, login)
    }

    override fun setCompactEpisodeViewInUnwatchedScreen(value: Boolean) {
        writePreference(AppPreferences.ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN, value)
    }

    override fun setOnlyDeadShowsMoveToWatchedAll(value: Boolean) {
        writePreference(AppPreferences.USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL, value)
    }

    override fun setLastPurchaseTokenId(tokenId: String) {
        writePreference(AppPreferences.USER_LAST_PURCHASE_TOKEN_ID, tokenId)
    }

    override fun setMyTvShowsSorting(sorting: Sorting?) {
        writePreference(AppPreferences.ACCOUNT_MY_TV_SHOWS_SORTING, sorting)
    }

    override fun setMyProfileWatchedMoviesFilters(list: List<Filter>?) {
        // A null list is stored as an empty FilterList, so reading it back gives an empty list
        // rather than the fallback.
        writePreference(AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS, FilterList(list ?: emptyList()))
    }

    override fun setMyProfileUnwatchedMoviesSorting(sorting: Sorting?) {
        writePreference(AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING, sorting)
    }

    override fun setUnwatchedServerSorting(sorting: UnwatchedServerSorting) {
        writePreference(AppPreferences.ACCOUNT_UNWATCHED_SERVER_SORTING, sorting)
    }

    /**
     * tillByExpiresIn is a count of seconds from now. Example: now = 1,000,000,000 ms and
     * tillByExpiresIn = 172,800 s (two days) give 1,000,000,000 + 172,800,000 − 86,400,000 =
     * 1,086,400,000 ms.
     */
    override fun setAccessTokenExpiry(tillByExpiresIn: Long) {
        // The stored expiry is one day earlier than the one given by expiresIn.
        val now = System.currentTimeMillis().milliseconds
        // An expiresIn of less than one day puts the result in the past, so isAccessTokenExpired
        // is true right after the write.
        val backup = now + tillByExpiresIn.seconds - 1.days
        // Converted to whole milliseconds because the expiry is kept as a Long that is compared
        // with System.currentTimeMillis().
        val t = backup.inWholeMilliseconds
        writePreference(AppPreferences.USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS, t)
    }

    override fun setDisplayBadgeUnwatched(value: Boolean) {
        writePreference(AppPreferences.ACCOUNT_DISPLAY_BADGE_UNWATCHED, value)
    }

    override fun setDeviceLanguage(language: Language) {
        writePreference(AppPreferences.USER_DEVICE_LANGUAGE, language)
    }

    override val isDisplayBadgeUnwatched: Boolean
        get() {
            val preference = AppPreferences.ACCOUNT_DISPLAY_BADGE_UNWATCHED
            return readPreference<Boolean>(preference) ?: preference.defaultValue()
        }

    override val connectionType: ConnectionType
        get() {
            val preference = AppPreferences.CONNECTION_TYPE
            return readPreference<ConnectionType>(preference) ?: preference.fallbackValue()
        }

    /**
     * Open so subclasses can supply another expiry; with nothing stored it yields defaultValue().
     */
    open val accessTokenExpiryDateMillis: Long
        get() {
            val preference = AppPreferences.USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS
            return readPreference<Long>(preference) ?: preference.defaultValue()
        }

    /**
     * Uses <=, so an expiry equal to the current millisecond already counts as expired.
     */
    override val isAccessTokenExpired: Boolean
        get() = accessTokenExpiryDateMillis <= System.currentTimeMillis()

    /**
     * Looks the tag up in tagTimes(); an unknown tag gives null, which is passed as is to
     * DateConverter.toCalendar, so the result is nullable.
     */
    override fun tagTime(tag: String): Calendar? {
        val time = tagTimes()[tag]
        return DateConverter.toCalendar(time?.toLong())
    }

    /**
     * Returns the given tags in the order of the saved slugs, dropping saved slugs with no
     * matching tag and tags whose slug was never saved. Example: saved [b, a, x] with tags of
     * slugs a, b, c gives [tag b, tag a]. If two tags share a slug, associateBy keeps the last
     * one.
     */
    override fun orderTags(tags: List<Tag>): List<Tag> {
        val preference = AppPreferences.USER_DISPLAYED_ONBOARDINGS
        val savedSlugs = readPreference(preference)
            ?: preference.fallbackValue()

        val mapTags = tags.associateBy { it.slug() }
        // With nothing read and a null fallback, orEmpty() turns the missing list into an empty
        // result.
        return savedSlugs?.data?.mapNotNull { slug -> mapTags[slug] }
            .orEmpty()
    }

    /**
     * The flow is updated before the write, so collectors see the new option at once.
     */
    override fun setCommentsBadgeOption(option: NewCommentsBadgeOption) {
        apiProvider.update {
            option
        }

        writePreference(AppPreferences.USER_NEW_COMMENTS_BADGE_OPTION, option)
    }


    /**
     * Exposes the same flow that setCommentsBadgeOption updates, typed as a read-only StateFlow.
     */
    override val commentsBadgeOptionFlow: StateFlow<NewCommentsBadgeOption>
        get() = this.apiProvider

    /**
     * Nullable: with no stored sorting and a null fallback, callers get null.
     */
    override val myProfileUnwatchedMoviesSorting: Sorting?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING
            return readPreference<Sorting>(preference) ?: preference.fallbackValue()
        }

    override val myTvShowsSorting: Sorting?
        get() {
            val preference = AppPreferences.ACCOUNT_MY_TV_SHOWS_SORTING
            return readPreference<Sorting>(preference) ?: preference.fallbackValue()
        }

    override val unwatchedServerSorting: UnwatchedServerSorting
        get() {
            val preference = AppPreferences.ACCOUNT_UNWATCHED_SERVER_SORTING
            return readPreference<UnwatchedServerSorting>(preference) ?: preference.fallbackValue()
        }

    override val bannerProAsGiftCloseTime: Calendar
        get() {
            val preference = AppPreferences.ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME
            return readPreference<Calendar>(preference) ?: preference.defaultValue()
        }

    /**
     * Each key is removed in its own androidx edit block, which applies the change asynchronously
     * by default; resetState runs only after every logout-scoped key is removed.
     */
    override fun clearUserPreferences() {
        for (preference in AppPreferences.all) {
            if (!preference.isClearedOnLogout) continue
            // Keys are built from applicationId, so the same preference object maps to a different
            // key for each application id.
            val key = preference.keyFor(applicationId)
            val sp = selectPreferences(preference)
            sp.edit {
                remove(key)
            }
        }
        resetState()
    }

    /**
     * Each preference is a nested object implementing this interface with its own value type T,
     * which lets the generic readPreference and writePreference calls above be typed by the object
     * they receive.
     */
    interface AppPreferences<T> {
        companion object {
            // Every preference object nested in this interface.
            val all: List<AppPreferences<*>> by lazy {
                AppPreferences::class.nestedClasses.mapNotNull { it.objectInstance as? AppPreferences<*> }
            }
        }

        /**
         * The getters above return this when readPreference yields null.
         */
        fun defaultValue(): T

        fun keyFor(applicationId: String): String

        /**
         * Whether clearUserPreferences removes this preference.
         * */
        val isClearedOnLogout: Boolean

        val name: String
    }
}
