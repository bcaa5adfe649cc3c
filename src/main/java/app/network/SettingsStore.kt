package app.network

import app.styles.ConnectionType
import app.ui.model.CollectionKind
import app.ui.model.ContentType
import app.ui.model.Country
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.Language
import app.model.NewCommentsBadgeOption
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.tagging.Show
import app.filters2.Filter
import app.filters2.Sorting
import authorization.AuthProvider
import app.flow.ValueStream

import java.util.Calendar

/**
 * Reads and writes user settings.
 */
interface SettingsStore {
    fun setMainTab(tab: ContentType)

    fun setEmail(email: String)

    fun isPro(): Boolean

    fun setRegistered(isRegistered: Boolean)

    fun isRegistered(): Boolean

    fun isAuthorized(): Boolean

    fun setLanguage(language: Language)

    /**
     * getTagTime, getTagCount and removeTag take the tag as a String. containsTag and filterByTags
     * take Show values.
     */
    fun getTagTime(tag: String): Calendar

    fun getLastUpdateTime(): Calendar

    /**
     * Mode, option, direction, type and order are five separate Sorting settings, each with its
     * own getter and setter.
     */
    fun getSortingMode(): Sorting

    fun getLastSyncTime(): Calendar

    fun setDisplayMode(value: Visibility)

    /**
     * The return type is non-null, so an unset token cannot be reported as null.
     */
    fun getAccessToken(): String

    /**
     * Genre, type, network, year and status filters are each a separate List<Filter> with a
     * matching setter.
     */
    fun getGenreFilters(): List<Filter>

    fun setLogin(login: String)

    fun setNotAiredAsUnwatched(isNotAiredAsUnwatched: Boolean)

    fun isNightMode(): Boolean

    fun getSyncMethod(): AuthProvider

    fun setGenreFilters(filters: List<Filter>)

    fun isKeepOpen(): Boolean

    fun isTrackingEnabled(): Boolean

    fun isDownloadsEnabled(): Boolean

    fun setCardStyle(value: ContentLanguage)

    fun isHidden(): Boolean

    fun setWatchedMarks(checked: Boolean)

    fun getTagCount(tag: String): Int

    fun getLanguage(): Language

    fun setLastCheckTime(time: Calendar)

    fun setTypeFilters(filters: List<Filter>)

    fun setSortingMode(sorting: Sorting)

    fun setViewMode(value: Visibility)

    fun getCardStyle(): ContentLanguage

    fun getTypeFilters(): List<Filter>

    fun getRefreshToken(): String

    fun setNotificationsEnabled(isEnable: Boolean)

    fun setAutoSync(enabled: Boolean)

    /**
     * Nullable, and setProfileId takes Int?, so callers must handle null in both directions.
     */
    fun getProfileId(): Int?

    fun setStartTab(tab: CollectionKind)

    fun isSpecialsAsUnwatched(): Boolean

    fun isLoginValid(login: String): Boolean

    fun setHidden(isHide: Boolean)

    fun removeTag(tag: String)

    fun getEmail(): String

    fun setInstallTime(installTime: Calendar)

    fun setVertical(isVertical: Boolean)

    fun setChartType(type: ConnectionType)

    fun setLastSync(calendar: Calendar)

    fun isHideSpecials(): Boolean

    fun setNewCommentsOption(option: NewCommentsBadgeOption)

    fun shouldShowNewShows(): Boolean

    fun setGender(gender: UserGender)

    fun getSortingOption(): Sorting

    fun setAppLanguage(value: ContentLanguage2)

    fun setAuthorized(isAuthorized: Boolean)

    fun setSpecialsAsUnwatched(isSpecialsAsUnwatched: Boolean)

    fun setViewed(viewed: Boolean)

    fun setSyncMethod(method: AuthProvider)

    fun isOnboarded(): Boolean

    fun setCountryType(type: UserSelectedConnectionType)

    fun setNetworkFilters(filters: List<Filter>)

    fun getDisplayMode(): Visibility

    fun getSortingDirection(): Sorting

    fun setLayoutMode(value: Visibility)

    fun isSupported(): Boolean

    fun isTutorialShown(): Boolean

    fun isBadgeEnabled(): Boolean

    fun setProfileId(id: Int?)

    fun isVertical(): Boolean

    fun setAccessToken(token: String)

    /**
     * This is the only nullable time getter here. setLastCheckTime still accepts only a non-null
     * Calendar.
     */
    fun getLastCheckTime(): Calendar?

    fun setSyncEnabled(enabled: Boolean)

    fun getNetworkFilters(): List<Filter>

    fun getSortingType(): Sorting

    fun getNewCommentsOption(): NewCommentsBadgeOption

    fun getCountry(): Country

    /**
     * Uses UnwatchedShowsSorting, which is a different type from the Sorting settings.
     */
    fun setSorting(sorting: UnwatchedShowsSorting)

    fun setDisplayBadge(isDisplayBadge: Boolean)

    fun getTokenId(): String

    fun setDateFormat(date: String)

    fun getYearFilters(): List<Filter>

    /**
     * Returned as a ValueStream rather than the plain Boolean that isSyncEnabled gives.
     */
    fun getSyncFlag(): ValueStream<Boolean>

    fun setDefaultViewMode(value: Visibility)

    fun setFirstRun(isFirstRun: Boolean)

    fun getCountryType(): UserSelectedConnectionType

    fun getDateFormat(): String

    fun getViewMode(): Visibility

    fun getAppLanguage(): ContentLanguage2

    /**
     * The first screen is a plain Int, unlike the enum-typed start and main tabs, so any Int
     * compiles.
     */
    fun setFirstScreen(firstScreen: Int)

    fun isFirstRun(): Boolean

    fun isFiltered(): Boolean

    fun getChartType(): ConnectionType

    fun getGender(): UserGender

    fun setServerUrl(url: String)

    fun getSorting(): UnwatchedShowsSorting

    fun getServerUrl(): String

    fun setTutorialShown(viewed: Boolean)

    fun getDefaultLanguage(): Language

    fun setFiltered(isChecked: Boolean)

    fun filterByTags(tags: List<Show>): List<Show>

    fun setOnlyDeadShowMovedToWatched(isOnlyDeadShowMovedToWatchedAll: Boolean)

    fun getCookies(): List<String>

    fun setResolved(isResolved: Boolean)

    fun setTokenId(tokenId: String)

    fun getFirstScreen(): Int

    fun setTraktUser(login: String)

    fun setExpiresIn(expiresInSec: Long)

    fun isNotAiredAsUnwatched(): Boolean

    fun isOnlyOriginalTitles(): Boolean

    fun setOnlyOriginalTitles(isOnlyOriginalTitles: Boolean)

    fun setCompactView(isCompactView: Boolean)

    fun setPro(isPro: Boolean)

    fun setTags(tags: List<Show>)

    fun isCompactView(): Boolean

    fun containsTag(tag: Show): Boolean

    fun setShowNewShows(showNewShows: Boolean)

    fun getStartTab(): CollectionKind

    fun getLogin(): String

    fun getUsername(): String

    fun setSortingOption(sorting: Sorting)

    fun getLayoutMode(): Visibility

    fun getStatusFilters(): List<Filter>

    fun setYearFilters(filters: List<Filter>)

    fun getMainTab(): ContentType

    fun isOnlyDeadShowMovedToWatched(): Boolean

    fun setNotificationsOn(enabled: Boolean)

    fun setSortingDirection(sorting: Sorting)

    fun setRefreshToken(refreshToken: String)

    fun setStatusFilters(filters: List<Filter>)

    fun isSyncEnabled(): Boolean

    fun getTraktUser(): String

    fun getStartView(): Visibility

    fun isAutoUpdate(): Boolean

    fun setCountry(country: Country)

    fun getSortingOrder(): Sorting

    fun setSortingType(sorting: Sorting)

    fun setAutoUpdate(enabled: Boolean)

    fun clearCache()

    fun setSortingOrder(sorting: Sorting)

    fun setCookies(cookies: List<String>)

    fun setNightMode(checked: Boolean)

    /**
     * The ValueStream form of the option that getNewCommentsOption returns as a single value.
     */
    fun getNewCommentsOptionFlow(): ValueStream<NewCommentsBadgeOption>
}
