/*
 * Keeps the user's profile settings in step between the server and the local SettingsStore, and
 * publishes the sign-in state to observers. Most server-backed setters build a single
 * ApiProfileSaveSetting from a SettingsItem's apiAlias and a value, send it through saveSettings,
 * and write the preference only after Success; some also log analytics or refresh ApiCache, and on
 * Failure most log the setting name and return the error retyped. Local-only setters skip the
 * server and return Success with no failure path. fetchUserProfile loads the profile and the
 * server settings in parallel, copies every server value into preferences, and may ask for the
 * activity to be recreated when the UI language changes. Most getters read preferences directly.
 */
package app.profile

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ProfileApi
import app.analytics.DrareRioAnalytics
import app.analytics.FileLogger
import app.data.cache.ApiCache
import app.domain.models.SettingsAction.SettingChange.ColorTheme.ColorThemeValue
import app.domain.models.SettingsAction.SettingChange.CommentsLanguage.CommentsLanguageValue
import app.domain.models.SettingsAction.SettingChange.Language.LanguageValue
import app.domain.models.SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue
import app.domain.models.SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue
import app.env.ProfileRepository
import app.env.ConnectionRepository
import app.mapper.ProfileSettingsMapper
import app.model.ContentLanguage2
import app.model.Language
import app.model.NewCommentsBadgeOption
import app.model.SettingsItem
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.styles.IntentDispatcher
import app.ui.model.AuthorizationState
import app.ui.model.Country
import app.ui.model.UiSettings
import app.utils.RecreateIntents
import app.utils.ThemeManager
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.profile.ApiProfileSaveSetting
import state.Event

/**
 * Its only in-memory state is settingsLiveData. Every other setting is read from or written to
 * SettingsStore on each call.
 */
internal class SettingsRepositoryImpl(
    private val context: Context,
    private val apiProfileRepository: ProfileApi,
    private val profileRepository: ProfileRepository,
    private val apiProfileSettingListToUiSettings: ProfileSettingsMapper,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val cacheRepository: ApiCache,
    private val connectionRepository: ConnectionRepository
) : app.env.ProfileApi {

    /**
     * The initial state is built from `isAuthorized` with `isNewUser` false, so observers
     * get a value before any sign-in result is posted.
     */
    private val settingsLiveData: MutableLiveData<Event<AuthorizationState>> =
        MutableLiveData<Event<AuthorizationState>>().apply {
            value = Event(AuthorizationState(preferences.isAuthorized, false))
        }

    /**
     * Converts a picker position into a Visibility and saves it under the item's apiAlias, and
     * stores the local copy only after the server accepts it. The `apiAlias!!` throws
     * NullPointerException for an item that has no alias.
     */
    private suspend fun changeVisibility(type: SettingsItem, position: Int): Result<Unit> {
        val visibility = Visibility.fromPosition(position)
        val list = listOf(ApiProfileSaveSetting(type.apiAlias!!, visibility.value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                // Only the four visibility items map to a preference setter. Any other item
                // reaches the else branch and throws IllegalArgumentException.
                when (type) {
                    SettingsItem.SINGLE_CHOICE_PRO_STATUS_VISIBILITY -> preferences.setProStatusVisibility(visibility)
                    SettingsItem.SINGLE_CHOICE_PROFILE_VISIBILITY -> preferences.setProfileVisibility(visibility)
                    SettingsItem.SINGLE_CHOICE_SOCIAL_MEDIA_VISIBILITY -> preferences.setSocialMediaVisibility(visibility)
                    SettingsItem.SINGLE_CHOICE_ACHIEVEMENTS_VISIBILITY -> preferences.setAchievementsVisibility(visibility)
                    else -> throw IllegalArgumentException("Unaccepted setting type")
                }
                analytics.logVisibilityChanged(type, visibility)
                Success(Unit)
            }

            is Failure -> {
                // On failure only the item's alias goes to analytics, and the error is passed back
                // retyped to Result<Unit>.
                analytics.logSettingsChanged(type.apiAlias)
                result.retype()
            }
        }
    }

    /**
     * Switch settings are sent as strings: true becomes "1" and false becomes "0". For example,
     * isSelected = true sends (alias, "1"), and the preference is updated only after Success.
     */
    private suspend fun changeClosedShowsToWatchedAll(isSelected: Boolean): Result<Unit> {
        val settingAlias = SettingsItem.SWITCH_CLOSED_SHOWS_TO_WATCHED_ALL.apiAlias!!
        val value = if (isSelected) {
            "1"
        } else {
            "0"
        }
        val list = listOf(ApiProfileSaveSetting(settingAlias, value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                analytics.logCheckChanged(isSelected)
                preferences.setOnlyDeadShowsMovedToWatchedAll(isSelected)
                Success(Unit)
            }

            is Failure -> {
                analytics.logSettingsChanged("finished_tv_shows")
                result.retype()
            }
        }
    }

    private suspend fun changeCommentsLanguage(value: CommentsLanguageValue): Result<Unit> {
        val contentLanguage = value.toCommentsLanguageCode()
        // If the mapped language has no apiAlias, nothing is sent and UNKNOWN_ERROR is returned
        // before any network call.
        val apiAlias = contentLanguage.apiAlias ?: return Failure(DrareRioError.UNKNOWN_ERROR)
        val settingAlias = SettingsItem.SINGLE_CHOICE_COMMENTS_LANGUAGE.apiAlias!!
        val list = listOf(ApiProfileSaveSetting(settingAlias, apiAlias))

        return when (val result = saveSettings(list)) {
            is Success -> {
                preferences.setCommentsLanguage(contentLanguage)
                Success(Unit)
            }

            is Failure -> {
                analytics.logSettingsChanged("comments_lang")
                result.retype()
            }
        }
    }

    /**
     * On Success the caches are refreshed and the account language is stored before the full
     * profile is fetched again. A failed fetch therefore turns the whole call into Failure even
     * though the server already saved the language.
     */
    private suspend fun changeLocale(value: LanguageValue): Result<Unit> {
        val contentLanguage2 = value.toLanguageCode()
        val settingAlias = SettingsItem.SINGLE_CHOICE_LANGUAGE.apiAlias!!
        val list = listOf(ApiProfileSaveSetting(settingAlias, contentLanguage2.apiValue))

        return when (val result = saveSettings(list)) {
            is Success -> {
                analytics.logLanguage(contentLanguage2.apiValue)
                cacheRepository.refreshAll()
                preferences.setAccountLanguage(contentLanguage2.toAppLanguage())

                // fetchUserProfile compares the server's language with the account language just
                // stored above. That comparison decides whether a recreate intent is dispatched.
                when (val fetched = fetchUserProfile()) {
                    is Success -> Success(Unit)
                    is Failure -> Failure(fetched.error)
                }
            }

            is Failure -> {
                analytics.logSettingsChanged("locale")
                result.retype()
            }
        }
    }

    /**
     * Uses the same "1"/"0" encoding as the other switches. A failure is logged as
     * "na_as_unwatched".
     */
    private suspend fun changeNotAiredEpisodesAsUnwatched(isSelected: Boolean): Result<Unit> {
        val settingAlias = SettingsItem.SWITCH_NA_EPISODES_AIRED.apiAlias!!
        val value = if (isSelected) {
            "1"
        } else {
            "0"
        }
        val list = listOf(ApiProfileSaveSetting(settingAlias, value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                analytics.logCheckChanged(isSelected)
                preferences.setNotAiredAsUnwatched(isSelected)
                Success(Unit)
            }

            is Failure -> {
                analytics.logSettingsChanged("na_as_unwatched")
                result.retype()
            }
        }
    }

    /**
     * On Success the preference is written before ApiCache.refreshAll runs, the same order
     * fetchUserProfile uses when this flag changes.
     */
    private suspend fun changeOriginalTitles(isSelected: Boolean): Result<Unit> {
        val settingAlias = SettingsItem.SWITCH_ORIGINAL_TITLES.apiAlias!!
        val value = if (isSelected) {
            "1"
        } else {
            "0"
        }
        val list = listOf(ApiProfileSaveSetting(settingAlias, value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                analytics.logDisplay(isSelected)
                preferences.setOnlyOriginalTitles(isSelected)
                cacheRepository.refreshAll()
                Success(Unit)
            }

            is Failure -> {
                analytics.logSettingsChanged("original_titles")
                result.retype()
            }
        }
    }

    override suspend fun setNotAiredAsUnwatched(isSelected: Boolean): Result<Unit> {
        return changeNotAiredEpisodesAsUnwatched(isSelected)
    }

    override suspend fun isTestModeEnabled(): Boolean = preferences.isTestModeEnabled

    override suspend fun isAdaptiveColorsEnabled(): Boolean = preferences.isAdaptiveColorsEnabled

    /**
     * Signs the user out locally. logIdEvent and setProStatus receive null,
     * setAnalyticsEnabled(false) turns file logging off and resets the logs, the preferences cache
     * is cleared, and observers then receive AuthorizationState(false, true).
     */
    override suspend fun clearSession() {
        analytics.logJoinStarted()
        analytics.logIdEvent(null)
        analytics.setProStatus(null)
        setAnalyticsEnabled(false)
        preferences.clearCache()
        onAuthorizationResult(false, true)
    }

    /**
     * The server value is gender.settingsApiAlias. The UserGender itself is stored locally only
     * after Success.
     */
    override suspend fun setGender(gender: UserGender): Result<Unit> {
        val settingAlias = SettingsItem.SINGLE_CHOICE_GENDER.apiAlias!!
        val list = listOf(ApiProfileSaveSetting(settingAlias, gender.settingsApiAlias))

        return when (val result = saveSettings(list)) {
            is Success -> {
                analytics.logGender(gender)
                preferences.setGender(gender)
                Success(Unit)
            }

            is Failure -> {
                analytics.logSettingsChanged("gender")
                result.retype()
            }
        }
    }

    /**
     * Local only: no request is sent, so it cannot fail.
     */
    override suspend fun setCompactView(isSelected: Boolean): Result<Unit> {
        analytics.logCompactMode(isSelected)
        preferences.setCompactView(isSelected)
        return Success(Unit)
    }

    /**
     * This is local-only and always succeeds. Logger outputs are reconfigured on every call from
     * the debug flag and the stored file-logs flag.
     */
    override suspend fun setFileLogsEnabled(isSelected: Boolean): Result<Unit> {
        analytics.logZoomEnabled(isSelected)
        preferences.setFileLogsEnabled(isSelected)
        FileLogger.configureOutputs(App.isDebug, preferences.isFileLogsEnabled)
        return Success(Unit)
    }

    override suspend fun getShowTitlesFromWillListInCalendar(): Boolean = preferences.showTitlesFromWillListInCalendar

    override suspend fun getShowNewShows(): Boolean = preferences.showNewShows

    /**
     * The connection repository resolves the user's choice into a user-selected type and an
     * internal type, and both are stored together. A Success with null data stores nothing but
     * still returns Success.
     */
    override suspend fun setSelectedConnectionType(type: UserSelectedConnectionType): Result<Unit> {
        return when (val result = connectionRepository.getConnectionTypeFor(type)) {
            is Success -> {
                result.data?.let { connectionType ->
                    preferences.setSelectedConnectionType(connectionType.userSelectedType)
                    preferences.setInternalConnectionType(connectionType.internalType)
                }
                Success(Unit)
            }

            is Failure -> result.retype()
        }
    }

    override suspend fun isSpecialsAsUnwatched(): Boolean = preferences.isSpecialsAsUnwatched

    /**
     * Reads the pro status visibility, not profileVisibility.
     */
    override suspend fun getProfileState(): Visibility = preferences.proStatusVisibility

    override suspend fun setOnlyDeadShowsMovedToWatchedAll(isSelected: Boolean): Result<Unit> {
        return changeClosedShowsToWatchedAll(isSelected)
    }

    override suspend fun setAchievementsVisibility(state: Visibility): Result<Unit> {
        return changeVisibility(SettingsItem.SINGLE_CHOICE_ACHIEVEMENTS_VISIBILITY, state.position)
    }

    override suspend fun getUserLogin(): String = preferences.login

    override suspend fun getUserCountry(): Country? = preferences.country

    /**
     * Uses the same "1"/"0" encoding. Unlike most server-backed setters, a failure here logs no
     * analytics event.
     */
    override suspend fun setShowNewShows(isSelected: Boolean): Result<Unit> {
        val settingAlias = SettingsItem.SWITCH_SHOW_NEW_SHOWS.apiAlias!!
        val value = if (isSelected) {
            "1"
        } else {
            "0"
        }
        val list = listOf(ApiProfileSaveSetting(settingAlias, value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                preferences.setShowNewShows(isSelected)
                Success(Unit)
            }

            is Failure -> result.retype()
        }
    }

    override suspend fun setColorTheme(theme: ColorThemeValue): Result<Unit> {
        analytics.logThemeChanged(theme.nightMode)
        return Success(Unit)
    }

    override suspend fun getProfileVisibility(): Visibility = preferences.profileVisibility

    override suspend fun getSorting(): UnwatchedShowsSorting = preferences.unwatchedServerSorting

    override suspend fun setLanguage(language: LanguageValue): Result<Unit> {
        return changeLocale(language)
    }

    /**
     * A stored comments language that toArticleLanguage cannot convert, giving null, falls back to
     * ENGLISH.
     */
    override suspend fun getCommentsLanguage(): CommentsLanguageValue {
        return preferences.commentsLanguage
            .toArticleLanguage()
            ?: CommentsLanguageValue.ENGLISH
    }

    /**
     * Both requests start at once inside coroutineScope. If the profile fails, that error is
     * returned first; the scope still waits for the settings request to finish, but its result is
     * ignored. The login is stored as soon as the profile succeeds, so a later settings failure
     * leaves the new login in preferences.
     */
    override suspend fun fetchUserProfile(): Result<UiSettings> = coroutineScope {
        val profileDeferred = async { profileRepository.getProfile(null, false) }
        val settingsDeferred = async { fetchCurrentUser() }

        val profileResult = profileDeferred.await()
        if (profileResult is Failure) {
            return@coroutineScope profileResult.retype()
        }
        // The cast holds because the only other case returned above.
        preferences.setLogin((profileResult as Success).data.login)

        val settingsResult = settingsDeferred.await()
        val settings = when (settingsResult) {
            is Success -> settingsResult.data
            is Failure -> return@coroutineScope settingsResult.retype()
        }

        // The cache is refreshed only when the flag actually differs. For example, a stored false
        // and a server true stores true and refreshes; two equal values skip both steps.
        if (settings.displayOnlyOriginalTitles != preferences.isOnlyOriginalTitles) {
            preferences.setOnlyOriginalTitles(settings.displayOnlyOriginalTitles)
            cacheRepository.refreshAll()
        }
        preferences.setGender(settings.gender)
        preferences.setProStatusVisibility(settings.proStatusVisibility)
        preferences.setProfileVisibility(settings.profileVisibility)
        preferences.setSocialMediaVisibility(settings.socialMediaVisibility)
        preferences.setAchievementsVisibility(settings.achievementsVisibility)
        preferences.setOnlyDeadShowsMovedToWatchedAll(settings.onlyDeadShowsMoveToWatchedAll)
        preferences.setSpecialsAsUnwatched(settings.displaySpecialsAsUnwatched)
        preferences.setUnwatchedServerSorting(settings.unwatchedShowsServerSorting)
        preferences.setNotAiredAsUnwatched(settings.notAiredEpisodesAsUnwatched)
        preferences.setShowNewShows(settings.showNewShows)

        // An email missing from the server leaves the stored email unchanged.
        settings.email?.let { preferences.setEmail(it) }

        preferences.setCountry(settings.country)
        preferences.setCommentsLanguage(settings.commentsLanguage)

        // The current language must be read before `setAccountLanguage` overwrites it, or the
        // comparison below would always see the two as equal.
        val currentLanguage: Language = preferences.accountLanguage
        val newLanguage: Language = settings.language
        preferences.setAccountLanguage(newLanguage)

        // Recreation is requested only when the server sends a language other than UNKNOWN whose
        // UI language differs from the previous one. Two languages that map to the same UI
        // language store the new value without a recreate.
        if (newLanguage != Language.UNKNOWN && newLanguage.toUiLanguage() != currentLanguage.toUiLanguage()) {
            IntentDispatcher.dispatch(RecreateIntents.createRecreateIntent())
        }

        // The caller receives the same UiSettings that were just written to preferences.
        Success(settings)
    }

    /**
     * Uses the same "1"/"0" encoding, and no analytics event is logged on failure.
     */
    override suspend fun setShowTitlesFromWillListInCalendar(isSelected: Boolean): Result<Unit> {
        val settingAlias = SettingsItem.SWITCH_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR.apiAlias!!
        val value = if (isSelected) {
            "1"
        } else {
            "0"
        }
        val list = listOf(ApiProfileSaveSetting(settingAlias, value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                preferences.setShowTitlesFromWillListInCalendar(isSelected)
                Success(Unit)
            }

            is Failure -> result.retype()
        }
    }

    /**
     * Stored as a boolean: VERTICAL sets true and HORIZONTAL sets false.
     * getUnwatchedEpisodesOrientation maps it back.
     */
    override suspend fun setUnwatchedEpisodesOrientation(state: UnwatchedEpisodesOrientationValue): Result<Unit> {
        analytics.logOrientation(state)
        preferences.setVertical(state == UnwatchedEpisodesOrientationValue.VERTICAL)
        return Success(Unit)
    }

    /**
     * Analytics gets only the option's position, while the whole option is stored.
     */
    override suspend fun setNewCommentsBadgeOption(option: NewCommentsBadgeOption): Result<Unit> {
        analytics.logPositionChanged(option.position)
        preferences.setNewCommentsBadgeOption(option)
        return Success(Unit)
    }

    override suspend fun setOnlyOriginalTitles(isSelected: Boolean): Result<Unit> {
        return changeOriginalTitles(isSelected)
    }

    override suspend fun isOnlyDeadShowsMovedToWatchedAll(): Boolean = preferences.isOnlyDeadShowsMovedToWatchedAll

    override suspend fun setCommentsLanguage(language: CommentsLanguageValue): Result<Unit> {
        return changeCommentsLanguage(language)
    }

    /**
     * Fetches the raw setting list and maps it to UiSettings with ProfileSettingsMapper, and
     * writes nothing locally. On failure only the error is passed on.
     */
    override suspend fun fetchCurrentUser(): Result<UiSettings> {
        val result = apiProfileRepository.fetchProfileSettings()

        val list = when (result) {
            is Success -> result.data
            is Failure -> return Failure(result.error)
        }

        return Success(apiProfileSettingListToUiSettings.map(list))
    }

    /**
     * The sorting's apiAlias is the server value. The failure event carries the item alias rather
     * than a fixed name.
     */
    override suspend fun setDefaultSorting(sorting: UnwatchedShowsSorting): Result<Unit> {
        val settingItem = SettingsItem.SINGLE_CHOICE_UNWATCHED_SHOWS_SERVER_SORTING
        val list = listOf(ApiProfileSaveSetting(settingItem.apiAlias!!, sorting.apiAlias))

        return when (val result = saveSettings(list)) {
            is Success -> {
                analytics.logValue(sorting)
                preferences.setUnwatchedServerSorting(sorting)
                Success(Unit)
            }

            is Failure -> {
                analytics.logSettingsChanged(settingItem.apiAlias)
                result.retype()
            }
        }
    }

    /**
     * Any stored value other than vertical reads back as HORIZONTAL.
     */
    override suspend fun getUnwatchedEpisodesOrientation(): UnwatchedEpisodesOrientationValue {
        return if (preferences.isVertical) {
            UnwatchedEpisodesOrientationValue.VERTICAL
        } else {
            UnwatchedEpisodesOrientationValue.HORIZONTAL
        }
    }

    override suspend fun isDisplayBadge(): Boolean = preferences.isDisplayBadge

    override suspend fun setHideWatchedEpisodes(isSelected: Boolean): Result<Unit> {
        analytics.logHide(isSelected)
        preferences.setHideWatchedEpisodes(isSelected)
        return Success(Unit)
    }

    override suspend fun setDisplayBadge(isSelected: Boolean): Result<Unit> {
        analytics.logStateChanged(isSelected)
        preferences.setDisplayBadge(isSelected)
        return Success(Unit)
    }

    override suspend fun getAchievementsVisibility(): Visibility = preferences.achievementsVisibility

    override suspend fun isFileLogsEnabled(): Boolean = preferences.isFileLogsEnabled

    override suspend fun isCompactView(): Boolean = preferences.isCompactView

    /**
     * Only the screen's position is stored. getDefaultScreen decides how that number is read back.
     */
    override suspend fun setDefaultScreen(screen: LaunchScreenValue): Result<Unit> {
        analytics.logScreenSelected(screen)
        preferences.setFirstScreen(screen.position)
        return Success(Unit)
    }

    override suspend fun isNotAiredAsUnwatched(): Boolean = preferences.isNotAiredAsUnwatched

    /**
     * When disabling, `setFileLogsEnabled(false)` reconfigures the logger outputs before the logs
     * are reset. `setAutoSync` is written in both cases, after that step.
     */
    override suspend fun setAnalyticsEnabled(enabled: Boolean) {
        if (!enabled) {
            setFileLogsEnabled(false)
            FileLogger.resetLogs()
        }

        preferences.setTestModeEnabled(enabled)
    }

    override suspend fun setAdaptiveColorsEnabled(isSelected: Boolean): Result<Unit> {
        analytics.logToggle(isSelected)
        preferences.setAdaptiveColorsEnabled(isSelected)
        return Success(Unit)
    }

    override suspend fun isHideWatchedEpisodes(): Boolean = preferences.isHideWatchedEpisodes

    override suspend fun getGender(): UserGender = preferences.gender

    /** Makes the uploaded image with this hash the avatar (SaveAvatarInteractor). */
    override suspend fun updateAvatarFromFile(hash: String): Result<Unit> {
        return when (val result = apiProfileRepository.updateAvatarFromFile(hash)) {
            is Success -> Success(Unit)
            is Failure -> result.retype()
        }
    }

    /**
     * Every server-backed setter in this class goes through here. Callers check only Success
     * versus Failure and never read the Boolean.
     */
    override suspend fun saveSettings(settings: List<ApiProfileSaveSetting>): Result<Boolean> {
        return apiProfileRepository.saveProfileSettingsAsList(settings)
    }

    override suspend fun getSocialMediaVisibility(): Visibility = preferences.socialMediaVisibility

    /**
     * This is the only getter that is not suspend. getLanguage builds on it.
     */
    override fun getAppLanguage(): ContentLanguage2 = preferences.appLanguage

    /**
     * Sign-in runs on a background dispatcher, so the state is posted to the main thread.
     */
    override suspend fun onAuthorizationResult(isAuthorized: Boolean, isNewUser: Boolean) {
        // Each call wraps the state in a new Event. If several posts happen before the main thread
        // runs, LiveData delivers only the last one.
        settingsLiveData.postValue(Event(AuthorizationState(isAuthorized, isNewUser)))
    }

    /**
     * Night modes other than the three listed, such as MODE_NIGHT_AUTO_BATTERY or
     * MODE_NIGHT_UNSPECIFIED, fall back to DAY.
     */
    override suspend fun getColorTheme(): ColorThemeValue {
        return when (ThemeManager.getNightMode()) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> ColorThemeValue.SYSTEM
            AppCompatDelegate.MODE_NIGHT_NO -> ColorThemeValue.DAY
            AppCompatDelegate.MODE_NIGHT_YES -> ColorThemeValue.NIGHT
            else -> ColorThemeValue.DAY
        }
    }

    /**
     * Uses the same "1"/"0" encoding, and no analytics event is logged on failure.
     */
    override suspend fun setSpecialsAsUnwatched(isSelected: Boolean): Result<Unit> {
        val settingAlias = SettingsItem.SWITCH_SPECIALS_AS_UNWATCHED.apiAlias!!
        val value = if (isSelected) {
            "1"
        } else {
            "0"
        }
        val list = listOf(ApiProfileSaveSetting(settingAlias, value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                preferences.setSpecialsAsUnwatched(isSelected)
                Success(Unit)
            }

            is Failure -> result.retype()
        }
    }

    /**
     * The server's result is returned unchanged, and the email is cached only on Success.
     */
    override suspend fun changeEmail(email: String): Result<Unit> {
        val result = apiProfileRepository.changeEmail(email)

        if (result is Success) {
            preferences.setEmail(email)
        }

        return result
    }

    /**
     * Built from preferences.appLanguage through getAppLanguage, a different property from the
     * accountLanguage that fetchUserProfile stores.
     */
    override suspend fun getLanguage(): LanguageValue = getAppLanguage().toApiLanguage()

    override suspend fun setSocialMediaVisibility(state: Visibility): Result<Unit> {
        return changeVisibility(SettingsItem.SINGLE_CHOICE_SOCIAL_MEDIA_VISIBILITY, state.position)
    }

    /**
     * A stored position of 0 means NEW; every other value reads back as RELEASED. For example, a
     * stored 2 gives RELEASED.
     */
    override suspend fun getDefaultScreen(): LaunchScreenValue {
        return if (preferences.firstScreen == 0) {
            LaunchScreenValue.NEW
        } else {
            LaunchScreenValue.RELEASED
        }
    }

    /**
     * Exposes the mutable holder as read-only LiveData, so only this class can post new states.
     */
    override fun getProfileLiveData(): LiveData<Event<AuthorizationState>> = settingsLiveData

    override suspend fun isOnlyOriginalTitles(): Boolean = preferences.isOnlyOriginalTitles

    /**
     * With fromCache the stored email is returned without a network call. Otherwise the full
     * profile refresh runs, with all its preference writes and a possible recreate, and a missing
     * email becomes an empty string.
     */
    override suspend fun getUserEmail(fromCache: Boolean): Result<String> {
        if (fromCache) {
            return Success(preferences.email)
        }

        return when (val result = fetchUserProfile()) {
            is Success -> Success(result.data.email ?: "")
            is Failure -> Failure(result.error)
        }
    }

    override suspend fun setStatus(state: Visibility): Result<Unit> {
        return changeVisibility(SettingsItem.SINGLE_CHOICE_PRO_STATUS_VISIBILITY, state.position)
    }

    /**
     * A null country, or one without a selected value, sends a null value for the setting. On
     * Success the Country object itself is stored and the caches are refreshed.
     */
    override suspend fun setCountry(country: Country?): Result<Unit> {
        val settingAlias = SettingsItem.SINGLE_CHOICE_COUNTRY.apiAlias!!
        val value = country?.selectedValue?.apiValue
        val list = listOf(ApiProfileSaveSetting(settingAlias, value))

        return when (val result = saveSettings(list)) {
            is Success -> {
                analytics.logCountrySelected(country?.selectedValue)
                preferences.setCountry(country)
                cacheRepository.refreshAll()
                Success(Unit)
            }

            is Failure -> {
                analytics.logSettingsChanged("country")
                result.retype()
            }
        }
    }

    override suspend fun setProfileVisibility(state: Visibility): Result<Unit> {
        return changeVisibility(SettingsItem.SINGLE_CHOICE_PROFILE_VISIBILITY, state.position)
    }

    override suspend fun getSelectedConnectionType(): UserSelectedConnectionType = preferences.selectedConnectionType

    /**
     * The server's result is returned unchanged to the caller.
     */
    override suspend fun setLogin(login: String): Result<Unit> {
        val result = apiProfileRepository.changeLogin(login)
        // As with the email, the login is stored locally only after the server accepts it.
        if (result is Success) {
            preferences.setLogin(login)
        }
        return result
    }

    override suspend fun getNewCommentsBadgeOption(): NewCommentsBadgeOption = preferences.newCommentsBadgeOption
}
