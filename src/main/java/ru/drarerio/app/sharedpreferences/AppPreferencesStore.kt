/*
 * Stores app and account settings in two private SharedPreferences files and exposes them to
 * SettingsStore as typed getters and setters. Every read and write goes through readValue and
 * writeValue. Those pick the file for a key with targetPreferences and pass the work to that key's
 * own load or save, and getters fall back to the key's defaultValue when load gives null.
 * Authorization state and the new-comments badge option are mirrored in two StateFlows, which hold
 * fixed starting values until syncStateFlows or the matching setter updates them. Many getters and
 * setters check isAuthorized and return fixed values or skip the write while signed out, and
 * read-modify-write updates of stored lists and maps run under a lock on this instance.
 */
package ru.drarerio.app.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import authorization.AuthProvider
import com.google.gson.Gson
import app.styles.ConnectionType
import app.ui.model.CollectionKind
import app.ui.model.ContentType
import app.ui.model.Country
import app.filters2.Filter
import app.filters2.FilterList
import app.filters2.Sorting
import java.util.Calendar
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.tagging.Show
import ru.drarerio.app.data.network.models.StringList
import ru.drarerio.app.sharedpreferences.AppPreferences.*
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.Language
import app.model.NewCommentsBadgeOption
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.network.toCalendar
import app.network.SettingsStore

class AppPreferencesStore(context: Context, private val applicationId: String, private val gson: Gson) :
	SettingsStore {

	/**
	 * Both file names are the applicationId plus a suffix, so an applicationId of "a.b" gives
	 * "a.b.preferences" here and "a.b.account" below; the same applicationId is also passed to
	 * each key's load, save and buildKey.
	 */
	private val preferencesName: String = "$applicationId.preferences"
	private val accountName: String = "$applicationId.account"
	/**
	 * Both files are opened once, here, with MODE_PRIVATE; apart from the two flows this class
	 * caches no values, so each getter asks the key's load again on every call.
	 */
	private val preferences: SharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
	private val accountPreferences: SharedPreferences = context.getSharedPreferences(accountName, Context.MODE_PRIVATE)

	/**
	 * Starts false whatever is stored; it reflects the stored flag only after syncStateFlows or
	 * setAuthorized runs, so syncStateFlows has to run before collectors can rely on it.
	 */
	private val authorizedState = MutableStateFlow(false)
	/**
	 * Like authorizedState, it begins at the key's default and matches storage only after
	 * syncStateFlows or setNewCommentsBadgeOption.
	 */
	private val badgeOptionState = MutableStateFlow<NewCommentsBadgeOption>(USER_NEW_COMMENTS_BADGE_OPTION.defaultValue)

	// Account credentials are kept in a separate preferences file
	private fun AppPreferences<*>.targetPreferences(): SharedPreferences =
		if (this == ACCOUNT_IS_AUTHORIZED ||
			this == USER_ACCESS_TOKEN ||
			this == USER_LAST_PURCHASE_TOKEN_ID ||
			this == USER_LOGIN ||
			this == USER_REFRESH_TOKEN
		) accountPreferences else preferences

	/**
	 * Returns null when the key's load does, and each public getter then applies its own fallback.
	 * The when has no else branch, so a new AppPreferences subtype needs a branch here and in
	 * writeValue.
	 */
	private fun <T> readValue(data: AppPreferences<T>): T? {
		val preferences = data.targetPreferences()
		return when (data) {
			is AppPreferences.SimpleAppPreferences<T> -> data.load(applicationId, preferences)
			is AppPreferences.JsonAppPreferences<T> -> data.load(applicationId, preferences)
		}
	}

	/**
	 * Called only from clearCache; it puts both flows back to their starting values without
	 * reading storage.
	 */
	private fun resetStateFlows() {
		authorizedState.value = false
		badgeOptionState.value = USER_NEW_COMMENTS_BADGE_OPTION.defaultValue
	}

	/**
	 * Copies the stored authorization flag and badge option into the flows, so the flows match
	 * storage again after construction or after clearCache has removed keys.
	 */
	fun syncStateFlows() {
		authorizedState.value = isAuthorized
		badgeOptionState.value = newCommentsBadgeOption
	}

	override val isAuthorized: Boolean get() = readValue(ACCOUNT_IS_AUTHORIZED) ?: ACCOUNT_IS_AUTHORIZED.defaultValue
	/**
	 * Storage is written before the flow changes, so a collector that reacts by reading
	 * isAuthorized already gets the new value.
	 */
	override fun setAuthorized(isAuthorized: Boolean) {
		writeValue(ACCOUNT_IS_AUTHORIZED, isAuthorized)
		authorizedState.value = isAuthorized
	}

	override val authorizedFlow: StateFlow<Boolean>
		get() = authorizedState

	override val newCommentsBadgeOption get() = readValue(USER_NEW_COMMENTS_BADGE_OPTION) ?: USER_NEW_COMMENTS_BADGE_OPTION.defaultValue
	override val newCommentsBadgeOptionFlow: StateFlow<NewCommentsBadgeOption>
		get() = badgeOptionState

	/**
	 * Here the flow is set first and storage second, the reverse of setAuthorized, so collectors
	 * get the option from the flow value itself.
	 */
	override fun setNewCommentsBadgeOption(option: NewCommentsBadgeOption) {
		badgeOptionState.value = option
		writeValue(USER_NEW_COMMENTS_BADGE_OPTION, option)
	}

	override val isFirstRun get() = readValue(ACCOUNT_IS_FIRST_RUN) ?: ACCOUNT_IS_FIRST_RUN.defaultValue
	override fun setFirstRun(isFirstRun: Boolean) = writeValue(ACCOUNT_IS_FIRST_RUN, isFirstRun)

	override val language get() = readValue(USER_DEVICE_LANGUAGE) ?: USER_DEVICE_LANGUAGE.defaultValue
	/**
	 * True only when signed in, the account language converted by toUiLanguage differs from the
	 * device language, and the conflict has not been marked resolved; while signed out it is false
	 * whatever is stored.
	 */
	override val hasLanguageConflict: Boolean get() = isAuthorized && accountLanguage.toUiLanguage() != language && !isLanguageConflictResolved
	override val isAdaptiveColorsEnabled get() = readValue(USER_ENABLE_ADAPTIVE_COLORS) ?: USER_ENABLE_ADAPTIVE_COLORS.defaultValue

	/**
	 * Reads the close time that onTagClosed stored as epoch milliseconds in a Double and turns it
	 * back into a Long; a tag that was never closed passes null to toCalendar.
	 */
	override fun getTagTime(tag: String) = toCalendar(
		(bannerCloseTimes[tag])?.toLong()
	)

	/**
	 * Wraps the tag in a one-element list and checks whether its id is among the stored
	 * displayed-onboarding ids.
	 */
	override fun containsTag(tag: Show) = filterByTags(listOf(tag)).isNotEmpty()

	/**
	 * The result follows the stored order, not the input order: stored ids ["b","a"] with input
	 * shows a and b give [b, a]. Stored ids with no matching show are dropped, and if two input
	 * shows share an id, associateBy keeps the later one. Gives an empty list when neither storage
	 * nor the default has data.
	 */
	override fun filterByTags(tags: List<Show>): List<Show> {
		val displayed = readValue(USER_DISPLAYED_ONBOARDINGS) ?: USER_DISPLAYED_ONBOARDINGS.defaultValue
		val tagsById = tags.associateBy { show -> show.id }
		return displayed?.data?.mapNotNull(tagsById::get) ?: emptyList()
	}

	/**
	 * saveBannerClosedCount stores counts as Doubles, and toInt truncates them here; a tag with no
	 * entry, or with a null entry, counts as 0.
	 */
	override fun getTagCount(tag: String): Int = bannerClosedCounts[tag]?.toInt() ?: 0

	/**
	 * While signed out the screen counts as viewed without reading storage, and
	 * setCollectionsScreenViewed skips the write, so nothing set while signed out is kept.
	 */
	override val isCollectionsScreenViewed get() = if (!isAuthorized) true else readValue(USER_IS_COLLECTIONS_SCREEN_VIEWED) ?: USER_IS_COLLECTIONS_SCREEN_VIEWED.defaultValue
	override fun setLanguage(language: ContentLanguage2) = writeValue(USER_DEVICE_LANGUAGE, language)
	override fun setTags(tags: List<Show>) = addDisplayedOnboardings(tags)
	override fun setLanguageConflictResolved(isResolved: Boolean) = writeValue(USER_IS_LANGUAGE_CONFLICT_RESOLVED, isResolved)
	override fun setCollectionsScreenViewed(viewed: Boolean) = if (!isAuthorized) Unit else writeValue(USER_IS_COLLECTIONS_SCREEN_VIEWED, viewed)

	/**
	 * When signed in, the account language wins over the device language; when signed out, only
	 * the device setting counts.
	 */
	override val appLanguage get() = if (isAuthorized) accountLanguage.toUiLanguage() else language
	override val isTestModeEnabled get() = readValue(ACCOUNT_IS_TEST_MODE_ENABLED) ?: ACCOUNT_IS_TEST_MODE_ENABLED.defaultValue

	/**
	 * A null or blank login is accepted. Any other login must equal the stored login exactly, so
	 * it is rejected while signed out or when no login is stored. Example: signed in with stored
	 * "bob", the login "Bob" fails because the comparison is case-sensitive.
	 */
	override fun isLoginValid(login: String?): Boolean {
		if (login == null || login.isBlank()) {
			return true
		}
		if (!isAuthorized) {
			return false
		}
		val currentLogin = this.login
		if (currentLogin.isBlank()) {
			return false
		}
		return currentLogin == login
	}

	override val profileVisibility get() = readValue(USER_PROFILE_VISIBILITY) ?: USER_PROFILE_VISIBILITY.defaultValue
	override fun setProfileVisibility(value: Visibility) = writeValue(USER_PROFILE_VISIBILITY, value)
	override fun setUnwatchedServerSorting(sorting: UnwatchedShowsSorting) = writeValue(ACCOUNT_UNWATCHED_SERVER_SORTING, sorting)
	override fun setAchievementsVisibility(value: Visibility) = writeValue(USER_ACHIEVEMENTS_VISIBILITY, value)

	/**
	 * While signed out this returns the empty string whatever is stored, so an empty URL can mean
	 * either no avatar or signed out.
	 */
	override val avatarUrl get() = if (!isAuthorized) "" else readValue(USER_AVATAR) ?: USER_AVATAR.defaultValue
	override fun setLogin(login: String) = writeValue(USER_LOGIN, login)

	override val achievementsVisibility get() = readValue(USER_ACHIEVEMENTS_VISIBILITY) ?: USER_ACHIEVEMENTS_VISIBILITY.defaultValue
	override fun setCompactView(isCompactView: Boolean) = writeValue(ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN, isCompactView)
	override val isCompactView get() = readValue(ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN) ?: ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN.defaultValue

	override val gender get() = readValue(USER_GENDER) ?: USER_GENDER.defaultValue
	override fun setGender(gender: UserGender) = writeValue(USER_GENDER, gender)

	/**
	 * With no comments language stored, it follows appLanguage, so it tracks the account language
	 * while signed in and the device language otherwise.
	 */
	override val commentsLanguage get() = readValue(ACCOUNT_COMMENTS_LANGUAGE) ?: appLanguage.toSettingsLanguage()
	override fun setCommentsLanguage(value: ContentLanguage) = writeValue(ACCOUNT_COMMENTS_LANGUAGE, value)

	override val country: Country? get() = readValue(ACCOUNT_COUNTRY) ?: ACCOUNT_COUNTRY.defaultValue
	override fun setCountry(country: Country?) = writeValue(ACCOUNT_COUNTRY, country)

	override val firstScreen: Int get() = readValue(ACCOUNT_FIRST_SCREEN) ?: ACCOUNT_FIRST_SCREEN.defaultValue
	override fun setAvatarUrl(url: String) = writeValue(USER_AVATAR, url)

	/**
	 * While signed out the tab is fixed to USER_COLLECTIONS and setCollectionsTab drops the write;
	 * releasedTab and setReleasedTab below follow the same rule with SHOWS.
	 */
	override val collectionsTab get() = if (!isAuthorized) CollectionKind.USER_COLLECTIONS else readValue(USER_SELECTED_COLLECTIONS_TAB) ?: USER_SELECTED_COLLECTIONS_TAB.defaultValue
	override fun setCollectionsTab(tab: CollectionKind) = if (!isAuthorized) Unit else writeValue(USER_SELECTED_COLLECTIONS_TAB, tab)

	override val email get() = readValue(USER_EMAIL) ?: USER_EMAIL.defaultValue
	override fun setEmail(email: String) = writeValue(USER_EMAIL, email)

	override val icalToken get() = readValue(USER_ICAL_TOKEN) ?: USER_ICAL_TOKEN.defaultValue
	override fun setIcalToken(token: String) = writeValue(USER_ICAL_TOKEN, token)

	override val login get() = readValue(USER_LOGIN) ?: USER_LOGIN.defaultValue
	override val accessToken get() = readValue(USER_ACCESS_TOKEN) ?: USER_ACCESS_TOKEN.defaultValue
	override fun setAccessToken(token: String) = writeValue(USER_ACCESS_TOKEN, token)

	override val releasedTab get() = if (!isAuthorized) ContentType.SHOWS else readValue(USER_SELECTED_RELEASED_TAB) ?: USER_SELECTED_RELEASED_TAB.defaultValue
	override fun setReleasedTab(tab: ContentType) = if (!isAuthorized) Unit else writeValue(USER_SELECTED_RELEASED_TAB, tab)

	/**
	 * Holds the epoch milliseconds computed by setExpiresIn, or null after an expiresIn of zero or
	 * less.
	 */
	val accessTokenExpiryDateMillis: Long? get() = readValue(USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS) ?: USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS.defaultValue
	/**
	 * A null, zero or negative stored value counts as not expired. Otherwise the token is expired
	 * once the current time reaches the stored moment, so a value equal to now is already expired.
	 */
	override val isAccessTokenExpired: Boolean get() = accessTokenExpiryDateMillis?.takeIf { it > 0L }?.let { it <= System.currentTimeMillis() } == true

	override val refreshToken get() = readValue(USER_REFRESH_TOKEN) ?: USER_REFRESH_TOKEN.defaultValue
	override fun setRefreshToken(refreshToken: String) = writeValue(USER_REFRESH_TOKEN, refreshToken)

	override val prevAuthType: AuthProvider? get() = readValue(ACCOUNT_PREV_AUTH_TYPE) ?: ACCOUNT_PREV_AUTH_TYPE.defaultValue
	override val prevAuthLogin get() = readValue(ACCOUNT_PREV_AUTH_LOGIN) ?: ACCOUNT_PREV_AUTH_LOGIN.defaultValue
	override fun setPrevAuthType(method: AuthProvider) = writeValue(ACCOUNT_PREV_AUTH_TYPE, method)
	override fun setPrevAuthLogin(login: String) = writeValue(ACCOUNT_PREV_AUTH_LOGIN, login)

	/**
	 * Sign-in is checked first, so a stored Pro flag reads as false while signed out.
	 */
	override val isPro get() = isAuthorized && (readValue(USER_IS_PRO) ?: USER_IS_PRO.defaultValue)
	override val proStatusVisibility get() = readValue(USER_PRO_STATUS_VISIBILITY) ?: USER_PRO_STATUS_VISIBILITY.defaultValue
	/**
	 * Null while signed out; otherwise the stored string or the key's default, returned as is with
	 * no date parsing.
	 */
	override val proPaidTill: String? get() = if (!isAuthorized) null else readValue(USER_PRO_PAID_TILL) ?: USER_PRO_PAID_TILL.defaultValue
	override fun setPro(isPro: Boolean) = writeValue(USER_IS_PRO, isPro)
	override fun setProStatusVisibility(value: Visibility) = writeValue(USER_PRO_STATUS_VISIBILITY, value)
	override fun setProPaidTill(date: String?) = writeValue(USER_PRO_PAID_TILL, date)
	override val proAsGiftBannerCloseTime get() = readValue(ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME) ?: ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME.defaultValue
	override fun setProAsGiftBannerCloseTime(time: Calendar) = writeValue(ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME, time)

	override val isNotAiredAsUnwatched get() = readValue(USER_NOT_AIRED_EPISODES_AS_UNWATCHED) ?: USER_NOT_AIRED_EPISODES_AS_UNWATCHED.defaultValue
	override val selectedConnectionType get() = readValue(USER_SELECTED_CONNECTION_TYPE) ?: USER_SELECTED_CONNECTION_TYPE.defaultValue
	override val isHideWatchedEpisodes get() = readValue(ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN) ?: ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN.defaultValue

	override val isVertical get() = readValue(ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST) ?: ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST.defaultValue
	override fun setNotAiredAsUnwatched(isNotAiredAsUnwatched: Boolean) = writeValue(USER_NOT_AIRED_EPISODES_AS_UNWATCHED, isNotAiredAsUnwatched)
	override fun setSelectedConnectionType(type: UserSelectedConnectionType) = writeValue(USER_SELECTED_CONNECTION_TYPE, type)
	override fun setSpecialsAsUnwatched(isSpecialsAsUnwatched: Boolean) = writeValue(USER_SHOW_SPECIALS_AS_UNWATCHED, isSpecialsAsUnwatched)
	override fun setHideWatchedEpisodes(isHide: Boolean) = writeValue(ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN, isHide)
	override fun setOnlyOriginalTitles(isOnlyOriginalTitles: Boolean) = writeValue(USER_DISPLAY_ONLY_ORIGINAL_TITLES, isOnlyOriginalTitles)
	override fun setVertical(isVertical: Boolean) = writeValue(ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST, isVertical)

	override val lastPurchaseTokenId get() = readValue(USER_LAST_PURCHASE_TOKEN_ID) ?: USER_LAST_PURCHASE_TOKEN_ID.defaultValue
	override fun setLastPurchaseTokenId(tokenId: String) = writeValue(USER_LAST_PURCHASE_TOKEN_ID, tokenId)

	override fun setInstallReferrerChecked(isChecked: Boolean) = writeValue(ACCOUNT_IS_INSTALL_REFERRER_CHECKED, isChecked)
	override fun setFirstScreen(firstScreen: Int) = writeValue(ACCOUNT_FIRST_SCREEN, firstScreen)

	override val isSpecialsAsUnwatched get() = readValue(USER_SHOW_SPECIALS_AS_UNWATCHED) ?: USER_SHOW_SPECIALS_AS_UNWATCHED.defaultValue
	override fun setAdaptiveColorsEnabled(isEnable: Boolean) = writeValue(USER_ENABLE_ADAPTIVE_COLORS, isEnable)

	override val showTitlesFromWillListInCalendar get() = readValue(USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR) ?: USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR.defaultValue
	override fun setShowTitlesFromWillListInCalendar(enabled: Boolean) = writeValue(USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR, enabled)

	override val showNewShows get() = readValue(USER_SHOW_NEW_SHOWS) ?: USER_SHOW_NEW_SHOWS.defaultValue
	override fun setShowNewShows(showNewShows: Boolean) = writeValue(USER_SHOW_NEW_SHOWS, showNewShows)

	override val isMoviesInCalendarChecked get() = readValue(ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED) ?: ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED.defaultValue
	override fun setMoviesInCalendarChecked(checked: Boolean) = writeValue(ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED, checked)

	override fun setCollapsedCalendarEnabled(enabled: Boolean) = writeValue(ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED, enabled)

	override val isCollapsedCalendarEnabled get() = readValue(ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED) ?: ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED.defaultValue
	override fun setTestModeEnabled(enabled: Boolean) = writeValue(ACCOUNT_IS_TEST_MODE_ENABLED, enabled)

	override val isDisplayBadge get() = readValue(ACCOUNT_DISPLAY_BADGE_UNWATCHED) ?: ACCOUNT_DISPLAY_BADGE_UNWATCHED.defaultValue
	override fun setDisplayBadge(isDisplayBadge: Boolean) = writeValue(ACCOUNT_DISPLAY_BADGE_UNWATCHED, isDisplayBadge)

	/**
	 * Same sign-in rule as isCollectionsScreenViewed: while signed out it reads true and the
	 * setter skips the write.
	 */
	override val isNewTitlesScreenViewed get() = !isAuthorized || (readValue(USER_IS_NEW_TITLES_SCREEN_VIEWED) ?: USER_IS_NEW_TITLES_SCREEN_VIEWED.defaultValue)
	override fun setNewTitlesScreenViewed(viewed: Boolean) = if (!isAuthorized) Unit else writeValue(USER_IS_NEW_TITLES_SCREEN_VIEWED, viewed)
	override val isOnlyOriginalTitles get() = readValue(USER_DISPLAY_ONLY_ORIGINAL_TITLES) ?: USER_DISPLAY_ONLY_ORIGINAL_TITLES.defaultValue

	override val isInstallReferrerChecked get() = readValue(ACCOUNT_IS_INSTALL_REFERRER_CHECKED) ?: ACCOUNT_IS_INSTALL_REFERRER_CHECKED.defaultValue
	override val installTime get() = readValue(ACCOUNT_INSTALL_TIME) ?: ACCOUNT_INSTALL_TIME.defaultValue
	override fun setInstallTime(installTime: Calendar) = writeValue(ACCOUNT_INSTALL_TIME, installTime)

	override val unwatchedSorting get() = readValue(ACCOUNT_UNWATCHED_SORTING) ?: ACCOUNT_UNWATCHED_SORTING.defaultValue
	override fun setUnwatchedSorting(sorting: Sorting?) = writeValue(ACCOUNT_UNWATCHED_SORTING, sorting)

	override val socialMediaVisibility get() = readValue(USER_SOCIAL_MEDIA_VISIBILITY) ?: USER_SOCIAL_MEDIA_VISIBILITY.defaultValue
	override fun setSocialMediaVisibility(value: Visibility) = writeValue(USER_SOCIAL_MEDIA_VISIBILITY, value)

	override val inAppReviewLastTime get() = readValue(ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2) ?: ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2.defaultValue
	override fun setInAppReviewLastTime(calendar: Calendar) = writeValue(ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2, calendar)

	/**
	 * The value is read through FilterList.data. The setter turns null into an empty FilterList,
	 * so after setReleasedMoviesFilters(null) this returns an empty list, not the default. The
	 * other filter getters and setters follow the same pattern.
	 */
	override val releasedMoviesFilters: List<Filter>? get() = readValue(ACCOUNT_MY_PROFILE_RELEASED_MOVIES_FILTERS)?.data ?: ACCOUNT_MY_PROFILE_RELEASED_MOVIES_FILTERS.defaultValue?.data
	override fun setReleasedMoviesFilters(filters: List<Filter>?) = writeValue(ACCOUNT_MY_PROFILE_RELEASED_MOVIES_FILTERS, FilterList(filters ?: emptyList()))

	override val unwatchedMoviesFilters: List<Filter>? get() = readValue(ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS)?.data ?: ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS.defaultValue?.data
	override fun setUnwatchedMoviesFilters(filters: List<Filter>?) = writeValue(ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS, FilterList(filters ?: emptyList()))

	override val myTvShowsFilters: List<Filter>? get() = readValue(ACCOUNT_MY_TV_SHOWS_FILTERS)?.data ?: ACCOUNT_MY_TV_SHOWS_FILTERS.defaultValue?.data
	override fun setMyTvShowsFilters(filters: List<Filter>?) = writeValue(ACCOUNT_MY_TV_SHOWS_FILTERS, FilterList(filters ?: emptyList()))

	override val cookies: List<String>? get() = readValue(USER_COOKIES)?.data ?: USER_COOKIES.defaultValue?.data
	/**
	 * A null or empty list is passed on as null, so this setter never stores an empty StringList;
	 * what a null write does to the stored entry depends on the key's save.
	 */
	override fun setCookies(cookies: List<String>?) = writeValue(USER_COOKIES, cookies?.takeIf { it.isNotEmpty() }?.let(::StringList))

	override val accountLanguage get() = readValue(ACCOUNT_LANGUAGE) ?: ACCOUNT_LANGUAGE.defaultValue
	override fun setAccountLanguage(value: Language) = writeValue(ACCOUNT_LANGUAGE, value)

	override val isOnlyDeadShowsMovedToWatchedAll get() = readValue(USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL) ?: USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL.defaultValue
	override fun setOnlyDeadShowsMovedToWatchedAll(isOnlyDeadShowMovedToWatchedAll: Boolean) {
		writeValue(USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL, isOnlyDeadShowMovedToWatchedAll)
	}

	override fun setReleasedMoviesSorting(sorting: Sorting?) = writeValue(ACCOUNT_MY_PROFILE_RELEASED_MOVIES_SORTING, sorting)

	/**
	 * Null while signed out, even when an id is stored.
	 */
	override val userId: Int? get() = if (!isAuthorized) null else readValue(USER_ID) ?: USER_ID.defaultValue
	override fun setUserId(id: Int?) = writeValue(USER_ID, id)

	override val unwatchedMoviesSorting get() = readValue(ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING) ?: ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING.defaultValue
	override fun setUnwatchedMoviesSorting(sorting: Sorting?) = writeValue(ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING, sorting)

	override val watchedMoviesSorting get() = readValue(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING) ?: ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING.defaultValue
	override fun setWatchedMoviesSorting(sorting: Sorting?) = writeValue(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING, sorting)

	override val watchedMoviesFilters: List<Filter>? get() = readValue(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS)?.data ?: ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS.defaultValue?.data
	override fun setWatchedMoviesFilters(filters: List<Filter>?) = writeValue(ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS, FilterList(filters ?: emptyList()))

	override val internalConnectionType get() = readValue(INTERNAL_CONNECTION_TYPE) ?: INTERNAL_CONNECTION_TYPE.defaultValue
	override fun setInternalConnectionType(type: ConnectionType) = writeValue(INTERNAL_CONNECTION_TYPE, type)
	override val myTvShowsSorting get() = readValue(ACCOUNT_MY_TV_SHOWS_SORTING) ?: ACCOUNT_MY_TV_SHOWS_SORTING.defaultValue
	override fun setMyTvShowsSorting(sorting: Sorting?) = writeValue(ACCOUNT_MY_TV_SHOWS_SORTING, sorting)

	override fun setShowsInCalendarChecked(checked: Boolean) = writeValue(ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED, checked)

	override val isShowsInCalendarChecked get() = readValue(ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED) ?: ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED.defaultValue
	override fun setFileLogsEnabled(enabled: Boolean) = writeValue(ACCOUNT_IS_FILE_LOGS_ENABLED, enabled)

	override val isFileLogsEnabled get() = readValue(ACCOUNT_IS_FILE_LOGS_ENABLED) ?: ACCOUNT_IS_FILE_LOGS_ENABLED.defaultValue

	override fun setRegistered(isRegistered: Boolean) = writeValue(ACCOUNT_IS_REGISTERED, isRegistered)

	override val unwatchedServerSorting get() = readValue(ACCOUNT_UNWATCHED_SERVER_SORTING) ?: ACCOUNT_UNWATCHED_SERVER_SORTING.defaultValue
	override val releasedMoviesSorting get() = readValue(ACCOUNT_MY_PROFILE_RELEASED_MOVIES_SORTING) ?: ACCOUNT_MY_PROFILE_RELEASED_MOVIES_SORTING.defaultValue
	override val unwatchedFilters: List<Filter>? get() = readValue(ACCOUNT_UNWATCHED_FILTERS)?.data ?: ACCOUNT_UNWATCHED_FILTERS.defaultValue?.data
	override fun setUnwatchedFilters(filters: List<Filter>?) = writeValue(ACCOUNT_UNWATCHED_FILTERS, FilterList(filters ?: emptyList()))


	/**
	 * Merges the new ids into the stored ones under this instance's lock, so two concurrent calls
	 * on the same store cannot drop each other's ids. Kotlin's Set plus keeps insertion order:
	 * stored ["a","b"] with new ids ["b","c"] is saved as ["a","b","c"], with no duplicates. Only
	 * stored data is merged; the key's default is not consulted here.
	 */
	private fun addDisplayedOnboardings(tags: List<Show>) {
		synchronized(this) {
			val displayed = tags.map(Show::id)
			val currentDisplayedIds = readValue(USER_DISPLAYED_ONBOARDINGS)?.data?.toSet() ?: emptySet()
			val updatedDisplayedIds = currentDisplayedIds + displayed
			writeValue(USER_DISPLAYED_ONBOARDINGS, StringList(updatedDisplayedIds.toList()))
		}
	}

	val isLanguageConflictResolved: Boolean get() = readValue(USER_IS_LANGUAGE_CONFLICT_RESOLVED) ?: USER_IS_LANGUAGE_CONFLICT_RESOLVED.defaultValue
	/**
	 * Both maps go from tag to a Double: epoch milliseconds here, close counts below, and their
	 * readers convert back to Long and Int.
	 */
	private val bannerCloseTimes: Map<String, Double?> get() = readValue(ACCOUNT_BANNER_CLOSE_TIME) ?: ACCOUNT_BANNER_CLOSE_TIME.defaultValue
	private val bannerClosedCounts: Map<String, Double?> get() = readValue(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES) ?: ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES.defaultValue

	/**
	 * Records the current time for the tag and raises its close count by one under one lock.
	 * saveBannerClosedCount takes the same monitor again, which works because JVM monitors are
	 * reentrant. Example: a tag closed twice has 2.0 stored, which reads as 2 and is saved as 3.0.
	 * The time is written before the count, so a reader that does not hold the lock can briefly
	 * see the new time with the old count.
	 */
	override fun onTagClosed(tag: String) {
		synchronized(this) {
			val now = Calendar.getInstance()
			writeValue(ACCOUNT_BANNER_CLOSE_TIME, (readValue(ACCOUNT_BANNER_CLOSE_TIME) ?: emptyMap()) + (tag to now.timeInMillis.toDouble()))
			saveBannerClosedCount(tag, getTagCount(tag) + 1)
		}
	}

	/**
	 * With the 30-minute buffer, 3600 s gives now plus 30 minutes. 1200 s gives 20 minus 30, which
	 * is not positive, so now plus the full 20 minutes. 1800 s gives exactly zero, which
	 * isPositive rejects, so now plus 30 minutes. Input of zero or less stores null, which
	 * isAccessTokenExpired treats as not expired.
	 */
	override fun setExpiresIn(expiresInSec: Long) {
		val expiresAt = if (expiresInSec <= 0L) {
			null
		} else {
			val nowMillis = System.currentTimeMillis().milliseconds
			val expiresIn = expiresInSec.seconds
			val buffer = 30.minutes
			// Treat the token as expiring early, unless its lifetime is shorter than the buffer
			val calculated = (expiresIn - buffer)
				.takeIf { it.isPositive() }
				?: expiresIn
			(nowMillis + calculated).inWholeMilliseconds
		}
		writeValue(USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS, expiresAt)
	}

	@Suppress("UNCHECKED_CAST")
	private fun <T> writeValue(data: AppPreferences<T>, value: T) {
		// Mirrors readValue: targetPreferences picks the file and the key's own save does the
		// writing, so whether the write reaches disk at once is decided there.
		val preferences = data.targetPreferences()
		when (data) {
			is AppPreferences.SimpleAppPreferences<T> -> data.save(applicationId, preferences, value)
			is AppPreferences.JsonAppPreferences<T> -> data.save(applicationId, preferences, value)
		}
	}

	/**
	 * Takes the lock itself too, so its read-modify-write is still serialized when called outside
	 * onTagClosed; the new count replaces any earlier entry for the tag.
	 */
	private fun saveBannerClosedCount(tag: String, times: Int) {
		synchronized(this) {
			writeValue(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES, (readValue(ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES) ?: emptyMap()) + (tag to times.toDouble()))
		}
	}

	/**
	 * Each remaining key is printed as "name: value". A missing value prints as "null", because
	 * appendLine gets the raw readValue result before any default is applied.
	 */
	override fun dumpPreferences(): String = buildString {
		// Tokens are never written to the dump
		val excluded = listOf<AppPreferences<*>>(
			USER_ACCESS_TOKEN,
			USER_REFRESH_TOKEN,
			USER_ICAL_TOKEN,
			USER_COOKIES
		)

		// Every key except the tokens and cookies is listed, from both preference files.
		val values = AppPreferences.values.filterNot { it in excluded }

		appendLine("----- preferences dump start -----")
		values.forEach { preference ->
			append("${preference.name}: ")
			appendLine(readValue(preference))
		}
		append("----- preferences dump end -----")
	}

	/**
	 * Removes only keys marked isResettable, each from the file targetPreferences picks. Each key
	 * gets its own editor and apply, which changes the in-memory values at once and writes to disk
	 * asynchronously. Afterwards the flows go back to false and the default badge option without
	 * rereading storage, and syncStateFlows can realign them with what remains stored.
	 */
	override fun clearCache() {
		AppPreferences.values
			.filter { it.isResettable }
			.forEach { prefs ->
				val key = prefs.buildKey(applicationId)
				val editor = prefs.targetPreferences().edit()
				editor.remove(key)
				editor.apply()
			}
		resetStateFlows()
	}
}
