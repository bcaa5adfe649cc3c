/*
 * Turns an ordered list of domain settings actions into the flat list of rows that a settings
 * screen shows. The one public method, map, walks the actions once and picks a row type for each:
 * buttons, switches, single-choice pickers, section headers, text rows and an avatar button, all
 * built with one locale-adjusted context. Three private helpers append to a shared mutable list,
 * and two of them first insert an 8 dp or 1 dp divider whose id is the action's class name. The
 * output therefore keeps the input order, with each divider placed just before its row. The
 * privacy pickers share one builder with a fixed three-option list, and the version row is the
 * only row that reads stored preferences.
 */
package app.mapper

import android.content.Context
import android.os.Build
import app.domain.models.SettingsAction
import app.domain.models.SettingsAction.Command
import app.domain.models.SettingsAction.Command.AdSettings
import app.domain.models.SettingsAction.InfoAction
import app.domain.models.SettingsAction.ScreenAction
import app.domain.models.SettingsAction.SettingChange.BadgeCountOfReleasedEpisodes
import app.domain.models.SettingsAction.SettingChange.ColorTheme
import app.domain.models.SettingsAction.SettingChange.ColorTheme.ColorThemeValue
import app.domain.models.SettingsAction.SettingChange.CommentsLanguage.CommentsLanguageValue
import app.domain.models.SettingsAction.SettingChange.ConsiderNADatedEpisodesAsAired
import app.domain.models.SettingsAction.SettingChange.Country
import app.domain.models.SettingsAction.SettingChange.HideWatchedEpisodesOnReleasedScreen
import app.domain.models.SettingsAction.SettingChange.Language.LanguageValue
import app.domain.models.SettingsAction.SettingChange.LaunchScreen
import app.domain.models.SettingsAction.SettingChange.LaunchScreen.LaunchScreenValue
import app.domain.models.SettingsAction.SettingChange.Logging
import app.domain.models.SettingsAction.SettingChange.OnlyClosedTvShowsMovedToWatchedAll
import app.domain.models.SettingsAction.SettingChange.ShowAchievements
import app.domain.models.SettingsAction.SettingChange.ShowNewShows
import app.domain.models.SettingsAction.SettingChange.ShowProStatus
import app.domain.models.SettingsAction.SettingChange.ShowProfile
import app.domain.models.SettingsAction.SettingChange.ShowSocialMedia
import app.domain.models.SettingsAction.SettingChange.TvShowAdaptiveColors
import app.domain.models.SettingsAction.SettingChange.UnwatchedEpisodesOrientation
import app.domain.models.SettingsAction.SettingChange.UnwatchedEpisodesOrientation.UnwatchedEpisodesOrientationValue
import app.model.NewCommentsBadgeOption
import app.model.SettingsItem
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.UserSelectedConnectionType
import app.model.Visibility
import app.network.SettingsStore
import settings.AppSettings
import app.ui.fragment.mapNotNullParallel
import app.ui.fragment.dpToPxFloor
import app.ui.model.DividerItem
import app.ui.model.ListItem
import app.ui.model.SettingButtonItem
import app.ui.model.SettingButtonWithSubTextItem
import app.ui.model.SettingSwitcherItem
import app.ui.model.SettingTextButtonItem
import app.ui.model.SettingTextItem
import app.ui.model.SettingsHeaderItem
import app.ui.model.SettingsImageButtonItem
import app.ui.model.SettingsSingleChoiceItem
import ru.drarerio.app.App
import ru.drarerio.app.R

/**
 * Holds an Android Context, used only to derive the localized context, and a SettingsStore, used
 * only for the connection-type label on the version row. It keeps no other state, so one instance
 * can map many lists, and each call builds a fresh result.
 */
class DomainSettingsElementsToUi(
    private val context: Context,
    private val preferences: SettingsStore,
) {

    /**
     * Suspends, so callers must run it inside a coroutine. The result has one row per matched
     * action, plus one divider for each action routed through addTitledElement or
     * addSubtitledElement. For example, [ScreenAction.Settings, Command.GoToGeneral,
     * Command.Logout] yields an 8 dp divider, the settings header, the general button, another 8
     * dp divider and the logout text button: five rows from three actions.
     */
    suspend fun map(from: List<SettingsAction>): List<ListItem> {
        // Filled in place by the add helpers and not shared outside this call, so the order of the
        // append calls is exactly the order of rows on screen.
        val list: MutableList<ListItem> = mutableListOf()

        // Computed once per call and handed to every row, so all rows in one result resolve their
        // strings with the same locale. The second argument is false for every row.
        val localeContext = AppSettings.DateFormatter.localizedContext(context, false)

        // Walks the input once, in order, and each action appends zero, one or two rows. An empty
        // input returns an empty list.
        val fromIterator = from.iterator()
        while (fromIterator.hasNext()) {
            // Each branch smart-casts h, which is how it reads fields such as isSelected, value,
            // gender or email. Object actions are matched by equality and class actions by is. An
            // action that matches no branch adds nothing, because the when has no else.
            when (val h = fromIterator.next()) {
                is SettingsAction.UserAvatar -> addElement(
                    list,
                    SettingsImageButtonItem(
                        type = SettingsItem.BUTTON_IMAGE_CHANGE_AVATAR,
                        avatar = h.avatarUrl,
                        gender = h.gender,
                        localeContext = localeContext,
                    )
                )


                // Subtitled rows get a 1 dp divider first, which separates them from the row
                // above. The divider id is the simple class name, here GoToChangePassword.
                Command.GoToChangePassword -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_CHANGE_PASSWORD,
                        title = R.string.settings_change_password,
                        localeContext = localeContext,
                    ),
                )

                // Same divider-then-button pattern as the password row. Only type and title
                // differ, and the type is what tells this button apart from the other
                // SettingButtonItem rows.
                Command.ClearLogs -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_CLEAR_LOGS,
                        title = R.string.settings_clear_logs,
                        localeContext = localeContext,
                    ),
                )

                // The appearance button also takes the 1 dp divider, like most neighbouring
                // buttons.
                Command.GoToAppearance -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_APPEARANCE,
                        title = R.string.settings_appearance,
                        localeContext = localeContext,
                    ),
                )

                // Added without a divider, so it sits flush against the previous row. Using
                // addSubtitledElement here would insert a 1 dp gap above it.
                Command.GoToAskQuestion -> addElement(
                    list,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_ASK_QUESTION,
                        title = R.string.settings_ask_question,
                        localeContext = localeContext,
                    ),
                )

                // Also divider-free. Placed right after a divider-free header such as AllApp, it
                // joins that header with no gap at all.
                Command.GoToGeneral -> addElement(
                    list,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_GENERAL,
                        title = R.string.settings_general,
                        localeContext = localeContext,
                    ),
                )

                // The licences button keeps the 1 dp divider.
                Command.GoToLicences -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_OPEN_LICENCES,
                        title = R.string.settings_open_licences,
                        localeContext = localeContext,
                    ),
                )

                is SettingsAction.SettingChange.Gender -> addSubtitledElement(
                    list, h,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_GENDER,
                        title = R.string.change_gender_dialog_title,
                        availableTitlesStringRes = UserGender.entries.map(UserGender::titleRes),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.gender.position,
                        dialogTitle = R.string.change_gender_dialog_title,
                        localeContext = localeContext,
                    )
                )

                is SettingsAction.SettingChange.ConnectionType -> addSubtitledElement(
                    list, h,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_CONNECTION_TYPE,
                        title = R.string.connections_type_dialog_title,
                        availableTitlesStringRes = UserSelectedConnectionType.entries.map(UserSelectedConnectionType::titleRes),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.type.position,
                        dialogTitle = R.string.connections_type_dialog_title,
                        localeContext = localeContext,
                    )
                )

                // The website button is flagged as a warning only when App.isDebug is true.
                Command.GoToWebsite -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_OPEN_WEBSITE,
                        title = R.string.settings_open_website,
                        isLongClickable = App.isDebug,
                        localeContext = localeContext,
                    ),
                )

                // The notifications button is subtitled and sets no pro flag, unlike the calendar
                // button that follows.
                Command.GoToNotifications -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_OPEN_NOTIFICATION,
                        title = R.string.settings_open_notification,
                        localeContext = localeContext,
                    ),
                )

                // The only button among the Command branches marked isProRequired = true. The
                // other SettingButtonItem rows either omit the flag or pass false.
                Command.ConnectCalendar -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_SUBSCRIBE_TO_CALENDAR,
                        title = R.string.connect_calendar,
                        localeContext = localeContext,
                        isProRequired = true
                    ),
                )

                is AdSettings -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_AD_SETTINGS,
                        title = R.string.ad_settings_menu_item,
                        localeContext = localeContext,
                        isProRequired = false
                    ),
                )

                is SettingsAction.Command.InvalidateAccessToken -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_INVALIDATE_ACCESS_TOKEN,
                        title = R.string.dialog_debug_invalidate_access_token_show,
                        isLongClickable = true,
                        localeContext = localeContext,
                        isProRequired = false
                    ),
                )

                is SettingsAction.Command.InvalidateRefreshToken -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_INVALIDATE_REFRESH_TOKEN,
                        title = R.string.dialog_debug_invalidate_refresh_token_show,
                        isLongClickable = true,
                        localeContext = localeContext,
                        isProRequired = false
                    ),
                )

                is SettingsAction.Command.InvalidateAccessTokenExpirationDate -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_INVALIDATE_ACCESS_TOKEN_EXPIRATION_DATE,
                        title = R.string.dialog_debug_invalidate_access_token_expiration_show,
                        isLongClickable = true,
                        localeContext = localeContext,
                        isProRequired = false
                    ),
                )

                is SettingsAction.ChangeNavigation.GoToChangeEmail -> addSubtitledElement(
                    list, h,
                    SettingButtonWithSubTextItem(
                        type = SettingsItem.BUTTON_TEXT_CHANGE_EMAIL,
                        title = if (h.email.isNullOrEmpty()) null else h.email,
                        titleRes = if (h.email.isNullOrEmpty()) R.string.empty_email else null,
                        description = R.string.change_email,
                        localeContext = localeContext
                    )
                )

                is SettingsAction.ChangeNavigation.GoToChangeLogin -> addElement(
                    list,
                    SettingButtonWithSubTextItem(
                        type = SettingsItem.BUTTON_TEXT_CHANGE_LOGIN,
                        title = h.login,
                        description = R.string.login,
                        localeContext = localeContext
                    )
                )

                // The privacy button is subtitled with a 1 dp divider. The four visibility pickers
                // built by createVisibilityChoice arrive as separate actions and are not produced
                // here.
                Command.GoToPrivacy -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_PRIVACY,
                        title = R.string.settings_privacy,
                        localeContext = localeContext,
                    ),
                )

                // Logout gets the thick 8 dp divider. It uses a SettingTextButtonItem rather than
                // a SettingButtonItem, and passes titleRes instead of title.
                Command.Logout -> addTitledElement(
                    list, h,
                    SettingTextButtonItem(
                        type = SettingsItem.BUTTON_LOGOUT,
                        titleRes = R.string.settings_logout,
                        localeContext = localeContext,
                    ),
                )

                // Delete account mirrors logout: an 8 dp divider and a text button. When it
                // directly follows logout, its own 8 dp divider separates the two.
                Command.DeleteAccount -> addTitledElement(
                    list, h,
                    SettingTextButtonItem(
                        type = SettingsItem.BUTTON_DELETE_ACCOUNT,
                        titleRes = R.string.settings_delete_account,
                        localeContext = localeContext,
                    )
                )

                // The send-logs button is subtitled, like clear logs.
                Command.SendLogs -> addSubtitledElement(
                    list, h,
                    SettingButtonItem(
                        type = SettingsItem.BUTTON_SEND_LOGS,
                        title = R.string.settings_send_logs,
                        localeContext = localeContext,
                    ),
                )

                // Most section headers take the 8 dp divider, so each such section starts after a
                // thick gap. The divider id here is AboutApp.
                ScreenAction.AboutApp -> addTitledElement(
                    list, h,
                    SettingsHeaderItem(
                        R.string.settings_header_about_app, localeContext
                    )
                )

                // The AllApp header is added without a divider, so when it opens the list, no gap
                // appears above it.
                ScreenAction.AllApp -> addElement(
                    list, SettingsHeaderItem(
                        R.string.settings_header_all_app,
                        localeContext
                    )
                )

                // The new-screen header comes after an 8 dp divider with id NewScreen.
                ScreenAction.NewScreen -> addTitledElement(
                    list, h,
                    SettingsHeaderItem(
                        R.string.settings_header_new, localeContext
                    )
                )

                // Like AllApp, the profile header has no divider above it.
                ScreenAction.Profile -> addElement(
                    list, SettingsHeaderItem(
                        R.string.settings_header_profile,
                        localeContext
                    )
                )

                // The released-screen header comes after an 8 dp divider with id ReleaseScreen.
                ScreenAction.ReleaseScreen -> addTitledElement(
                list, h,
                SettingsHeaderItem(
                    R.string.settings_header_released, localeContext
                )
            )

                // The settings header comes after an 8 dp divider with id Settings.
                ScreenAction.Settings -> addTitledElement(
                    list, h,
                    SettingsHeaderItem(
                        R.string.settings_header_settings, localeContext
                    )
                )

                // The shows header comes after an 8 dp divider with id ShowScreen.
                ScreenAction.ShowScreen -> addTitledElement(
                    list, h,
                    SettingsHeaderItem(
                        R.string.settings_header_shows, localeContext
                    )
                )

                // The tester-mode header comes after an 8 dp divider with id TesterMode.
                ScreenAction.TesterMode -> addTitledElement(
                    list, h,
                    SettingsHeaderItem(
                        R.string.settings_header_tester_mode, localeContext
                    )
                )

                is SettingsAction.SettingChange.OriginalTitles -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_ORIGINAL_TITLES,
                        title = R.string.settings_show_original_titles,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                    ),
                )

                is BadgeCountOfReleasedEpisodes -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_DISPLAY_UNWATCHED_BADGE,
                        title = R.string.settings_badge_unwatched_count,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                    ),
                )

                is SettingsAction.SettingChange.BadgeNewCommentsLogic -> addElement(
                    list,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_NEW_COMMENT_BADGE,
                        title = R.string.badge_new_comments_title,
                        availableTitlesStringRes = listOf(
                            NewCommentsBadgeOption.COMMENTS.titleRes,
                            NewCommentsBadgeOption.REPLIES.titleRes,
                        ),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.value.position,
                        dialogTitle = R.string.badge_new_comments_dialog_title,
                        localeContext = localeContext,
                    )
                )

                is ColorTheme -> addElement(
                    list,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_THEME,
                        title = R.string.theme_preference_title,
                        availableTitlesStringRes = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) listOf(
                            ColorThemeValue.DAY.titleRes,
                            ColorThemeValue.NIGHT.titleRes,
                        ) else listOf(
                            ColorThemeValue.DAY.titleRes,
                            ColorThemeValue.NIGHT.titleRes,
                            ColorThemeValue.SYSTEM.titleRes,
                        ),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.value.position,
                        dialogTitle = R.string.current_theme,
                        localeContext = localeContext,
                    )
                )

                is SettingsAction.SettingChange.CompactReleasedEpisodes -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_COMPACT_VIEW_OF_EPISODES,
                        title = R.string.settings_compact_released_episodes,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                    ),
                )

                is ConsiderNADatedEpisodesAsAired -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_NA_EPISODES_AIRED,
                        title = R.string.settings_released_episodes_considered_as_aired,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                    ),
                )

                is HideWatchedEpisodesOnReleasedScreen -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_HIDE_WATCHED_EPISODES,
                        title = R.string.settings_hide_watched_episodes,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                    ),
                )

                is SettingsAction.SettingChange.Language -> addElement(
                    list,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_LANGUAGE,
                        title = R.string.language,
                        availableTitlesStringRes = listOf(
                            LanguageValue.ENGLISH.titleRes,
                            LanguageValue.RUSSIAN.titleRes,
                            LanguageValue.UKRAINIAN.titleRes,
                        ),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.value.position,
                        dialogTitle = R.string.current_language,
                        localeContext = localeContext,
                    )
                )

                is SettingsAction.SettingChange.CommentsLanguage -> addElement(
                    list,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_COMMENTS_LANGUAGE,
                        title = R.string.comments_language,
                        availableTitlesStringRes = listOf(
                            CommentsLanguageValue.ENGLISH.titleRes,
                            CommentsLanguageValue.RUSSIAN.titleRes,
                            CommentsLanguageValue.UKRAINIAN.titleRes,
                            CommentsLanguageValue.ORIGINAL.titleRes,
                        ),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.value.position,
                        dialogTitle = R.string.current_language,
                        localeContext = localeContext,
                    )
                )

                is Country -> {
                    // value is nullable here. When it or its values list is null, the picker gets
                    // an empty title list and position 0. Otherwise the position is the first
                    // index whose apiValue equals the selected value's apiValue. With values [A,
                    // B, C] and B selected, the position is 1. When nothing matches, indexOfFirst
                    // returns -1, which is replaced by 0 so the first entry shows as checked.
                    val uiCountryInfo = h.value
                    // The country picker has no divider. Its titles come as plain strings in
                    // availableTitlesString, and availableTitlesStringRes is null. The other
                    // pickers do the reverse: they pass resource ids and an empty string list.
                    addElement(
                        list,
                        SettingsSingleChoiceItem(
                            type = SettingsItem.SINGLE_CHOICE_COUNTRY,
                            title = R.string.country,
                            availableTitlesStringRes = null,
                            availableTitlesString = uiCountryInfo?.values?.let { values ->
                                mapNotNullParallel(values) { it.title }
                            } ?: emptyList(),
                            currentValuePosition = uiCountryInfo?.values
                                ?.indexOfFirst { it.apiValue == uiCountryInfo?.selectedValue?.apiValue }
                                ?.let { if (it == -1) 0 else it } ?: 0,
                            dialogTitle = R.string.current_country,
                            localeContext = localeContext,
                        )
                    )
                }

                is LaunchScreen -> addSubtitledElement(
                    list, h,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_FIRST_SCREEN,
                        title = R.string.settings_first_screen,
                        availableTitlesStringRes = listOf(
                            LaunchScreenValue.NEW.titleRes,
                            LaunchScreenValue.RELEASED.titleRes,
                        ),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.value.position,
                        dialogTitle = R.string.current_launch_screen,
                        localeContext = localeContext,
                    )
                )

                is Logging -> addElement(
                    list,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_FILE_LOGS_ENABLED,
                        title = R.string.setting_logs_enable_title,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                    ),
                )

                is OnlyClosedTvShowsMovedToWatchedAll -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_CLOSED_SHOWS_TO_WATCHED_ALL,
                        title = R.string.closed_tv_shows_to_watched_all,
                        isSelected = h.isSelected,
                        localeContext = localeContext)
                )

                is UnwatchedEpisodesOrientation -> addSubtitledElement(
                    list, h,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_UNWATCHED_ORIENTATION,
                        title = R.string.settings_horizontal_unwatched_filter_orientation_title,
                        availableTitlesStringRes = listOf(
                            UnwatchedEpisodesOrientationValue.VERTICAL.titleRes,
                            UnwatchedEpisodesOrientationValue.HORIZONTAL.titleRes,
                        ),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.value.position,
                        dialogTitle = R.string.current_horizontal_unwatched_filter_orientation,
                        localeContext = localeContext,
                    )
                )

                is ShowProStatus -> addElement(
                    list,
                    createVisibilityChoice(
                        type = SettingsItem.SINGLE_CHOICE_PRO_STATUS_VISIBILITY,
                        title = R.string.privacy_pro_status_title,
                        currentValue = h.value,
                        dialogTitle = R.string.privacy_pro_status_dialog_title,
                        localeContext = localeContext,
                    )
                )

                is ShowAchievements -> addSubtitledElement(
                    list, h,
                    createVisibilityChoice(
                        type = SettingsItem.SINGLE_CHOICE_ACHIEVEMENTS_VISIBILITY,
                        title = R.string.privacy_achievements_title,
                        currentValue = h.value,
                        dialogTitle = R.string.privacy_achievements_dialog_title,
                        localeContext = localeContext,
                    )
                )

                is ShowProfile -> addSubtitledElement(
                    list, h,
                    createVisibilityChoice(
                        type = SettingsItem.SINGLE_CHOICE_PROFILE_VISIBILITY,
                        title = R.string.privacy_profile_title,
                        currentValue = h.value,
                        dialogTitle = R.string.privacy_profile_dialog_title,
                        localeContext = localeContext,
                    )
                )

                is ShowSocialMedia -> addSubtitledElement(
                    list, h,
                    createVisibilityChoice(
                        type = SettingsItem.SINGLE_CHOICE_SOCIAL_MEDIA_VISIBILITY,
                        title = R.string.privacy_social_media_title,
                        currentValue = h.value,
                        dialogTitle = R.string.privacy_social_media_dialog_title,
                        localeContext = localeContext,
                    )
                )

                is TvShowAdaptiveColors -> addElement(
                    list,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_ADAPTIVE_COLORS,
                        title = R.string.settings_expand_collapse,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                    ),
                )

                // The version text is rebuilt on every map call, so the debug flag and the
                // connection label reflect the moment of mapping.
                InfoAction.AppVersion -> {
                    // In a release build the text reads "3.2.11 (409) / gms / release / " followed
                    // by the connection-type label. The last three segments are joined with " / ".
                    val version = buildString {
                        // The appended version values are literals in this code, so they change
                        // only when these lines are edited.
                        append("3.2.11")
                        append(" (")
                        append(409)
                        append(") / ")
                        append("gms")
                        append(" / ")
                        // Picks "debug" or "release" from App.isDebug at mapping time.
                        append(if (App.isDebug) "debug" else "release")
                        append(" / ")
                        // The connection type is read from preferences on every call to map, so the row
                        // shows the value current at mapping time. This is the only place the
                        // class reads preferences.
                        append(preferences.internalConnectionType.label())
                    }
                    // The version row is a SettingTextItem whose header is a resource id and whose
                    // body is the built string. A 1 dp divider with id AppVersion goes above it.
                    addSubtitledElement(
                        list, h,
                        SettingTextItem(
                            header = R.string.app_version,
                            textString = version,
                            localeContext = localeContext
                        )
                    )
                }

                is SettingsAction.SettingChange.ShowSpecials -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_SPECIALS_AS_UNWATCHED,
                        title = R.string.settings_special_shows_in_unviewed,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                        isProRequired = true
                    ),
                )

                is SettingsAction.SettingChange.UnwatchedShowsSorting -> addElement(
                    list,
                    SettingsSingleChoiceItem(
                        type = SettingsItem.SINGLE_CHOICE_UNWATCHED_SHOWS_SERVER_SORTING,
                        title = R.string.settings_show_order,
                        availableTitlesStringRes = listOf(
                            UnwatchedShowsSorting.LAST_WATCHED.titleRes,
                            UnwatchedShowsSorting.NEWEST.titleRes,
                            UnwatchedShowsSorting.TITLE.titleRes,
                        ),
                        availableTitlesString = emptyList(),
                        currentValuePosition = h.value.position,
                        dialogTitle = R.string.settings_show_order_title,
                        localeContext = localeContext,
                        isEnabled = false,
                    )
                )

                is ShowNewShows -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_SHOW_NEW_SHOWS,
                        title = R.string.settings_show_new_shows,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                        isProRequired = false
                    ),
                )

                is SettingsAction.SettingChange.ShowTitleFromWillListInCalendar -> addSubtitledElement(
                    list, h,
                    SettingSwitcherItem(
                        type = SettingsItem.SWITCH_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR,
                        title = R.string.show_titles_from_will_list_in_calendar,
                        isSelected = h.isSelected,
                        localeContext = localeContext,
                        isProRequired = false
                    ),
                )

            }
        }

        // Returns the same mutable instance the helpers filled, typed as a read-only List.
        return list
    }
    /**
     * Shared by the four privacy pickers so their options cannot drift apart. The options are
     * always ALL, FRIENDS and NOBODY, in that order, and currentValue.position selects the checked
     * entry, so positions must follow that order. Unlike the sorting picker, which passes
     * isEnabled = false, these pickers are always enabled.
     */
    private fun createVisibilityChoice(
        type: SettingsItem,
        title: Int,
        currentValue: Visibility,
        dialogTitle: Int,
        localeContext: Context,
    ) = SettingsSingleChoiceItem(
        type = type,
        title = title,
        availableTitlesStringRes = listOf(
            Visibility.ALL.titleRes,
            Visibility.FRIENDS.titleRes,
            Visibility.NOBODY.titleRes,
        ),
        availableTitlesString = emptyList(),
        currentValuePosition = currentValue.position,
        dialogTitle = dialogTitle,
        localeContext = localeContext,
        isEnabled = true,
    )

    /**
     * Appends two rows: an 8 dp divider, then the item. The divider id is the simple class name of
     * h, so two actions of the same class in one input produce dividers with equal ids.
     */
    private fun addTitledElement(
        list: MutableList<ListItem>,
        h: SettingsAction,
        item: ListItem,
    ) {
        // The divider goes first so that it separates the item from whatever row came before.
        list.add(
            createTitleItem(h.javaClass.simpleName)
        )
        // The item follows its divider. Swapping these two adds would put the gap below the item
        // instead of above it.
        list.add(item)
    }

    /**
     * Same as addTitledElement but with a 1 dp divider. It is used for rows within a section,
     * while the 8 dp version marks section starts and the account-ending actions.
     */
    private fun addSubtitledElement(
        list: MutableList<ListItem>,
        h: SettingsAction,
        item: ListItem,
    ) {
        // The 1 dp divider goes first, keyed by the action's class name.
        list.add(
            createSubtitleItem(h.javaClass.simpleName)
        )
        // The item then follows, keeping divider-above-row order.
        list.add(item)
    }

    /**
     * Appends only the item, for rows that should sit directly against the previous one.
     */
    private fun addElement(
        list: MutableList<ListItem>,
        item: ListItem,
    ) {
        // A single append, so the list grows by exactly one row.
        list.add(item)
    }

    /**
     * An 8 dp divider painted with main_background. Its id is the action's class name, so it stays
     * the same across calls for the same action.
     */
    private fun createTitleItem(name: String) = DividerItem(
        id = name,
        dividerColorRes = R.color.main_background,
        heightPx = dpToPxFloor(8),
    )

    /**
     * A 1 dp divider with the same colour and id scheme as createTitleItem; only the height
     * differs.
     */
    private fun createSubtitleItem(name: String) = DividerItem(
        id = name,
        dividerColorRes = R.color.main_background,
        heightPx = dpToPxFloor(1),
    )
}
