/*
 * Builds the ordered list of settings entries for one requested settings section and returns it
 * wrapped in OutputData. doWork picks one of four private builders by section. Each builder reads
 * current values mostly from the ProfileApi dependency; the main section also reads the profile,
 * and the privacy section also reads the remote config. Each value is wrapped in a SettingsAction,
 * and ScreenAction entries are placed ahead of the related entries that follow them. The order of
 * each list is the order in which entries are produced.
 */
package app.domain2

import app.domain.models.SettingsAction
import app.domain.models.SettingsSection
import app.env.ProfileApi
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.model.UserGender
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetSettingsInteractor(
    private val settingsRepository: ProfileApi,
    private val profileRepository: ProfileRepository,
    private val remoteConfigRepository: RemoteConfigRepository,
) : Interactor<GetSettingsInteractor.InputData, GetSettingsInteractor.OutputData>() {

    /**
     * Dispatcher exposed to the Interactor base class; Dispatchers.IO suits the repository reads
     * that each builder makes.
     */
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Holds four ScreenAction markers (AllApp, ReleaseScreen, NewScreen, ShowScreen), each
     * followed by its setting entries. The suspend getters in the argument list run one after
     * another in list order, so the total time is the sum of all reads.
     */
    private suspend fun generateAppearance(): MutableList<SettingsAction> {
        return mutableListOf(
            SettingsAction.ScreenAction.AllApp,
            SettingsAction.SettingChange.ColorTheme(settingsRepository.getColorTheme()),

            SettingsAction.ScreenAction.ReleaseScreen,
            SettingsAction.SettingChange.UnwatchedShowsSorting(settingsRepository.getSorting()),
            SettingsAction.SettingChange.ShowSpecials(settingsRepository.isSpecialsAsUnwatched()),
            SettingsAction.SettingChange.BadgeCountOfReleasedEpisodes(settingsRepository.isDisplayBadge()),
            SettingsAction.SettingChange.HideWatchedEpisodesOnReleasedScreen(settingsRepository.isHideWatchedEpisodes()),
            SettingsAction.SettingChange.CompactReleasedEpisodes(settingsRepository.isCompactView()),
            SettingsAction.SettingChange.UnwatchedEpisodesOrientation(settingsRepository.getUnwatchedEpisodesOrientation()),

            SettingsAction.ScreenAction.NewScreen,
            SettingsAction.SettingChange.BadgeNewCommentsLogic(settingsRepository.getNewCommentsBadgeOption()),

            SettingsAction.ScreenAction.ShowScreen,
            SettingsAction.SettingChange.TvShowAdaptiveColors(settingsRepository.isAdaptiveColorsEnabled()),
        )
    }

    /**
     * Unlike the other sections, this one has no ScreenAction markers. It ends with two Command
     * entries that carry no stored value.
     */
    private suspend fun generateGeneral(): MutableList<SettingsAction> {
        return mutableListOf(
            SettingsAction.SettingChange.Language(settingsRepository.getLanguage()),
            SettingsAction.SettingChange.CommentsLanguage(settingsRepository.getCommentsLanguage()),
            SettingsAction.SettingChange.Country(settingsRepository.getUserCountry()),

            SettingsAction.SettingChange.OriginalTitles(settingsRepository.isOnlyOriginalTitles()),
            SettingsAction.SettingChange.OnlyClosedTvShowsMovedToWatchedAll(settingsRepository.isOnlyDeadShowsMovedToWatchedAll()),
            SettingsAction.SettingChange.ShowNewShows(settingsRepository.getShowNewShows()),
            SettingsAction.SettingChange.ShowTitleFromWillListInCalendar(settingsRepository.getShowTitlesFromWillListInCalendar()),
            SettingsAction.SettingChange.ConsiderNADatedEpisodesAsAired(settingsRepository.isNotAiredAsUnwatched()),

            SettingsAction.SettingChange.LaunchScreen(settingsRepository.getDefaultScreen()),
            SettingsAction.Command.GoToNotifications,
            SettingsAction.Command.ConnectCalendar
        )
    }

    private suspend fun generateMain(): MutableList<SettingsAction> {
        // dataOrNull turns a failed profile load into null. The list is still built, with a null
        // avatar URL and UserGender.UNKNOWN as the gender.
        val profileData =
            profileRepository.getProfile(null, false).dataOrNull()

        // The base list has 16 entries in three groups: Profile, Settings and AboutApp. The email
        // entry also goes through dataOrNull, so a failed email read yields a null value rather
        // than an exception.
        return mutableListOf(
            SettingsAction.ScreenAction.Profile,
            SettingsAction.UserAvatar(
                avatarUrl = profileData?.avatar,
                gender = profileData?.gender ?: UserGender.UNKNOWN,
            ),
            SettingsAction.ChangeNavigation.GoToChangeLogin(settingsRepository.getUserLogin()),
            SettingsAction.ChangeNavigation.GoToChangeEmail(settingsRepository.getUserEmail().dataOrNull()),
            SettingsAction.Command.GoToChangePassword,
            SettingsAction.SettingChange.Gender(settingsRepository.getGender() ?: UserGender.UNKNOWN),

            SettingsAction.ScreenAction.Settings,
            SettingsAction.Command.GoToGeneral,
            SettingsAction.Command.GoToPrivacy,
            SettingsAction.Command.GoToAppearance,

            SettingsAction.ScreenAction.AboutApp,

            SettingsAction.Command.GoToAskQuestion,
            SettingsAction.Command.GoToLicences,
            SettingsAction.SettingChange.ConnectionType(settingsRepository.getSelectedConnectionType()),
            SettingsAction.InfoAction.AppVersion,
            SettingsAction.Command.GoToWebsite,
        ).apply {
            // The tester-mode group is added only when isTestModeEnabled() returns true. On either
            // path, Logout and DeleteAccount are always the last two entries.
            if (!settingsRepository.isTestModeEnabled()) {
                add(SettingsAction.Command.Logout)
                add(SettingsAction.Command.DeleteAccount)
                // This is a non-local return out of the inline apply lambda. It ends generateMain
                // with the list, where this is the list, at 18 entries and skips the tester block.
                return this
            }

            // The tester group adds 7 entries. With Logout and DeleteAccount after it, the main
            // list grows from 16 to 25 entries.
            addAll(
                listOf(
                    SettingsAction.ScreenAction.TesterMode,
                    SettingsAction.SettingChange.Logging(settingsRepository.isFileLogsEnabled()),
                    SettingsAction.Command.SendLogs,
                    SettingsAction.Command.ClearLogs,
                    SettingsAction.Command.InvalidateAccessToken,
                    SettingsAction.Command.InvalidateRefreshToken,
                    SettingsAction.Command.InvalidateAccessTokenExpirationDate,
                )
            )

            add(SettingsAction.Command.Logout)

            add(SettingsAction.Command.DeleteAccount)
        }
    }

    private suspend fun generatePrivacy(isPrivacyOptionsRequired: Boolean): List<SettingsAction> {
        // takeIf yields null unless both isDebugMode() and isPrivacyOptionsRequired are true, and
        // listOfNotNull then drops that null. The result therefore has 4 entries, or 5 with
        // AdSettings last. For example, debug mode true with isPrivacyOptionsRequired false gives
        // 4.
        return listOfNotNull(
            SettingsAction.SettingChange.ShowProStatus(settingsRepository.getProfileState()),
            SettingsAction.SettingChange.ShowProfile(settingsRepository.getProfileVisibility()),
            SettingsAction.SettingChange.ShowSocialMedia(settingsRepository.getSocialMediaVisibility()),
            SettingsAction.SettingChange.ShowAchievements(settingsRepository.getAchievementsVisibility()),
            SettingsAction.Command.AdSettings.takeIf { remoteConfigRepository.isDebugMode() && isPrivacyOptionsRequired },
        )
    }

    /**
     * The when has no else branch, so it must cover every SettingsSection value, and any new
     * section needs its own branch here.
     */
    override suspend fun doWork(params: InputData): OutputData =
        OutputData(
            data = when (params.section) {
                SettingsSection.MAIN -> generateMain()
                SettingsSection.GENERAL -> generateGeneral()
                SettingsSection.PRIVACY -> generatePrivacy(params.isPrivacyOptionsRequired)
                SettingsSection.APPEARANCE -> generateAppearance()
            }
        )

    /**
     * isPrivacyOptionsRequired is read only for the PRIVACY section; the other three builders
     * ignore it.
     */
    data class InputData(
        val section: SettingsSection,
        val isPrivacyOptionsRequired: Boolean,
    )

    /**
     * The builders return MutableList, but the result is exposed only as a read-only List.
     */
    data class OutputData(
        val data: List<SettingsAction>
    )
}
