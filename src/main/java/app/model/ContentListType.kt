/*
 * Enumerates content list kinds, with a name lookup that tolerates unknown input.
 */
package app.model

enum class ContentListType {
    SHOWS_SEARCH,
    ACTORS_SEARCH,
    MOVIES_SEARCH,
    MY_PROFILE_UNWATCHED_MOVIES,
    MY_PROFILE_WATCHED_MOVIES,
    PROFILE_UNWATCHED_MOVIES,
    PROFILE_WATCHED_MOVIES,
    PROFILE_SHOWS,
    MY_PROFILE_SHOWS,
    UNWATCHED,
    USER_COLLECTIONS,
    RELEASED_MOVIES;

    companion object {
        /**
         * valueOf throws IllegalArgumentException on an unmatched name; catching it yields null,
         * so "SHOWS" gives null.
         */
        fun valueOfOrNull(name: String): ContentListType? = try {
            valueOf(name)
        } catch (e: Throwable) {
            null
        }
    }
}
