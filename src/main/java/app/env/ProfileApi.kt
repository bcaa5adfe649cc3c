/*
 * Reads and writes the current user's profile and app settings. Most setters are suspend calls
 * returning Result of Unit, while most getters return plain values, so those reads carry no error
 * path. Authorization state is pushed in through onAuthorizationResult and exposed as a LiveData
 * of Event-wrapped AuthorizationState, and clearSession ends the session. saveSettings sends a
 * batch of ApiProfileSaveSetting values in one call.
 */
package app.env

import androidx.lifecycle.LiveData
import app.domain.models.SettingsAction
import app.model.ContentLanguage2
import app.model.NewCommentsBadgeOption
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.result.Result
import app.ui.model.AuthorizationState
import app.ui.model.Country
import app.ui.model.UiSettings
import ru.drarerio.app.data.network.models.profile.ApiProfileSaveSetting
import state.Event

interface ProfileApi {
    suspend fun getUserLogin(): String
    /**
     * fromCache defaults to false, so a call without arguments passes false. Unlike the Boolean
     * getters around it, this read returns a Result.
     */
    suspend fun getUserEmail(fromCache: Boolean = false): Result<String>
    suspend fun isCompactView(): Boolean
    suspend fun getShowNewShows(): Boolean
    suspend fun isHideWatchedEpisodes(): Boolean
    suspend fun isFileLogsEnabled(): Boolean


    /**
     * Each call from here to setColorTheme returns Result of Unit, except onAuthorizationResult.
     */
    suspend fun setCompactView(isSelected: Boolean): Result<Unit>
    suspend fun setFileLogsEnabled(isSelected: Boolean): Result<Unit>
    suspend fun setOnlyDeadShowsMovedToWatchedAll(isSelected: Boolean): Result<Unit>
    suspend fun setShowNewShows(isSelected: Boolean): Result<Unit>
    suspend fun setCommentsLanguage(language: SettingsAction.SettingChange.CommentsLanguage.CommentsLanguageValue): Result<Unit>
    suspend fun setUnwatchedEpisodesOrientation(state: SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue): Result<Unit>
    suspend fun setNewCommentsBadgeOption(option: NewCommentsBadgeOption): Result<Unit>
    suspend fun setShowTitlesFromWillListInCalendar(isSelected: Boolean): Result<Unit>
    suspend fun setSpecialsAsUnwatched(isSelected: Boolean): Result<Unit>
    suspend fun setHideWatchedEpisodes(isSelected: Boolean): Result<Unit>
    suspend fun setNotAiredAsUnwatched(isSelected: Boolean): Result<Unit>
    suspend fun setOnlyOriginalTitles(isSelected: Boolean): Result<Unit>
    suspend fun setDisplayBadge(isSelected: Boolean): Result<Unit>
    suspend fun setSelectedConnectionType(type: UserSelectedConnectionType): Result<Unit>
    suspend fun setAdaptiveColorsEnabled(isSelected: Boolean): Result<Unit>
    /**
     * This call takes two flags and returns nothing, so its signature has no failure path.
     */
    suspend fun onAuthorizationResult(isAuthorized: Boolean, isNewUser: Boolean)
    suspend fun setLanguage(language: SettingsAction.SettingChange.Language.LanguageValue): Result<Unit>
    suspend fun setDefaultScreen(screen: SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue): Result<Unit>
    suspend fun setColorTheme(theme: SettingsAction.SettingChange.ColorTheme.ColorThemeValue): Result<Unit>

    /**
     * The enum-like getters return the same nested SettingsAction value types their setters take,
     * so a value read here can be passed back to the matching setter unchanged.
     */
    suspend fun getUnwatchedEpisodesOrientation(): SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue
    suspend fun getCommentsLanguage(): SettingsAction.SettingChange.CommentsLanguage.CommentsLanguageValue
    suspend fun getSelectedConnectionType(): UserSelectedConnectionType
    suspend fun getColorTheme(): SettingsAction.SettingChange.ColorTheme.ColorThemeValue
    suspend fun getDefaultScreen(): SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue
    suspend fun getLanguage(): SettingsAction.SettingChange.Language.LanguageValue
    suspend fun getNewCommentsBadgeOption(): NewCommentsBadgeOption
    suspend fun clearSession()
    /**
     * fetchUserProfile and fetchCurrentUser both return Result of UiSettings, unlike the
     * plain-value getters.
     */
    suspend fun fetchUserProfile(): Result<UiSettings>
    suspend fun isDisplayBadge(): Boolean
    /**
     * getAppLanguage is not a suspend function, so it can be called outside a coroutine.
     */
    fun getAppLanguage(): ContentLanguage2

    suspend fun isOnlyOriginalTitles(): Boolean
    suspend fun fetchCurrentUser(): Result<UiSettings>
    /**
     * This call is not suspend and returns LiveData, so observers receive authorization state
     * changes over time, not one value.
     */
    fun getProfileLiveData(): LiveData<Event<AuthorizationState>>
    suspend fun isTestModeEnabled(): Boolean
    suspend fun isNotAiredAsUnwatched(): Boolean
    /**
     * The Boolean inside the Result is a flag of its own, separate from the Result's failure path.
     */
    suspend fun saveSettings(settings: List<ApiProfileSaveSetting>): Result<Boolean>

    suspend fun isAdaptiveColorsEnabled(): Boolean
    /**
     * setStatus writes a Visibility, and getProfileState is the getter here that returns a
     * Visibility under a different name pattern.
     */
    suspend fun setStatus(state: Visibility): Result<Unit>
    suspend fun getProfileState(): Visibility
    suspend fun setAchievementsVisibility(state: Visibility): Result<Unit>
    suspend fun getProfileVisibility(): Visibility
    suspend fun getSocialMediaVisibility(): Visibility
    suspend fun setSocialMediaVisibility(state: Visibility): Result<Unit>
    /**
     * country is nullable in the setter, and getUserCountry may also return null.
     */
    suspend fun setCountry(country: Country?): Result<Unit>
    suspend fun getUserCountry(): Country?
    suspend fun isOnlyDeadShowsMovedToWatchedAll(): Boolean
    /**
     * getGender may return null, while setGender accepts only a non-null UserGender.
     */
    suspend fun getGender(): UserGender?
    suspend fun setGender(gender: UserGender): Result<Unit>
    suspend fun getAchievementsVisibility(): Visibility
    suspend fun setProfileVisibility(state: Visibility): Result<Unit>
    suspend fun getSorting(): UnwatchedShowsSorting
    suspend fun setDefaultSorting(sorting: UnwatchedShowsSorting): Result<Unit>
    suspend fun setLogin(login: String): Result<Unit>
    suspend fun isSpecialsAsUnwatched(): Boolean
    /**
     * The avatar is updated from a hash string, not from a File.
     */
    suspend fun updateAvatarFromFile(hash: String): Result<Unit>
    suspend fun changeEmail(email: String): Result<Unit>

    suspend fun getShowTitlesFromWillListInCalendar(): Boolean


    /**
     * setAnalyticsEnabled returns nothing, unlike the Result-returning setters above.
     */
    suspend fun setAnalyticsEnabled(enabled: Boolean)
}
