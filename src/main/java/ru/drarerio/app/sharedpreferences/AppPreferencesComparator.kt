/*
 * Gives each AppPreferences subtype a fixed integer through ordinalOf, which is what this object
 * supplies to OrdinalComparator, and keeps a list of every preference in that same order. The list
 * is built by createPreferencesList only when preferences is first read. The values extension on
 * AppPreferences.Companion returns that same list, so anything iterating all preferences sees them
 * in ordinal order. Nothing ties the list to ordinalOf except matching them by hand. After the
 * list exists, the object holds no other state and changes nothing.
 */
package ru.drarerio.app.sharedpreferences

import ordering.OrdinalComparator

/**
 * Allows to create an ordered collection of [AppPreferences].
 */
object AppPreferencesComparator : OrdinalComparator<AppPreferences<*>> {

    /**
     * PUBLICATION lets several threads run the initializer at once on first access. The first
     * result to finish is stored, every later read returns that one instance, and any other
     * results are dropped. createPreferencesList only assembles a list from existing objects and
     * touches no shared state, so running it more than once costs only the extra allocation. Once
     * set, each read returns the same List object, so two calls to values give the identical
     * reference.
     */
    val preferences: List<AppPreferences<*>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // This is the only call site of createPreferencesList, so the list is built at first read
        // and never rebuilt for the life of the object.
        createPreferencesList()
    }

    /**
     * Each entry's position must equal the number ordinalOf returns for it (ACCOUNT_COUNTRY at
     * index 0 through USER_ICAL_TOKEN at 89). A new preference needs adding both here
     * and in ordinalOf, at the same index. The list has no compile-time check, so an entry can be
     * missed here without any error. AppPreferences.values exposes this list directly.
     */
    private fun createPreferencesList(): List<AppPreferences<*>> {
        // listOf keeps order and duplicates, and the result is read-only through the List type.
        // Ninety entries give indices 0 to 89. Worked check: counting from ACCOUNT_COUNTRY at 0,
        // ACCOUNT_LANGUAGE lands at index 17, and ordinalOf also returns 17 for it. Removing one
        // entry shifts every later entry down. Without ACCOUNT_COUNTRY, ACCOUNT_LANGUAGE would sit
        // at 16 while ordinalOf still returns 17, so pairing a list position with an ordinal would
        // pick the wrong preference. A duplicated entry shifts later ones up by one instead and
        // makes the list 91 long.
        return listOf(
            AppPreferences.ACCOUNT_COUNTRY,
            AppPreferences.ACCOUNT_MY_PROFILE_RELEASED_MOVIES_FILTERS,
            AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS,
            AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS,
            AppPreferences.ACCOUNT_MY_TV_SHOWS_FILTERS,
            AppPreferences.ACCOUNT_UNWATCHED_FILTERS,
            AppPreferences.ACCOUNT_MY_PROFILE_RELEASED_MOVIES_SORTING,
            AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING,
            AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING,
            AppPreferences.ACCOUNT_MY_TV_SHOWS_SORTING,
            AppPreferences.ACCOUNT_UNWATCHED_SORTING,
            AppPreferences.ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES,
            AppPreferences.ACCOUNT_BANNER_CLOSE_TIME,
            AppPreferences.USER_COOKIES,
            AppPreferences.USER_DISPLAYED_ONBOARDINGS,
            AppPreferences.ACCOUNT_ARTICLES_LANGUAGE,
            AppPreferences.ACCOUNT_COMMENTS_LANGUAGE,
            AppPreferences.ACCOUNT_LANGUAGE,
            AppPreferences.ACCOUNT_PREV_AUTH_TYPE,
            AppPreferences.ACCOUNT_UNWATCHED_SERVER_SORTING,
            AppPreferences.ACCOUNT_DISPLAY_BADGE_UNWATCHED,
            AppPreferences.ACCOUNT_IS_AUTHORIZED,
            AppPreferences.ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED,
            AppPreferences.ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN,
            AppPreferences.ACCOUNT_IS_FILE_LOGS_ENABLED,
            AppPreferences.ACCOUNT_IS_FIRST_RUN,
            AppPreferences.ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN,
            AppPreferences.ACCOUNT_IS_INSTALL_REFERRER_CHECKED,
            AppPreferences.ACCOUNT_IS_IN_APP_REVIEW_ENABLED,
            AppPreferences.ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED,
            AppPreferences.ACCOUNT_IS_REGISTERED,
            AppPreferences.ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED,
            AppPreferences.ACCOUNT_IS_TEST_MODE_ENABLED,
            AppPreferences.ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST,
            AppPreferences.USER_DISPLAY_ONLY_ORIGINAL_TITLES,
            AppPreferences.USER_ENABLE_ADAPTIVE_COLORS,
            AppPreferences.USER_IS_COLLECTIONS_SCREEN_VIEWED,
            AppPreferences.USER_IS_DISPLAY_WILL_LIST_IN_CALENDAR_BANNER_CLOSED,
            AppPreferences.USER_IS_LANGUAGE_CONFLICT_RESOLVED,
            AppPreferences.USER_IS_NEW_TITLES_SCREEN_VIEWED,
            AppPreferences.USER_IS_PRO,
            AppPreferences.USER_NOT_AIRED_EPISODES_AS_UNWATCHED,
            AppPreferences.USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL,
            AppPreferences.USER_SHOW_NEW_SHOWS,
            AppPreferences.USER_SHOW_SPECIALS_AS_UNWATCHED,
            AppPreferences.USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR,
            AppPreferences.ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME,
            AppPreferences.ACCOUNT_INSTALL_TIME,
            AppPreferences.ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2,
            AppPreferences.INTERNAL_CONNECTION_TYPE,
            AppPreferences.ACCOUNT_APP_VERSION_CODE,
            AppPreferences.ACCOUNT_FIRST_SCREEN,
            AppPreferences.USER_ID,
            AppPreferences.USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS,
            AppPreferences.ACCOUNT_PREV_AUTH_LOGIN,
            AppPreferences.USER_ACCESS_TOKEN,
            AppPreferences.USER_AVATAR,
            AppPreferences.USER_EMAIL,
            AppPreferences.USER_LAST_PURCHASE_TOKEN_ID,
            AppPreferences.USER_LOGIN,
            AppPreferences.USER_PRO_PAID_TILL,
            AppPreferences.USER_REFRESH_TOKEN,
            AppPreferences.USER_DEVICE_LANGUAGE,
            AppPreferences.USER_GENDER,
            AppPreferences.USER_NEW_COMMENTS_BADGE_OPTION,
            AppPreferences.USER_SELECTED_COLLECTIONS_TAB,
            AppPreferences.USER_SELECTED_CONNECTION_TYPE,
            AppPreferences.USER_SELECTED_RELEASED_TAB,
            AppPreferences.USER_ACHIEVEMENTS_VISIBILITY,
            AppPreferences.USER_PROFILE_VISIBILITY,
            AppPreferences.USER_PRO_STATUS_VISIBILITY,
            AppPreferences.USER_SOCIAL_MEDIA_VISIBILITY,
            AppPreferences.USER_TIME_OF_REFRESH_TOKEN,
            AppPreferences.ACCOUNT_DISPLAY_WHILL_OFFER_BANNER,
            AppPreferences.ACCOUNT_DISPLAY_SALE_23_BANNER,
            AppPreferences.ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_CLOSE_TIME,
            AppPreferences.ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_PRICE,
            AppPreferences.ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME,
            AppPreferences.ACCOUNT_YEAR_END_23_BANNER_CLOSE_TIME,
            AppPreferences.ACCOUNT_APP_REVIEW_REQUEST_LAST_TIME,
            AppPreferences.ACCOUNT_LAST_MODERATOR_ACTIVITY_TIME,
            AppPreferences.USER_IS_USER_MODERATOR,
            AppPreferences.ACCOUNT_IS_ENABLE_ANALYTICS,
            AppPreferences.ACCOUNT_IS_AUS_CONTROL_UNWATCHED_EPISODES_SHOWN,
            AppPreferences.ACCOUNT_IS_UNWATCHED_VERSUS_DATE,
            AppPreferences.ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED,
            AppPreferences.ACCOUNT_IS_AUTO_REGISTERED,
            AppPreferences.ACCOUNT_IS_REFRESH_API_ENDPOINTS,
            AppPreferences.ACCOUNT_IS_SAVED_USER_SETTINGS_V1,
            AppPreferences.USER_ICAL_TOKEN,
        )
    }

    /**
     * This when is an expression with no else branch, so the compiler demands a branch for every
     * AppPreferences subtype; adding a subtype fails to build until it gets an ordinal here.
     * Ordinals run 0 to 89 without gaps or repeats. Two subtypes sharing a number would make them
     * tie in ordering. A new preference should take the next free number, 90, and go last in
     * createPreferencesList, unless both places are renumbered together.
     */
    override fun ordinalOf(obj: AppPreferences<*>): Int = when (obj) {
        is AppPreferences.ACCOUNT_COUNTRY -> 0
        is AppPreferences.ACCOUNT_MY_PROFILE_RELEASED_MOVIES_FILTERS -> 1
        is AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_FILTERS -> 2
        is AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_FILTERS -> 3
        is AppPreferences.ACCOUNT_MY_TV_SHOWS_FILTERS -> 4
        is AppPreferences.ACCOUNT_UNWATCHED_FILTERS -> 5
        is AppPreferences.ACCOUNT_MY_PROFILE_RELEASED_MOVIES_SORTING -> 6
        is AppPreferences.ACCOUNT_MY_PROFILE_UNWATCHED_MOVIES_SORTING -> 7
        is AppPreferences.ACCOUNT_MY_PROFILE_WATCHED_MOVIES_SORTING -> 8
        is AppPreferences.ACCOUNT_MY_TV_SHOWS_SORTING -> 9
        is AppPreferences.ACCOUNT_UNWATCHED_SORTING -> 10
        is AppPreferences.ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES -> 11
        is AppPreferences.ACCOUNT_BANNER_CLOSE_TIME -> 12
        is AppPreferences.USER_COOKIES -> 13
        is AppPreferences.USER_DISPLAYED_ONBOARDINGS -> 14
        is AppPreferences.ACCOUNT_ARTICLES_LANGUAGE -> 15
        is AppPreferences.ACCOUNT_COMMENTS_LANGUAGE -> 16
        is AppPreferences.ACCOUNT_LANGUAGE -> 17
        is AppPreferences.ACCOUNT_PREV_AUTH_TYPE -> 18
        is AppPreferences.ACCOUNT_UNWATCHED_SERVER_SORTING -> 19
        is AppPreferences.ACCOUNT_DISPLAY_BADGE_UNWATCHED -> 20
        is AppPreferences.ACCOUNT_IS_AUTHORIZED -> 21
        is AppPreferences.ACCOUNT_IS_COLLAPSED_CALENDAR_ENABLED -> 22
        is AppPreferences.ACCOUNT_IS_COMPACT_EPISODE_VIEW_IN_UNWATCHED_SCREEN -> 23
        is AppPreferences.ACCOUNT_IS_FILE_LOGS_ENABLED -> 24
        is AppPreferences.ACCOUNT_IS_FIRST_RUN -> 25
        is AppPreferences.ACCOUNT_IS_HIDE_WATCHED_EPISODES_FROM_UNWATCHED_SCREEN -> 26
        is AppPreferences.ACCOUNT_IS_INSTALL_REFERRER_CHECKED -> 27
        is AppPreferences.ACCOUNT_IS_IN_APP_REVIEW_ENABLED -> 28
        is AppPreferences.ACCOUNT_IS_MOVIES_IN_CALENDAR_CHECKED -> 29
        is AppPreferences.ACCOUNT_IS_REGISTERED -> 30
        is AppPreferences.ACCOUNT_IS_SHOWS_IN_CALENDAR_CHECKED -> 31
        is AppPreferences.ACCOUNT_IS_TEST_MODE_ENABLED -> 32
        is AppPreferences.ACCOUNT_IS_VERTICAL_UNWATCHED_EPISODES_LIST -> 33
        is AppPreferences.USER_DISPLAY_ONLY_ORIGINAL_TITLES -> 34
        is AppPreferences.USER_ENABLE_ADAPTIVE_COLORS -> 35
        is AppPreferences.USER_IS_COLLECTIONS_SCREEN_VIEWED -> 36
        is AppPreferences.USER_IS_DISPLAY_WILL_LIST_IN_CALENDAR_BANNER_CLOSED -> 37
        is AppPreferences.USER_IS_LANGUAGE_CONFLICT_RESOLVED -> 38
        is AppPreferences.USER_IS_NEW_TITLES_SCREEN_VIEWED -> 39
        is AppPreferences.USER_IS_PRO -> 40
        is AppPreferences.USER_NOT_AIRED_EPISODES_AS_UNWATCHED -> 41
        is AppPreferences.USER_ONLY_DEAD_SHOWS_MOVE_TO_WATCHED_ALL -> 42
        is AppPreferences.USER_SHOW_NEW_SHOWS -> 43
        is AppPreferences.USER_SHOW_SPECIALS_AS_UNWATCHED -> 44
        is AppPreferences.USER_SHOW_TITLES_FROM_WILL_LIST_IN_CALENDAR -> 45
        is AppPreferences.ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME -> 46
        is AppPreferences.ACCOUNT_INSTALL_TIME -> 47
        is AppPreferences.ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2 -> 48
        is AppPreferences.INTERNAL_CONNECTION_TYPE -> 49
        is AppPreferences.ACCOUNT_APP_VERSION_CODE -> 50
        is AppPreferences.ACCOUNT_FIRST_SCREEN -> 51
        is AppPreferences.USER_ID -> 52
        is AppPreferences.USER_ACCESS_TOKEN_EXPIRY_DATE_MILLIS -> 53
        is AppPreferences.ACCOUNT_PREV_AUTH_LOGIN -> 54
        is AppPreferences.USER_ACCESS_TOKEN -> 55
        is AppPreferences.USER_AVATAR -> 56
        is AppPreferences.USER_EMAIL -> 57
        is AppPreferences.USER_LAST_PURCHASE_TOKEN_ID -> 58
        is AppPreferences.USER_LOGIN -> 59
        is AppPreferences.USER_PRO_PAID_TILL -> 60
        is AppPreferences.USER_REFRESH_TOKEN -> 61
        is AppPreferences.USER_DEVICE_LANGUAGE -> 62
        is AppPreferences.USER_GENDER -> 63
        is AppPreferences.USER_NEW_COMMENTS_BADGE_OPTION -> 64
        is AppPreferences.USER_SELECTED_COLLECTIONS_TAB -> 65
        is AppPreferences.USER_SELECTED_CONNECTION_TYPE -> 66
        is AppPreferences.USER_SELECTED_RELEASED_TAB -> 67
        is AppPreferences.USER_ACHIEVEMENTS_VISIBILITY -> 68
        is AppPreferences.USER_PROFILE_VISIBILITY -> 69
        is AppPreferences.USER_PRO_STATUS_VISIBILITY -> 70
        is AppPreferences.USER_SOCIAL_MEDIA_VISIBILITY -> 71
        is AppPreferences.USER_TIME_OF_REFRESH_TOKEN -> 72
        is AppPreferences.ACCOUNT_DISPLAY_WHILL_OFFER_BANNER -> 73
        is AppPreferences.ACCOUNT_DISPLAY_SALE_23_BANNER -> 74
        is AppPreferences.ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_CLOSE_TIME -> 75
        is AppPreferences.ACCOUNT_YOUR_FIRST_PURCHASE_BANNER_PRICE -> 76
        is AppPreferences.ACCOUNT_Y2022_SALE_23_BANNER_CLOSE_TIME -> 77
        is AppPreferences.ACCOUNT_YEAR_END_23_BANNER_CLOSE_TIME -> 78
        is AppPreferences.ACCOUNT_APP_REVIEW_REQUEST_LAST_TIME -> 79
        is AppPreferences.ACCOUNT_LAST_MODERATOR_ACTIVITY_TIME -> 80
        is AppPreferences.USER_IS_USER_MODERATOR -> 81
        is AppPreferences.ACCOUNT_IS_ENABLE_ANALYTICS -> 82
        is AppPreferences.ACCOUNT_IS_AUS_CONTROL_UNWATCHED_EPISODES_SHOWN -> 83
        is AppPreferences.ACCOUNT_IS_UNWATCHED_VERSUS_DATE -> 84
        is AppPreferences.ACCOUNT_IS_REWARD_PROGRAM_ACCEPTED -> 85
        is AppPreferences.ACCOUNT_IS_AUTO_REGISTERED -> 86
        is AppPreferences.ACCOUNT_IS_REFRESH_API_ENDPOINTS -> 87
        is AppPreferences.ACCOUNT_IS_SAVED_USER_SETTINGS_V1 -> 88
        is AppPreferences.USER_ICAL_TOKEN -> 89
    }
}
