/*
 * Models settings actions as one closed hierarchy, grouped into sealed families: an info entry,
 * screen-level actions, navigation that carries the current email or login, setting changes that
 * carry the new value, payload-free commands, and an avatar update. Every level is sealed, so a
 * `when` over SettingsAction or any family can be exhaustive, and adding a case breaks those
 * branches at compile time until it is handled. Several setting changes wrap enums that pair a
 * fixed position with a string resource. Each enum's fromPosition turns a chosen position back
 * into an entry and throws when nothing matches.
 */
package app.domain.models

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import ru.drarerio.app.R
import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.model.NewCommentsBadgeOption
import app.model.UnwatchedShowsSorting as UiUnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.ui.model.Country as UiCountry

/**
 * The root type is sealed, so the compiler knows every direct subclass. UserAvatar sits beside the
 * five families rather than inside one of them.
 */
sealed class SettingsAction {

    sealed class InfoAction : SettingsAction() {
        data object AppVersion : InfoAction()
    }

    /**
     * Data objects hold no state, so each action has exactly one instance, and equality and
     * toString come from the object itself.
     */
    sealed class ScreenAction : SettingsAction() {
        data object AboutApp : ScreenAction()
        data object AllApp : ScreenAction()
        data object NewScreen : ScreenAction()
        data object Profile : ScreenAction()
        data object ReleaseScreen : ScreenAction()
        data object Settings : ScreenAction()
        data object ShowScreen : ScreenAction()
        data object TesterMode : ScreenAction()
    }

    sealed class ChangeNavigation : SettingsAction() {
        /**
         * The email may be null, but the login may not. Any code that builds these actions must
         * supply a non-null login.
         */
        data class GoToChangeEmail(val email: String?) : ChangeNavigation()
        data class GoToChangeLogin(val login: String) : ChangeNavigation()
    }

    /**
     * Each subclass carries the new value of one setting, as a Boolean flag, a Visibility, an app
     * model value or one of the enums nested here.
     */
    sealed class SettingChange : SettingsAction() {

        data class Country(val value: UiCountry?) : SettingChange()
        data class ColorTheme(val value: ColorThemeValue) : SettingChange(){
            /**
             * Entries are matched by their position field, not by ordinal. The two agree only
             * because entries are declared in position order. The nightMode field holds the
             * AppCompatDelegate constant for each choice.
             */
            enum class ColorThemeValue(val position: Int, val nightMode: Int, @StringRes val titleRes: Int) {
                DAY(0, AppCompatDelegate.MODE_NIGHT_NO, R.string.setting_item_value_theme_day),
                NIGHT(1, AppCompatDelegate.MODE_NIGHT_YES, R.string.setting_item_value_theme_night),
                SYSTEM(2, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, R.string.setting_item_value_theme_system);

                companion object {
                    /**
                     * Searches the entries for an equal position. For example, 2 gives SYSTEM,
                     * while 3 throws NoSuchElementException with the message range 0..2. That
                     * range is built from the first and last declared entries, so it stays correct
                     * only while entries remain ordered by position.
                     */
                    fun fromPosition(position: Int): ColorThemeValue {
                        return entries.firstOrNull { it.position == position } ?:
                        throw NoSuchElementException("Unaccepted ColorTheme.Value position: '$position'. Position must be in the range ${entries.first().position}..${entries.last().position}")
                    }
                }
            }
        }
        data class CommentsLanguage(val value: CommentsLanguageValue) : SettingChange() {
            /**
             * shortName is private and is not read anywhere in this enum. Positions run from 0 to
             * 3, and ORIGINAL takes the last one.
             */
            enum class CommentsLanguageValue(private val shortName: String, val position: Int, @StringRes val titleRes: Int) {
                ENGLISH(
                    shortName = "en",
                    position = 0,
                    titleRes = R.string.setting_item_value_language_english
                ),
                RUSSIAN(
                    shortName = "ru",
                    position = 1,
                    titleRes = R.string.setting_item_value_language_russian
                ),
                UKRAINIAN(
                    shortName = "uk",
                    position = 2,
                    titleRes = R.string.setting_item_value_language_ukrainian
                ),
                ORIGINAL(
                    shortName = "original",
                    position = 3,
                    titleRes = R.string.setting_item_value_language_original
                );

                /**
                 * This is an exhaustive when with no else branch. Adding an entry to the enum
                 * stops compilation until a matching ContentLanguage branch is added here.
                 */
                fun toCommentsLanguageCode(): ContentLanguage = when(this) {
                        ENGLISH -> ContentLanguage.ENGLISH
                        RUSSIAN -> ContentLanguage.RUSSIAN
                        UKRAINIAN -> ContentLanguage.UKRAINIAN
                        ORIGINAL -> ContentLanguage.ORIGINAL
                }

                companion object {
                    /**
                     * Works the same way as the other fromPosition lookups. Position 3 resolves to
                     * ORIGINAL here, and anything outside 0..3 throws.
                     */
                    fun fromPosition(position: Int): CommentsLanguageValue {
                        return entries.firstOrNull { it.position == position } ?:
                        throw NoSuchElementException("Unaccepted CommentsLanguage.Value position: '$position'. Position must be in the range ${entries.first().position}..${entries.last().position}")
                    }
                }
            }
        }
        data class Language(val value: LanguageValue) : SettingChange() {
            /**
             * Unlike the comments-language enum, this one has no ORIGINAL entry and its shortName
             * is public. Positions stop at 2.
             */
            enum class LanguageValue(val shortName: String, val position: Int, @StringRes val titleRes: Int) {
                ENGLISH (
                    shortName = "en",
                    position = 0,
                    titleRes = R.string.setting_item_value_language_english
                ),
                RUSSIAN(
                    shortName = "ru",
                    position = 1,
                    titleRes = R.string.setting_item_value_language_russian
                ),
                UKRAINIAN(
                    shortName = "uk",
                    position = 2,
                    titleRes = R.string.setting_item_value_language_ukrainian
                );

                /**
                 * Maps to ContentLanguage2 rather than ContentLanguage. Being exhaustive, it must
                 * gain a branch whenever an entry is added.
                 */
                fun toLanguageCode(): ContentLanguage2 = when(this) {
                        ENGLISH -> ContentLanguage2.ENGLISH
                        RUSSIAN -> ContentLanguage2.RUSSIAN
                        UKRAINIAN -> ContentLanguage2.UKRAINIAN
                }

                companion object {
                    /**
                     * Position 3, which is valid for the comments language, is rejected here and
                     * throws NoSuchElementException with the range 0..2.
                     */
                    fun fromPosition(position: Int): LanguageValue {
                        return entries.firstOrNull { it.position == position } ?:
                        throw NoSuchElementException("Unaccepted Language.Value position: '$position'. Position must be in the range ${entries.first().position}..${entries.last().position}")
                    }
                }
            }
        }
        data class Gender(val gender: UserGender) : SettingChange()
        data class LaunchScreen(val value: LaunchScreenValue) : SettingChange() {
            /**
             * Has two entries at positions 0 and 1, each paired with the string resource shown for
             * that choice.
             */
            enum class LaunchScreenValue(val position: Int, @StringRes val titleRes: Int) {
                NEW(
                    position = 0,
                    titleRes = R.string.setting_item_value_launch_screen_new
                ),
                RELEASED(
                    position = 1,
                    titleRes = R.string.setting_item_value_launch_screen_released
                );

                companion object {
                    /**
                     * Any position other than 0 or 1 throws, and the message reports the range
                     * 0..1.
                     */
                    fun fromPosition(position: Int): LaunchScreenValue {
                        return entries.firstOrNull { it.position == position } ?:
                        throw NoSuchElementException("Unaccepted LaunchScreen.Value position: '$position'. Position must be in the range ${entries.first().position}..${entries.last().position}")
                    }
                }
            }
        }
        data class Logging(val isSelected: Boolean) : SettingChange()
        data class OriginalTitles(val isSelected: Boolean) : SettingChange()
        /**
         * The vertical and horizontal options sit at positions 0 and 1 and are looked up by the
         * same position-matching rule.
         */
        data class UnwatchedEpisodesOrientation(val value: UnwatchedEpisodesOrientationValue) : SettingChange() {
            enum class UnwatchedEpisodesOrientationValue(val position: Int, @StringRes val titleRes: Int) {
                VERTICAL(
                    position = 0,
                    titleRes = R.string.setting_value_unwatched_episodes_orientation_vertical
                ),
                HORIZONTAL(
                    position = 1,
                    titleRes = R.string.setting_value_unwatched_episodes_orientation_horizontal
                );

                companion object {
                    /**
                     * Position 1 gives HORIZONTAL. Any value outside 0..1 raises
                     * NoSuchElementException instead of falling back to a default.
                     */
                    fun fromPosition(position: Int): UnwatchedEpisodesOrientationValue {
                        return entries.firstOrNull { it.position == position } ?:
                        throw NoSuchElementException("Unaccepted UnwatchedEpisodesOrientation.Value position: '$position'. Position must be in the range ${entries.first().position}..${entries.last().position}")
                    }
                }
            }
        }
        /**
         * The import alias keeps this action class separate from the app model enum it wraps,
         * since the two share a simple name.
         */
        data class UnwatchedShowsSorting(val value: UiUnwatchedShowsSorting) : SettingChange()
        /**
         * These four actions each carry a Visibility value instead of a Boolean, so they can
         * express whatever states that model type defines.
         */
        data class ShowSocialMedia(val value: Visibility) : SettingChange()
        data class ShowProfile(val value: Visibility) : SettingChange()
        data class ShowAchievements(val value: Visibility) : SettingChange()
        data class ShowProStatus(val value: Visibility) : SettingChange()
        data class ShowTitleFromWillListInCalendar(val isSelected: Boolean) : SettingChange()
        data class ShowNewShows(val isSelected: Boolean) : SettingChange()
        data class TvShowAdaptiveColors(val isSelected: Boolean) : SettingChange()

        data class ConsiderNADatedEpisodesAsAired(val isSelected: Boolean) : SettingChange()
        data class ShowSpecials(val isSelected: Boolean) : SettingChange()
        data class HideWatchedEpisodesOnReleasedScreen(val isSelected: Boolean) : SettingChange()
        data class CompactReleasedEpisodes(val isSelected: Boolean) : SettingChange()
        data class BadgeCountOfReleasedEpisodes(val isSelected: Boolean) : SettingChange()
        /**
         * Carries a NewCommentsBadgeOption instead of a flag, so the badge rule is a choice among
         * that type's values.
         */
        data class BadgeNewCommentsLogic(val value: NewCommentsBadgeOption) : SettingChange()
        data class OnlyClosedTvShowsMovedToWatchedAll(val isSelected: Boolean) : SettingChange()
        /**
         * Carries the connection type chosen by the user as the app model value, with no position
         * mapping.
         */
        data class ConnectionType(val type: UserSelectedConnectionType) : SettingChange()
    }

    /**
     * Commands carry no data. Anything a command needs must be supplied by whoever handles it.
     */
    sealed class Command  : SettingsAction() {
        data object AdSettings : Command()
        data object ConnectCalendar : Command()
        data object GoToAppearance : Command()
        data object GoToAskQuestion : Command()
        data object GoToChangePassword : Command()
        data object GoToGeneral : Command()
        data object GoToLicences : Command()
        data object GoToNotifications : Command()
        data object GoToPrivacy : Command()
        data object GoToWebsite : Command()
        data object SendLogs : Command()
        data object ClearLogs : Command()

        /**
         * These account and token commands are plain singletons like the others, so handlers
         * distinguish them only by type.
         */
        data object DeleteAccount : Command()
        data object InvalidateAccessToken : Command()
        data object InvalidateAccessTokenExpirationDate : Command()
        data object InvalidateRefreshToken : Command()
        data object Logout : Command()
    }

    /**
     * The avatar URL may be null, and the gender is always supplied alongside it.
     */
    data class UserAvatar(val avatarUrl: String?, val gender: UserGender) : SettingsAction()
}
