/*
 * Thirteen screen constants; the enum has no fields or behaviour.
 */
package app.model

enum class ActivityScreen {
    FRIENDS,
    FOLLOWERS,
    PROFILE_FEED,
    PROFILE_ACHIEVEMENTS,
    PROFILE_MOVIES,
    PROFILE_SHOWS,
    PROFILE_USER_LISTS,
    CAST,
    WATCH,
    SHOW_INFORMATION,
    MOVIE_INFORMATION,
    MOVIE_DESCRIPTION,
    NOTE,
    ;
}
