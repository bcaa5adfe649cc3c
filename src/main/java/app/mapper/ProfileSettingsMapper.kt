/*
 * Flattens the list of server profile settings into one UiSettings. map hands the list to
 * getUiSettingsFromApiSettings, which walks it once, picks a parser by each entry's alias and
 * keeps the results in local variables that start at defaults. The visibility and switch parsers
 * report values they cannot accept through AnalyticsUtils and fall back to a default. Gender,
 * language, comments language and sorting fall back without reporting. Country is built separately
 * by getCountryFromSettingOrNull. No step throws on unknown or malformed values, so the result is
 * always fully filled.
 */
package app.mapper

import app.analytics.AnalyticsUtils
import app.model.ContentLanguage
import app.model.Language
import app.model.SettingsItem
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.Visibility
import app.ui.model.Country
import app.ui.model.UiSettings
import ru.drarerio.app.data.network.models.profile.ApiProfileSetting

class ProfileSettingsMapper :
    Mapper<List<ApiProfileSetting>, UiSettings> {

    /**
     * @param from list of profile settings from the server
     * @return Filled UI model with settings fetched from the server or default values if server response was malformed
     */
    override suspend fun map(from: List<ApiProfileSetting>): UiSettings {
        return getUiSettingsFromApiSettings(from)
    }

    /**
     * Returns null for any alias other than the literal "country". Otherwise every option becomes
     * a Country.Value, and the selection is the first option whose apiValue equals the setting's
     * value. For example, options ("Spain","es"),("France","fr") with value "fr" select France. If
     * nothing matches, the selection is null but the full option list is still returned.
     */
    private suspend fun getCountryFromSettingOrNull(apiSetting: ApiProfileSetting): Country? {
        if (apiSetting.alias != "country") return null

        val allCountries: List<Country.Value> = apiSetting.options
            .map { apiValue -> Country.Value(title = apiValue.title, apiValue = apiValue.value) }

        val selectedValue = allCountries.firstOrNull { it.apiValue == apiSetting.value }
        return Country(selectedValue, allCountries)
    }

    /**
     * Unrecognised values are reported and shown as Visibility.ALL, the same default the settings
     * loop starts with.
     */
    private fun parseShowFilter(apiSetting: ApiProfileSetting): Visibility {
        val value = Visibility.fromValue(apiSetting.value) ?: run {
            AnalyticsUtils.reportUnacceptedVisibilityType(apiSetting)
            null
        }
        return value ?: Visibility.ALL
    }

    /**
     * Only the exact strings "1" and "0" are accepted. A value such as "true" is reported and read
     * as false.
     */
    private fun parseBooleanSetting(apiSetting: ApiProfileSetting): Boolean = when (apiSetting.value) {
        "1" -> true
        "0" -> false
        // disabled by default if could not parse
        else -> {
            AnalyticsUtils.reportUnacceptedBooleanSetting(apiSetting)
            false
        }
    }

    private suspend fun getUiSettingsFromApiSettings(apiSettings: List<ApiProfileSetting>): UiSettings {
        // These defaults are what the UI gets for any setting that is missing from the response.
        var gender = UserGender.UNKNOWN
        var proStatusVisibility = Visibility.ALL
        var profileVisibility = Visibility.ALL
        var socialMediaVisibility = Visibility.ALL
        var achievementsVisibility = Visibility.ALL
        var language = Language.UNKNOWN
        var commentsLanguage = ContentLanguage.ENGLISH
        var emailButtonText: String? = null
        var country: Country? = null
        var originalTitles = false
        var closedShowsToWatched = false
        var specialsAsUnwatched = false
        var naEpisodesAired = false
        var showNewShows = false
        var unwatchedShowsServerSorting = UnwatchedShowsSorting.NEWEST

        // Entries are applied in list order, so if an alias appears twice, the later entry
        // overwrites the earlier one.
        for (apiSetting in apiSettings) {

            // There is no else branch, so entries with aliases not listed here are skipped
            // silently.
            when (apiSetting.alias) {
                SettingsItem.SINGLE_CHOICE_GENDER.apiAlias ->
                    gender = UserGender.fromApiAlias(apiSetting.value)
                        // unlikely case of unaccepted value of user gender in api
                        ?: UserGender.UNKNOWN
                SettingsItem.SINGLE_CHOICE_PRO_STATUS_VISIBILITY.apiAlias ->
                    proStatusVisibility = parseShowFilter(apiSetting)
                SettingsItem.SINGLE_CHOICE_PROFILE_VISIBILITY.apiAlias ->
                    profileVisibility = parseShowFilter(apiSetting)
                SettingsItem.SINGLE_CHOICE_SOCIAL_MEDIA_VISIBILITY.apiAlias ->
                    socialMediaVisibility = parseShowFilter(apiSetting)
                SettingsItem.SINGLE_CHOICE_ACHIEVEMENTS_VISIBILITY.apiAlias ->
                    achievementsVisibility = parseShowFilter(apiSetting)
                SettingsItem.SINGLE_CHOICE_LANGUAGE.apiAlias ->
                    language = Language.fromApiValue(apiSetting.value)
                        // unlikely case of unaccepted value of user language in api
                        ?: Language.UNKNOWN
                SettingsItem.SINGLE_CHOICE_COMMENTS_LANGUAGE.apiAlias ->
                    commentsLanguage = ContentLanguage.fromApiAlias(apiSetting.value)
                        ?: ContentLanguage.ENGLISH
                SettingsItem.SINGLE_CHOICE_COUNTRY.apiAlias ->
                    country = getCountryFromSettingOrNull(apiSetting)
                // Stored as the raw server string. It stays null when the response has no such
                // entry.
                SettingsItem.BUTTON_TEXT_CHANGE_EMAIL.apiAlias ->
                    emailButtonText = apiSetting.value
                SettingsItem.SWITCH_ORIGINAL_TITLES.apiAlias ->
                    originalTitles = parseBooleanSetting(apiSetting)
                SettingsItem.SWITCH_CLOSED_SHOWS_TO_WATCHED_ALL.apiAlias ->
                    closedShowsToWatched = parseBooleanSetting(apiSetting)
                SettingsItem.SWITCH_SPECIALS_AS_UNWATCHED.apiAlias ->
                    specialsAsUnwatched = parseBooleanSetting(apiSetting)
                SettingsItem.SWITCH_NA_EPISODES_AIRED.apiAlias ->
                    naEpisodesAired = parseBooleanSetting(apiSetting)
                SettingsItem.SWITCH_SHOW_NEW_SHOWS.apiAlias ->
                    showNewShows = parseBooleanSetting(apiSetting)
                SettingsItem.SINGLE_CHOICE_UNWATCHED_SHOWS_SERVER_SORTING.apiAlias ->
                    unwatchedShowsServerSorting = UnwatchedShowsSorting.fromApiAlias(apiSetting.value)
                        ?: UnwatchedShowsSorting.NEWEST
            }
        }
        // The change-email button text is passed on as the email field.
        return UiSettings(
            gender = gender,
            proStatusVisibility = proStatusVisibility,
            profileVisibility = profileVisibility,
            socialMediaVisibility = socialMediaVisibility,
            achievementsVisibility = achievementsVisibility,
            language = language,
            commentsLanguage = commentsLanguage,
            country = country,
            email = emailButtonText,
            displayOnlyOriginalTitles = originalTitles,
            onlyDeadShowsMoveToWatchedAll = closedShowsToWatched,
            displaySpecialsAsUnwatched = specialsAsUnwatched,
            notAiredEpisodesAsUnwatched = naEpisodesAired,
            showNewShows = showNewShows,
            unwatchedShowsServerSorting = unwatchedShowsServerSorting
        )
    }
}
