/*
 * Turns a single-choice settings row and the selected position into the matching
 * SettingsAction.SettingChange. Most rows convert the position through their value type's
 * fromPosition. The country row instead builds a Country from the option list passed in
 * parameter2. Any other row makes map throw IllegalArgumentException.
 */
package app.mapper

import app.domain.models.SettingsAction
import app.domain.models.SettingsAction.SettingChange
import app.model.NewCommentsBadgeOption
import app.model.SettingsItem
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.ui.model.Country

/**
 * parameter is the chosen index. parameter2 is read only for SINGLE_CHOICE_COUNTRY, where it is
 * cast to a list of Country.Value.
 */
internal class SettingsSelectMapper : MapperWithParameters<SettingsItem, SettingsAction.SettingChange, Int, List<Any>?> {
    override suspend fun map(
        from: SettingsItem,
        parameter: Int,
        parameter2: List<Any>?
    ): SettingsAction.SettingChange =
        when(from) {
            // All four visibility rows use Visibility.fromPosition, so a given index gives the
            // same Visibility whichever of these rows was changed.
            SettingsItem.SINGLE_CHOICE_PRO_STATUS_VISIBILITY -> SettingsAction.SettingChange.ShowProStatus(Visibility.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_PROFILE_VISIBILITY -> SettingsAction.SettingChange.ShowProfile(Visibility.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_SOCIAL_MEDIA_VISIBILITY -> SettingsAction.SettingChange.ShowSocialMedia(Visibility.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_ACHIEVEMENTS_VISIBILITY -> SettingsAction.SettingChange.ShowAchievements(Visibility.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_FIRST_SCREEN -> SettingsAction.SettingChange.LaunchScreen(SettingChange.LaunchScreen.LaunchScreenValue.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_GENDER -> SettingsAction.SettingChange.Gender(UserGender.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_LANGUAGE -> SettingsAction.SettingChange.Language(SettingChange.Language.LanguageValue.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_COMMENTS_LANGUAGE -> SettingsAction.SettingChange.CommentsLanguage(SettingChange.CommentsLanguage.CommentsLanguageValue.fromPosition(parameter))
            // getOrNull keeps an out-of-range index from throwing. With index 5 and a list of 3,
            // selectedValue is null while values still holds all 3 options.
            SettingsItem.SINGLE_CHOICE_COUNTRY -> SettingsAction.SettingChange.Country(Country(values = parameter2 as List<Country.Value>, selectedValue = parameter2.getOrNull(parameter)))
            SettingsItem.SINGLE_CHOICE_THEME -> SettingsAction.SettingChange.ColorTheme(SettingChange.ColorTheme.ColorThemeValue.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_UNWATCHED_ORIENTATION -> SettingsAction.SettingChange.UnwatchedEpisodesOrientation(SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue.fromPosition(parameter))
            SettingsItem.SINGLE_CHOICE_NEW_COMMENT_BADGE -> SettingsAction.SettingChange.BadgeNewCommentsLogic(
                NewCommentsBadgeOption.fromPosition(parameter)
            )
            SettingsItem.SINGLE_CHOICE_UNWATCHED_SHOWS_SERVER_SORTING -> SettingsAction.SettingChange.UnwatchedShowsSorting(
                UnwatchedShowsSorting.fromPosition(parameter)
            )
            // Every SettingsItem not listed above reaches the else branch and throws, and that
            // includes the SWITCH_ rows.
            SettingsItem.SINGLE_CHOICE_CONNECTION_TYPE -> SettingsAction.SettingChange.ConnectionType(UserSelectedConnectionType.fromPosition(parameter))
            else -> throw IllegalArgumentException("type $from can't be converted to SettingsElement.Select")
        }
}
