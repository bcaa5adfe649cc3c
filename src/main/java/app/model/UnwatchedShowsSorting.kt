/*
 * Sort orders for unwatched shows, each with a list position, a local alias, a server alias and a
 * title resource; companion lookups convert from each key.
 */
package app.model

import ru.drarerio.app.R
import androidx.annotation.StringRes

/**
 * Sorting of unwatched shows
 */
enum class UnwatchedShowsSorting(
    val position: Int,
    val alias: String,
    val apiAlias: String,
    @StringRes val titleRes: Int,
) {
    LAST_WATCHED(
        position = 0,
        alias = "by_last_watched",
        apiAlias = "lastWatched",
        titleRes = R.string.shows_by_last_watch
    ),
    NEWEST(
        position = 1,
        alias = "by_newest",
        apiAlias = "newest",
        titleRes = R.string.shows_by_new
    ),
    TITLE(
        position = 2,
        alias = "by_title",
        apiAlias = "titleLoc",
        titleRes = R.string.shows_by_title
    );

    companion object {
        fun fromAlias(alias: String?): UnwatchedShowsSorting? = entries.firstOrNull { it.alias == alias }
        fun fromApiAlias(apiAlias: String?): UnwatchedShowsSorting? = entries.firstOrNull { it.apiAlias == apiAlias }
        /**
         * Unlike the alias lookups, an unknown position throws; the message range comes from the
         * first and last entries, giving 0..2, which matches the accepted positions only while
         * they stay ascending and contiguous.
         */
        fun fromPosition(position: Int): UnwatchedShowsSorting =
            entries.firstOrNull { it.position == position }
                ?: throw NoSuchElementException(
                    "Unaccepted UnwatchedShowsServerSorting position: '$position'. Position must be in the range " +
                        "${entries.first().position}..${entries.last().position}"
                )
    }
}
