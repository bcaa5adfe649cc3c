/*
 * Lists the elements on the settings screen, with the name prefix giving the element kind (button,
 * single choice or switch); apiAlias defaults to null and holds a backend key only for entries
 * that set one.
 */
package app.model

/**
 * Available option ui elements on the settings screen.
 */
enum class SettingsItem(val apiAlias: String? = null) {
    /**
     * Entries without an alias, such as the avatar and login buttons, keep null, so any code that
     * needs a backend key must handle null.
     */
    BUTTON_IMAGE_CHANGE_AVATAR,
    BUTTON_TEXT_CHANGE_LOGIN,
    /**
     * Aliases are camelCase keys and don't always echo the constant name; for example,
     * SWITCH_CLOSED_SHOWS_TO_WATCHED_ALL uses strictFinished and SWITCH_NA_EPISODES_AIRED uses
     * airedWithoutDates.
     */
    BUTTON_TEXT_CHANGE_EMAIL(apiAlias = "email"),
    SINGLE_CHOICE_PRO_STATUS_VISIBILITY(apiAlias = "showPro"),
    SINGLE_CHOICE_PROFILE_VISIBILITY(apiAlias = "showProfile"),
    SINGLE_CHOICE_SOCIAL_MEDIA_VISIBILITY(apiAlias = "showSocial"),
    SINGLE_CHOICE_ACHIEVEMENTS_VISIBILITY(apiAlias = "showAchievements"),
    SINGLE_CHOICE_FIRST_SCREEN,
    SINGLE_CHOICE_LANGUAGE(apiAlias = "language"),
    SINGLE_CHOICE_COMMENTS_LANGUAGE(apiAlias = "commentsLanguage"),
    SINGLE_CHOICE_COUNTRY(apiAlias = "country"),
    SINGLE_CHOICE_THEME,
    SINGLE_CHOICE_UNWATCHED_ORIENTATION,
    SINGLE_CHOICE_NEW_COMMENT_BADGE,
    SINGLE_CHOICE_UNWATCHED_SHOWS_SERVER_SORTING(apiAlias = "unwatchedOrder"),
    SWITCH_ORIGINAL_TITLES(apiAlias = "showOriginalTitle"),
    SWITCH_ADAPTIVE_COLORS,
    SWITCH_CLOSED_SHOWS_TO_WATCHED_ALL(apiAlias = "strictFinished"),
    SWITCH_SPECIALS_AS_UNWATCHED(apiAlias = "showSpecials"),
    SWITCH_SHOW_NEW_SHOWS(apiAlias = "showNewShows"),
    SWITCH_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR(apiAlias = "willWatchCalendar"),
    SWITCH_NA_EPISODES_AIRED(apiAlias = "airedWithoutDates"),
    SWITCH_DISPLAY_UNWATCHED_BADGE,
    SWITCH_HIDE_WATCHED_EPISODES,
    SWITCH_COMPACT_VIEW_OF_EPISODES,
    SWITCH_FILE_LOGS_ENABLED,
    BUTTON_OPEN_NOTIFICATION,
    BUTTON_SUBSCRIBE_TO_CALENDAR,
    BUTTON_OPEN_LICENCES,
    BUTTON_OPEN_WEBSITE,
    BUTTON_LOGOUT,
    BUTTON_DELETE_ACCOUNT,
    BUTTON_SEND_LOGS,
    BUTTON_CLEAR_LOGS,
    BUTTON_ASK_QUESTION,
    BUTTON_GENERAL,
    BUTTON_PRIVACY,
    BUTTON_APPEARANCE,
    /**
     * The entries are not grouped by kind, since single choices and buttons follow the section
     * buttons, so ordinal ranges don't separate element kinds.
     */
    SINGLE_CHOICE_CONNECTION_TYPE,
    SINGLE_CHOICE_GENDER(apiAlias = "gender"),
    BUTTON_AD_SETTINGS,
    BUTTON_CHANGE_PASSWORD,
    /**
     * None of the three token invalidation buttons carries an alias.
     */
    BUTTON_INVALIDATE_ACCESS_TOKEN,
    BUTTON_INVALIDATE_REFRESH_TOKEN,
    BUTTON_INVALIDATE_ACCESS_TOKEN_EXPIRATION_DATE,
    ;
}
