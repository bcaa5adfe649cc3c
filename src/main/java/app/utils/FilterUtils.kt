/*
 * Filters and sorts show lists for the UI. The suspend filter extension first narrows any UiTitled
 * list by a case-insensitive text query, then applies each current value of the supplied filters
 * in turn to a working copy. The two sort extensions map a SortingOrder and a string alias onto
 * one of the private comparators, onto the status grouping in sortByStatus, or onto the list as
 * given or reversed, and unknown aliases throw IllegalArgumentException. The comparators are
 * generic but cast their arguments, so those built for ProfileShowItem or UnwatchedShowItem must
 * only see that type. No state is kept between calls; the status lists are fixed constants.
 */
package app.utils

import app.filters2.Filter
import app.filters2.FilterAlias
import app.filters2.ValueItem.SortingValue
import app.filters2.ValueItem.SortingValue.SortingOrder
import app.ui.fragment.mapNotNullParallel
import app.ui.model.ProfileShowItem
import app.ui.model.ShowStatus
import app.ui.model.UiTitled
import app.ui.model.UnwatchedShowItem
import app.util.replaceContents

object FilterUtils {
    private val IGNORED_ALIASES = listOf("year", "genreIds", "tvNetworkId", "watching")
    /**
     * Each status bucket is a list so that filter can test membership with in and sortByStatus can
     * append buckets in a fixed order.
     */
    private val PILOT_STATUSES = listOf(ShowStatus.PILOT)
    private val ENDED_STATUSES = listOf(ShowStatus.ENDED)
    private val RUNNING_STATUSES = listOf(ShowStatus.RUNNING)
    /**
     * Two statuses share the paused bucket, so the "pause" filter matches either one, and
     * sortByStatus keeps IN_DEVELOPMENT items ahead of TO_BE_DETERMINED ones in descending order.
     */
    private val PAUSED_STATUSES = listOf(ShowStatus.IN_DEVELOPMENT, ShowStatus.TO_BE_DETERMINED)
    private val NEW_STATUSES = listOf(ShowStatus.NEW)

    /**
     * Orders items by status bucket instead of comparing pairs: items are grouped by itemType and
     * the groups are appended in a fixed status order. Within a group items keep their input
     * order, because groupBy preserves encounter order.
     */
    private fun <T : UiTitled> sortByStatus(items: List<T>, isDescSort: Boolean): List<T> {
        // Empty input returns a fresh empty list without building the status order.
        if (items.isEmpty()) return emptyList()
        // Descending order is PILOT, ENDED, IN_DEVELOPMENT, TO_BE_DETERMINED, RUNNING, NEW;
        // ascending uses the reverse, so NEW comes first and PILOT last.
        val statusOrderList = arrayListOf<ShowStatus>().apply {
            addAll(PILOT_STATUSES)
            addAll(ENDED_STATUSES)
            addAll(PAUSED_STATUSES)
            addAll(RUNNING_STATUSES)
            addAll(NEW_STATUSES)
        }.let { statuses ->
            if (isDescSort) statuses else statuses.reversed()
        }

        return arrayListOf<T>().apply {
            // For items [A:NEW, B:ENDED, C:NEW] with isDescSort true the result is [B, A, C]. Only
            // statuses in statusOrderList are looked up, so a group keyed by any other value,
            // including null, is not appended.
            items.groupBy { it.itemType }.let { groups ->
                for (status in statusOrderList) {
                    groups[status]?.let(::addAll)
                }
            }
        }
    }

    /**
     * Applies the text query first, then every filter value. Inside, a bare filter { } call
     * resolves to the standard library Iterable.filter, because this function needs two arguments.
     */
    suspend fun <T : UiTitled> List<T>.filter(
        query: String?,
        filters: List<Filter>?
    ): List<T> {
        // Both absent returns the receiver itself, not a copy. A whitespace-only query skips this
        // exit but is then treated as no query below.
        if (query.isNullOrEmpty() && filters.isNullOrEmpty()) {
            return this
        }

        val filteredItems = if (query.isNullOrBlank()) {
            this
        } else {
            // Keeps an item when its title or subtitle contains the query ignoring case; for query
            // "war", a title "Star Wars" matches. The lambda returns null to drop an item.
            mapNotNullParallel(this) { item ->
                if (item.title.contains(query, true) ||
                    item.subtitle.contains(query, ignoreCase = true)
                ) {
                    item
                } else {
                    null
                }
            }
        }

        if (!filters.isNullOrEmpty()) {
            // Works on an ArrayList copy so the receiver is not mutated. Values from all filters
            // are flattened into one sequence and applied one after another. Each value's filtered
            // result is passed to replaceContents on the working list, and the next value filters
            // whatever that list then holds.
            return ArrayList(filteredItems).apply {
                filters.map { it.currentValues }.flatten().forEach { filterValue ->
                    when (filterValue.filterAlias) {
                        // A null itemType counts as ENDED here, so such items pass only the
                        // "finished" value. Both throw branches have type Nothing, so the let
                        // below runs only for a matched alias.
                        FilterAlias.STATUS -> when (filterValue.alias) {
                            "new" -> filter { (it.itemType ?: ShowStatus.ENDED) in NEW_STATUSES }
                            "returning" -> filter { (it.itemType ?: ShowStatus.ENDED) in RUNNING_STATUSES }
                            "pause" -> filter { (it.itemType ?: ShowStatus.ENDED) in PAUSED_STATUSES }
                            "finished" -> filter { (it.itemType ?: ShowStatus.ENDED) in ENDED_STATUSES }
                            else -> throw IllegalArgumentException(
                                "Value '${filterValue.alias}' is unexpected for 'show_status' alias"
                            )
                        }

                        FilterAlias.YEAR -> {
                            // A non-numeric alias parses to null, and the predicate then keeps
                            // every item.
                            val year = filterValue.alias.toIntOrNull()
                            filter { it.rating == year || year == null }
                        }

                        else -> throw IllegalArgumentException(
                            "Key '${filterValue.filterAlias}' is unexpected"
                        )
                    }.let { filteredValues -> replaceContents(filteredValues) }
                }
            }
        }

        // Reached only when filters is null or empty, returning either the receiver or the query
        // result.
        return filteredItems
    }

    /**
     * Chooses a sort for UnwatchedShowItem lists from order and alias. sortedWith returns a new
     * list and is stable, so items that compare equal keep their relative order.
     */
    fun List<UnwatchedShowItem>.sortUnwatchedShows(
        order: SortingOrder,
        alias: String
    ): List<UnwatchedShowItem> {
        return when (order) {
            // NONE returns the receiver whatever the alias, so an unknown alias throws only for
            // ASCENDING or DESCENDING.
            SortingOrder.NONE -> this
            // Descending comparators pass their arguments in swapped order instead of negating the
            // result. "year" is wrapped in TieBreakerDescComparator, and "settings" returns the
            // list as given.
            SortingOrder.DESCENDING -> when (alias) {
                "title" -> sortedWith(TitleDescComparator())
                "drarerio_rating" -> sortedWith(SiteRatingShowDescComparator())
                "newest_episode" -> sortedWith(NewestEpisodeDescComparator())
                "unwatched_episodes" -> sortedWith(UnwatchedEpisodesShowDescComparator())
                "unwatched_hours" -> sortedWith(UnwatchedHoursShowDescComparator())
                "totalSeasons" -> sortedWith(TotalSeasonsShowDescComparator())
                "category" -> sortedWith(CategoryDescComparator())
                "year" -> sortedWith(TieBreakerDescComparator(YearDescShowComparator()))
                "episode_duration" -> sortedWith(EpisodeDurationDescComparator())
                "watched" -> sortedWith(WatchedShowDescComparator())
                "status" -> sortByStatus(this, isDescSort = true)
                "settings" -> this
                else -> throw IllegalArgumentException("Unexpected alias: $alias")
            }

            // Here "settings" returns reversed(), the mirror of the unchanged descending case, so
            // the two orders of that alias are opposite.
            SortingOrder.ASCENDING -> when (alias) {
                "title" -> sortedWith(TitleAscComparator())
                "drarerio_rating" -> sortedWith(SiteRatingShowAscComparator())
                "newest_episode" -> sortedWith(NewestEpisodeAscComparator())
                "unwatched_episodes" -> sortedWith(UnwatchedEpisodesShowAscComparator())
                "unwatched_hours" -> sortedWith(UnwatchedHoursShowAscComparator())
                "totalSeasons" -> sortedWith(TotalSeasonsShowAscComparator())
                "category" -> sortedWith(CategoryAscComparator())
                "year" -> sortedWith(TieBreakerAscComparator(YearAscComparator()))
                "episode_duration" -> sortedWith(EpisodeDurationAscShowComparator())
                "watched" -> sortedWith(WatchedShowAscComparator())
                "status" -> sortByStatus(this, isDescSort = false)
                "settings" -> reversed()
                else -> throw IllegalArgumentException("Unexpected alias: $alias")
            }
        }
    }

    /**
     * Same dispatch for ProfileShowItem lists, with extra aliases for user rating and episode and
     * hour totals. A null sortingValue returns the receiver. sortTitleByOriginal only affects the
     * "title" alias, choosing titleOriginal over title.
     */
    fun List<ProfileShowItem>.sortProfileItems(
        sortingValue: SortingValue?,
        sortTitleByOriginal: Boolean
    ): List<ProfileShowItem> {
        if (sortingValue == null) return this
        return when (sortingValue.order) {
            SortingOrder.DESCENDING -> {
                // "category" maps to ShowNameComparator, which compares show.category rather than
                // any name field.
                when (sortingValue.alias) {
                    "title" -> sortedWith(
                        TitleOriginalDescComparator(
                            sortTitleByOriginal
                        )
                    )

                    "drarerio_rating" -> sortedWith(SiteRatingDescComparator())
                    "unwatched_episodes" -> sortedWith(UnwatchedEpisodesDescComparator())
                    "unwatched_hours" -> sortedWith(UnwatchedHoursDescComparator())
                    "totalSeasons" -> sortedWith(TotalSeasonsDescComparator())
                    "category" -> sortedWith(ShowNameComparator())
                    "year" -> sortedWith(YearDescComparator())
                    "episode_duration" -> sortedWith(EpisodeDurationDescDescComparator())
                    "user_rating" -> sortedWith(UserRatingDescComparator())
                    "watched" -> sortedWith(WatchedDescComparator())
                    "total_episodes" -> sortedWith(TotalEpisodesDescComparator())
                    "watched_episodes" -> sortedWith(WatchedEpisodesDescComparator())
                    "show_duration" -> sortedWith(ShowDurationDescComparator())
                    "time_spent" -> sortedWith(TimeSpentDescComparator())
                    "status" -> sortByStatus(this, isDescSort = true)
                    "settings" -> this
                    else -> throw IllegalArgumentException("Unexpected alias: ${sortingValue.alias}")
                }
            }

            SortingOrder.ASCENDING -> {
                // Mirrors the descending branch alias for alias, with "settings" reversing the
                // input.
                when (sortingValue.alias) {
                    "title" -> sortedWith(TitleOriginalAscComparator(sortTitleByOriginal))
                    "drarerio_rating" -> sortedWith(SiteRatingAscComparator())
                    "unwatched_episodes" -> sortedWith(UnwatchedEpisodesAscComparator())
                    "unwatched_hours" -> sortedWith(UnwatchedHoursAscComparator())
                    "totalSeasons" -> sortedWith(TotalSeasonsAscComparator())
                    "category" -> sortedWith(ShowNameAscComparator())
                    "year" -> sortedWith(YearAscShowComparator())
                    "episode_duration" -> sortedWith(EpisodeDurationAscComparator())
                    "user_rating" -> sortedWith(UserRatingAscComparator())
                    "watched" -> sortedWith(WatchedAscComparator())
                    "total_episodes" -> sortedWith(TotalEpisodesAscComparator())
                    "watched_episodes" -> sortedWith(WatchedEpisodesAscComparator())
                    "show_duration" -> sortedWith(ShowDurationAscComparator())
                    "time_spent" -> sortedWith(TimeSpentAscComparator())
                    "status" -> sortByStatus(this, isDescSort = false)
                    "settings" -> reversed()
                    else -> throw IllegalArgumentException("Unexpected alias: ${sortingValue.alias}")
                }
            }

            // NONE ignores the alias entirely.
            SortingOrder.NONE -> {
                this
            }
        }
    }

    /**
     * Compares either titleOriginal or title of both items, chosen by the flag fixed at
     * construction. compareValues treats null as smaller than any value, so a null title leads in
     * ascending order.
     */
    private class TitleOriginalAscComparator<T>(val sortTitleByOriginal: Boolean) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as ProfileShowItem).data.show.run {
                if (sortTitleByOriginal) titleOriginal else title
            }, (o2 as ProfileShowItem).data.show.run {
                if (sortTitleByOriginal) titleOriginal else title
            })
        }
    }

    /**
     * Passes o2 first, so the larger title comes first and, by compareValues, a null title goes
     * last.
     */
    private class TitleOriginalDescComparator<T>(val sortTitleByOriginal: Boolean) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as ProfileShowItem).data.show.run {
                if (sortTitleByOriginal) titleOriginal else title
            }, (o1 as ProfileShowItem).data.show.run {
                if (sortTitleByOriginal) titleOriginal else title
            })
        }
    }

    /**
     * Casts both arguments to ProfileShowItem; a list of another type fails with
     * ClassCastException on the first comparison.
     */
    private class TotalSeasonsAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.show.totalSeasons
                .compareTo((o2 as ProfileShowItem).data.show.totalSeasons)
        }
    }

    /**
     * Descending by swapping the operands: with 3 and 5 seasons, 5.compareTo(3) is positive, so
     * the 5-season show sorts first.
     */
    private class TotalSeasonsDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.show.totalSeasons
                .compareTo((o1 as ProfileShowItem).data.show.totalSeasons)
        }
    }

    /**
     * Compares show.category, used by the ascending "category" alias; a null category sorts first.
     */
    private class ShowNameAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as ProfileShowItem).data.show.category, (o2 as ProfileShowItem).data.show.category)
        }
    }

    /**
     * Descending category order for the "category" alias; a null category sorts last.
     */
    private class ShowNameComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as ProfileShowItem).data.show.category, (o1 as ProfileShowItem).data.show.category)
        }
    }

    /**
     * Ascending by show.year through compareValues, so a null year comes first.
     */
    private class YearAscShowComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as ProfileShowItem).data.show.year, (o2 as ProfileShowItem).data.show.year)
        }
    }

    /**
     * Descending by show.year; a null year sorts last.
     */
    private class YearDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as ProfileShowItem).data.show.year, (o1 as ProfileShowItem).data.show.year)
        }
    }

    /**
     * Orders by show.watching, larger value first.
     */
    private class WatchedDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.show.watching
                .compareTo((o1 as ProfileShowItem).data.show.watching)
        }
    }

    /**
     * Reads data.remainingEpisodes directly, highest first.
     */
    private class UnwatchedEpisodesDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.remainingEpisodes
                .compareTo((o1 as ProfileShowItem).data.remainingEpisodes)
        }
    }

    /**
     * Most watched episodes first.
     */
    private class WatchedEpisodesDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.watchedEpisodes
                .compareTo((o1 as ProfileShowItem).data.watchedEpisodes)
        }
    }

    /**
     * Fewest watched episodes first.
     */
    private class WatchedEpisodesAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.watchedEpisodes
                .compareTo((o2 as ProfileShowItem).data.watchedEpisodes)
        }
    }

    /**
     * Most total episodes first.
     */
    private class TotalEpisodesDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.totalEpisodes
                .compareTo((o1 as ProfileShowItem).data.totalEpisodes)
        }
    }

    /**
     * The user's own rating from data.rating, highest first; the site rating comparators read
     * data.show.rating instead.
     */
    private class UserRatingDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.rating
                .compareTo((o1 as ProfileShowItem).data.rating)
        }
    }

    /**
     * Site rating from data.show.rating, highest first, for the "drarerio_rating" alias.
     */
    private class SiteRatingDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.show.rating
                .compareTo((o1 as ProfileShowItem).data.show.rating)
        }
    }

    /**
     * Most remaining hours first.
     */
    private class UnwatchedHoursDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.remainingHours
                .compareTo((o1 as ProfileShowItem).data.remainingHours)
        }
    }

    /**
     * Used by "show_duration": orders by data.totalHours, longest first.
     */
    private class ShowDurationDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.totalHours
                .compareTo((o1 as ProfileShowItem).data.totalHours)
        }
    }

    /**
     * Used by "time_spent": orders by data.watchedHours, most first.
     */
    private class TimeSpentDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.watchedHours
                .compareTo((o1 as ProfileShowItem).data.watchedHours)
        }
    }

    /**
     * Ascending by show.watching.
     */
    private class WatchedAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.show.watching
                .compareTo((o2 as ProfileShowItem).data.show.watching)
        }
    }

    /**
     * Fewest total episodes first.
     */
    private class TotalEpisodesAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.totalEpisodes
                .compareTo((o2 as ProfileShowItem).data.totalEpisodes)
        }
    }

    /**
     * Used by ascending "episode_duration": data.runtime, shortest first.
     */
    private class EpisodeDurationAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.runtime
                .compareTo((o2 as ProfileShowItem).data.runtime)
        }
    }

    /**
     * Computes unwatched episodes as totalEpisodes minus watchedEpisodes, so 10 total and 4
     * watched gives 6. After the first cast each argument is smart-cast, so o1.data needs no
     * second cast.
     */
    private class UnwatchedEpisodesAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return ((o1 as ProfileShowItem).data.totalEpisodes - o1.data.watchedEpisodes)
                .compareTo((o2 as ProfileShowItem).data.totalEpisodes - o2.data.watchedEpisodes)
        }
    }

    /**
     * Lowest user rating first.
     */
    private class UserRatingAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.rating
                .compareTo((o2 as ProfileShowItem).data.rating)
        }
    }

    /**
     * Least watched time first.
     */
    private class TimeSpentAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.watchedHours
                .compareTo((o2 as ProfileShowItem).data.watchedHours)
        }
    }

    /**
     * Shortest total duration first.
     */
    private class ShowDurationAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.totalHours
                .compareTo((o2 as ProfileShowItem).data.totalHours)
        }
    }

    /**
     * Fewest remaining hours first.
     */
    private class UnwatchedHoursAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.remainingHours
                .compareTo((o2 as ProfileShowItem).data.remainingHours)
        }
    }

    /**
     * Descending counterpart of EpisodeDurationAscComparator, longest runtime first.
     */
    private class EpisodeDurationDescDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as ProfileShowItem).data.runtime
                .compareTo((o1 as ProfileShowItem).data.runtime)
        }
    }

    /**
     * Lowest site rating first.
     */
    private class SiteRatingAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as ProfileShowItem).data.show.rating
                .compareTo((o2 as ProfileShowItem).data.show.rating)
        }
    }

    /**
     * The comparators from here on cast to UnwatchedShowItem and so only work with lists passed to
     * sortUnwatchedShows.
     */
    private class UnwatchedEpisodesShowAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as UnwatchedShowItem).unwatchedEpisodesCount
                .compareTo((o2 as UnwatchedShowItem).unwatchedEpisodesCount)
        }
    }

    /**
     * Most unwatched episodes first.
     */
    private class UnwatchedEpisodesShowDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as UnwatchedShowItem).unwatchedEpisodesCount
                .compareTo((o1 as UnwatchedShowItem).unwatchedEpisodesCount)
        }
    }

    /**
     * runtime may be null, and the safe call turns that into a null unwatchedHours, which
     * compareValues places before any value.
     */
    private class UnwatchedHoursShowAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o1 as UnwatchedShowItem).runtime?.unwatchedHours,
                (o2 as UnwatchedShowItem).runtime?.unwatchedHours
            )
        }
    }

    /**
     * Swapped operands put shows without a runtime last.
     */
    private class UnwatchedHoursShowDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o2 as UnwatchedShowItem).runtime?.unwatchedHours,
                (o1 as UnwatchedShowItem).runtime?.unwatchedHours
            )
        }
    }

    /**
     * Lowest site rating first, via show.rating.
     */
    private class SiteRatingShowAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as UnwatchedShowItem).show.rating
                .compareTo((o2 as UnwatchedShowItem).show.rating)
        }
    }

    /**
     * Highest site rating first.
     */
    private class SiteRatingShowDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as UnwatchedShowItem).show.rating
                .compareTo((o1 as UnwatchedShowItem).show.rating)
        }
    }

    /**
     * Fewest seasons first.
     */
    private class TotalSeasonsShowAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as UnwatchedShowItem).show.totalSeasons
                .compareTo((o2 as UnwatchedShowItem).show.totalSeasons)
        }
    }

    /**
     * Most seasons first.
     */
    private class TotalSeasonsShowDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as UnwatchedShowItem).show.totalSeasons
                .compareTo((o1 as UnwatchedShowItem).show.totalSeasons)
        }
    }

    /**
     * Alphabetical by show.title using its natural compareTo.
     */
    private class TitleAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as UnwatchedShowItem).show.title
                .compareTo((o2 as UnwatchedShowItem).show.title)
        }
    }

    /**
     * Reverse alphabetical by show.title.
     */
    private class TitleDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as UnwatchedShowItem).show.title
                .compareTo((o1 as UnwatchedShowItem).show.title)
        }
    }

    /**
     * Ascending by firstEpisodeDate; a null date sorts first.
     */
    private class NewestEpisodeAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as UnwatchedShowItem).firstEpisodeDate, (o2 as UnwatchedShowItem).firstEpisodeDate)
        }
    }

    /**
     * Used for descending "newest_episode": largest firstEpisodeDate first and a null date last.
     */
    private class NewestEpisodeDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as UnwatchedShowItem).firstEpisodeDate, (o1 as UnwatchedShowItem).firstEpisodeDate)
        }
    }

    /**
     * Per-episode runtime, reached through the nullable runtime; a missing value sorts first.
     */
    private class EpisodeDurationAscShowComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o1 as UnwatchedShowItem).runtime?.episodeRuntime,
                (o2 as UnwatchedShowItem).runtime?.episodeRuntime
            )
        }
    }

    /**
     * Longest episode runtime first; a missing value sorts last.
     */
    private class EpisodeDurationDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o2 as UnwatchedShowItem).runtime?.episodeRuntime,
                (o1 as UnwatchedShowItem).runtime?.episodeRuntime
            )
        }
    }

    /**
     * Ascending by show.watching.
     */
    private class WatchedShowAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as UnwatchedShowItem).show.watching
                .compareTo((o2 as UnwatchedShowItem).show.watching)
        }
    }

    /**
     * Descending by show.watching.
     */
    private class WatchedShowDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as UnwatchedShowItem).show.watching
                .compareTo((o1 as UnwatchedShowItem).show.watching)
        }
    }

    /**
     * Ascending by show.category; null first.
     */
    private class CategoryAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as UnwatchedShowItem).show.category, (o2 as UnwatchedShowItem).show.category)
        }
    }

    /**
     * Descending by show.category; null last.
     */
    private class CategoryDescComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as UnwatchedShowItem).show.category, (o1 as UnwatchedShowItem).show.category)
        }
    }

    /**
     * Compares show years. It is used inside TieBreakerAscComparator.
     */
    private class YearAscComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // A null year sorts first, following compareValues.
            return compareValues((o1 as UnwatchedShowItem).show.year, (o2 as UnwatchedShowItem).show.year)
        }
    }

    /**
     * Compares show years in descending order. It is used inside TieBreakerDescComparator.
     */
    private class YearDescShowComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Swapped operands make a null year sort last.
            return compareValues((o2 as UnwatchedShowItem).show.year, (o1 as UnwatchedShowItem).show.year)
        }
    }

    /**
     * Used to sort on TIE results. In the event of a tie (comparator in the received
     * constructor returned a result, be it ascending or descending that equals 0),
     * the second tie breaker orders by ascending years
     *
     * @param <T> Class of element being sorted
     */
    private class TieBreakerAscComparator<T>(val comparator: Comparator<T>) : Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            // Delegates first; only a zero result falls through to the year comparison.
            val result = comparator.compare(lhs, rhs)
            if (result != 0) {
                return result
            }
            // Ascending year with a null year first; both casts require UnwatchedShowItem whatever
            // the wrapped comparator accepts.
            return compareValues((lhs as UnwatchedShowItem).show.year, (rhs as UnwatchedShowItem).show.year)
        }
    }

    // On a tie, orders by descending years
    private class TieBreakerDescComparator<T>(val comparator: Comparator<T>) : Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            // Delegates first; only a zero result falls through to the year comparison.
            val result = comparator.compare(lhs, rhs)
            if (result != 0) {
                return result
            }
            // Operands are swapped for descending years, so a null year sorts last.
            return compareValues((rhs as UnwatchedShowItem).show.year, (lhs as UnwatchedShowItem).show.year)
        }
    }
}
