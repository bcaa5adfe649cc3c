/*
 * Declares the contract for reading and writing user settings: most settings are a read-only
 * property paired with a setter, and only authorization and the new-comments badge option also
 * expose a StateFlow for observers. Its members span first-run and language state, tags, profile
 * visibility, account credentials and tokens, pro status, calendar and display flags, connection
 * types, per-list sorting and filters, cookies and user id, with a dump of preferences and cache
 * clearing at the end.
 */
package app.network

import app.filters2.Filter
import app.filters2.Sorting
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.Language
import app.model.NewCommentsBadgeOption
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.styles.ConnectionType
import app.tagging.Show
import app.ui.model.CollectionKind
import app.ui.model.ContentType
import app.ui.model.Country
import authorization.AuthProvider
import kotlinx.coroutines.flow.StateFlow

import java.util.Calendar

/**
 * Reads and writes user settings.
 */
interface SettingsStore {
    val isAuthorized: Boolean

    fun setAuthorized(isAuthorized: Boolean)

    /**
     * A StateFlow always holds a value, so a new collector gets the current state at once and then
     * only changes that differ from the last one.
     */
    val authorizedFlow: StateFlow<Boolean>

    val newCommentsBadgeOption: NewCommentsBadgeOption

    /**
     * The StateFlow form of the option that newCommentsBadgeOption returns as a single value.
     */
    val newCommentsBadgeOptionFlow: StateFlow<NewCommentsBadgeOption>

    fun setNewCommentsBadgeOption(option: NewCommentsBadgeOption)

    val isFirstRun: Boolean

    fun setFirstRun(isFirstRun: Boolean)

    val language: ContentLanguage2

    fun setLanguage(language: ContentLanguage2)

    /**
     * Read as a conflict flag but written through setLanguageConflictResolved, whose argument
     * names resolution, so check which sense each caller passes.
     */
    val hasLanguageConflict: Boolean

    fun setLanguageConflictResolved(isResolved: Boolean)

    /**
     * Same ContentLanguage2 type as language, but with no setter in this interface, so it can only
     * be read through it.
     */
    val appLanguage: ContentLanguage2

    /**
     * Typed Language, not ContentLanguage2 like language and appLanguage, so values do not pass
     * between them without conversion.
     */
    val accountLanguage: Language

    fun setAccountLanguage(value: Language)

    val isAdaptiveColorsEnabled: Boolean

    fun setAdaptiveColorsEnabled(isEnable: Boolean)

    /**
     * getTagTime, getTagCount and onTagClosed take the tag as a String. containsTag and
     * filterByTags take Show values.
     */
    fun getTagTime(tag: String): Calendar?

    fun getTagCount(tag: String): Int

    fun onTagClosed(tag: String)

    fun containsTag(tag: Show): Boolean

    fun filterByTags(tags: List<Show>): List<Show>

    fun setTags(tags: List<Show>)

    val isCollectionsScreenViewed: Boolean

    fun setCollectionsScreenViewed(viewed: Boolean)

    val isNewTitlesScreenViewed: Boolean

    fun setNewTitlesScreenViewed(viewed: Boolean)

    val isTestModeEnabled: Boolean

    fun setTestModeEnabled(enabled: Boolean)

    /**
     * Takes a nullable login, so an unset value can be passed without a null check at the call
     * site.
     */
    fun isLoginValid(login: String?): Boolean

    val profileVisibility: Visibility

    fun setProfileVisibility(value: Visibility)

    val achievementsVisibility: Visibility

    fun setAchievementsVisibility(value: Visibility)

    val proStatusVisibility: Visibility

    fun setProStatusVisibility(value: Visibility)

    val socialMediaVisibility: Visibility

    fun setSocialMediaVisibility(value: Visibility)

    val avatarUrl: String

    fun setAvatarUrl(url: String)

    val isCompactView: Boolean

    fun setCompactView(isCompactView: Boolean)

    val gender: UserGender

    fun setGender(gender: UserGender)

    val commentsLanguage: ContentLanguage

    fun setCommentsLanguage(value: ContentLanguage)

    /**
     * Nullable both ways, since setCountry takes Country?, so null can be stored as well as read
     * back.
     */
    val country: Country?

    fun setCountry(country: Country?)

    /**
     * The first screen is a plain Int, unlike the enum-typed tabs, so any Int compiles.
     */
    val firstScreen: Int

    fun setFirstScreen(firstScreen: Int)

    val collectionsTab: CollectionKind

    fun setCollectionsTab(tab: CollectionKind)

    val releasedTab: ContentType

    fun setReleasedTab(tab: ContentType)

    val email: String

    fun setEmail(email: String)

    /**
     * The token of the user's calendar feed, used in the webcal subscription link; empty when none
     * is stored.
     */
    val icalToken: String

    fun setIcalToken(token: String)

    val login: String

    fun setLogin(login: String)

    /**
     * The type is non-null, so an unset token cannot be reported as null.
     */
    val accessToken: String

    fun setAccessToken(token: String)

    /**
     * Expiry has no Boolean setter: it is written as a Long through setExpiresIn and read only as
     * this flag.
     */
    val isAccessTokenExpired: Boolean

    fun setExpiresIn(expiresInSec: Long)

    val refreshToken: String

    fun setRefreshToken(refreshToken: String)

    /**
     * Nullable when read, but setPrevAuthType takes a non-null AuthProvider, so null cannot be
     * written back through this interface.
     */
    val prevAuthType: AuthProvider?

    fun setPrevAuthType(method: AuthProvider)

    val prevAuthLogin: String

    fun setPrevAuthLogin(login: String)

    val isPro: Boolean

    fun setPro(isPro: Boolean)

    /**
     * A nullable String rather than a Calendar, unlike proAsGiftBannerCloseTime and the other
     * stored times here.
     */
    val proPaidTill: String?

    fun setProPaidTill(date: String?)

    /**
     * Non-null, so there is no null to report an unset close time.
     */
    val proAsGiftBannerCloseTime: Calendar

    fun setProAsGiftBannerCloseTime(time: Calendar)

    val lastPurchaseTokenId: String

    fun setLastPurchaseTokenId(tokenId: String)

    val isNotAiredAsUnwatched: Boolean

    fun setNotAiredAsUnwatched(isNotAiredAsUnwatched: Boolean)

    val isSpecialsAsUnwatched: Boolean

    fun setSpecialsAsUnwatched(isSpecialsAsUnwatched: Boolean)

    val isHideWatchedEpisodes: Boolean

    fun setHideWatchedEpisodes(isHide: Boolean)

    val isOnlyOriginalTitles: Boolean

    fun setOnlyOriginalTitles(isOnlyOriginalTitles: Boolean)

    val isVertical: Boolean

    fun setVertical(isVertical: Boolean)

    val isOnlyDeadShowsMovedToWatchedAll: Boolean

    fun setOnlyDeadShowsMovedToWatchedAll(isOnlyDeadShowMovedToWatchedAll: Boolean)

    val showNewShows: Boolean

    fun setShowNewShows(showNewShows: Boolean)

    val showTitlesFromWillListInCalendar: Boolean

    fun setShowTitlesFromWillListInCalendar(enabled: Boolean)

    val isMoviesInCalendarChecked: Boolean

    fun setMoviesInCalendarChecked(checked: Boolean)

    val isShowsInCalendarChecked: Boolean

    fun setShowsInCalendarChecked(checked: Boolean)

    val isCollapsedCalendarEnabled: Boolean

    fun setCollapsedCalendarEnabled(enabled: Boolean)

    val isDisplayBadge: Boolean

    fun setDisplayBadge(isDisplayBadge: Boolean)

    val isInstallReferrerChecked: Boolean

    fun setInstallReferrerChecked(isChecked: Boolean)

    val installTime: Calendar

    fun setInstallTime(installTime: Calendar)

    val inAppReviewLastTime: Calendar

    fun setInAppReviewLastTime(calendar: Calendar)

    val isFileLogsEnabled: Boolean

    fun setFileLogsEnabled(enabled: Boolean)

    /**
     * Write-only here: the interface declares no getter for the registered flag.
     */
    fun setRegistered(isRegistered: Boolean)

    /**
     * The user's choice is a UserSelectedConnectionType, kept apart from internalConnectionType,
     * which has the different ConnectionType type.
     */
    val selectedConnectionType: UserSelectedConnectionType

    fun setSelectedConnectionType(type: UserSelectedConnectionType)

    val internalConnectionType: ConnectionType

    fun setInternalConnectionType(type: ConnectionType)

    /**
     * Non-null UnwatchedShowsSorting, separate from the nullable Sorting held by unwatchedSorting
     * below.
     */
    val unwatchedServerSorting: UnwatchedShowsSorting

    fun setUnwatchedServerSorting(sorting: UnwatchedShowsSorting)

    /**
     * Each of the five list sortings is nullable and its setter takes Sorting?, so null can be
     * stored for any list.
     */
    val unwatchedSorting: Sorting?

    fun setUnwatchedSorting(sorting: Sorting?)

    val myTvShowsSorting: Sorting?

    fun setMyTvShowsSorting(sorting: Sorting?)

    val releasedMoviesSorting: Sorting?

    fun setReleasedMoviesSorting(sorting: Sorting?)

    val unwatchedMoviesSorting: Sorting?

    fun setUnwatchedMoviesSorting(sorting: Sorting?)

    val watchedMoviesSorting: Sorting?

    fun setWatchedMoviesSorting(sorting: Sorting?)

    /**
     * Each filter set is a separate List<Filter> with a matching setter.
     */
    val unwatchedFilters: List<Filter>?

    fun setUnwatchedFilters(filters: List<Filter>?)

    val myTvShowsFilters: List<Filter>?

    fun setMyTvShowsFilters(filters: List<Filter>?)

    val releasedMoviesFilters: List<Filter>?

    fun setReleasedMoviesFilters(filters: List<Filter>?)

    val unwatchedMoviesFilters: List<Filter>?

    fun setUnwatchedMoviesFilters(filters: List<Filter>?)

    val watchedMoviesFilters: List<Filter>?

    fun setWatchedMoviesFilters(filters: List<Filter>?)

    /**
     * Nullable list, and setCookies accepts null, so an absent list and an empty list are distinct
     * values to the type.
     */
    val cookies: List<String>?

    fun setCookies(cookies: List<String>?)

    /**
     * Nullable, and setUserId takes Int?, so callers must handle null in both directions.
     */
    val userId: Int?

    fun setUserId(id: Int?)

    fun dumpPreferences(): String

    fun clearCache()
}
