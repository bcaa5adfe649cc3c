/*
 * Turns a switch settings row and its new on/off state into the matching
 * SettingsAction.SettingChange, passing the Boolean through unchanged. Each listed SWITCH_ item
 * maps to exactly one change type. Any other item, such as a single-choice row, makes map throw
 * IllegalArgumentException.
 */
package app.mapper

import app.domain.models.SettingsAction
import app.model.SettingsItem

/**
 * Unlike the single-choice mapper, there is no position lookup here. The result depends only on
 * which item was toggled and on the Boolean.
 */
internal class SettingsSwitchMapper : MapperWithParameter<SettingsItem, SettingsAction.SettingChange, Boolean> {
    override suspend fun map(from: SettingsItem, parameter: Boolean): SettingsAction.SettingChange =
        when(from) {
            SettingsItem.SWITCH_ORIGINAL_TITLES -> SettingsAction.SettingChange.OriginalTitles(parameter)
            SettingsItem.SWITCH_ADAPTIVE_COLORS -> SettingsAction.SettingChange.TvShowAdaptiveColors(parameter)
            SettingsItem.SWITCH_CLOSED_SHOWS_TO_WATCHED_ALL -> SettingsAction.SettingChange.OnlyClosedTvShowsMovedToWatchedAll(parameter)
            SettingsItem.SWITCH_NA_EPISODES_AIRED -> SettingsAction.SettingChange.ConsiderNADatedEpisodesAsAired(parameter)
            SettingsItem.SWITCH_DISPLAY_UNWATCHED_BADGE -> SettingsAction.SettingChange.BadgeCountOfReleasedEpisodes(parameter)
            SettingsItem.SWITCH_HIDE_WATCHED_EPISODES -> SettingsAction.SettingChange.HideWatchedEpisodesOnReleasedScreen(parameter)
            SettingsItem.SWITCH_COMPACT_VIEW_OF_EPISODES -> SettingsAction.SettingChange.CompactReleasedEpisodes(parameter)
            SettingsItem.SWITCH_FILE_LOGS_ENABLED -> SettingsAction.SettingChange.Logging(parameter)
            // SWITCH_SPECIALS_AS_UNWATCHED produces ShowSpecials, and the switch state is passed
            // through as is, not inverted.
            SettingsItem.SWITCH_SPECIALS_AS_UNWATCHED -> SettingsAction.SettingChange.ShowSpecials(parameter)
            SettingsItem.SWITCH_SHOW_NEW_SHOWS -> SettingsAction.SettingChange.ShowNewShows(parameter)
            SettingsItem.SWITCH_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR -> SettingsAction.SettingChange.ShowTitleFromWillListInCalendar(parameter)
            else -> throw IllegalArgumentException("type $from can be converted to SettingsElement.Select")
        }
}
