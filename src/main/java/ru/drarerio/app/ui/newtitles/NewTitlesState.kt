/*
 * Describes the new-titles screen as an immutable snapshot and derives its list rows when it is
 * constructed. The selected content type picks which of the two TitlesData holders feeds the
 * sorted date list, the tab header and the rows. The selected date only decides whether a loading,
 * error, empty or full grouped list is shown. Callers build a start state with createInitial,
 * replace the data holders through copy as loads finish, and call withNearestDate so the selected
 * date points at a date that has entries.
 */
package ru.drarerio.app.ui.newtitles

import androidx.annotation.StringRes
import app.ui.fragment.formatDate
import app.ui.model.DateHeaderItem
import java.time.LocalDate
import app.util.indexOfOrNull
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.ListItem
import app.ui.model.MessageItem
import app.ui.model.NewTitlesTabsItem
import app.ui.model.SearchShowItem
import app.ui.model.ShowSummary
import app.domain.UiUserMovieSummary
import app.domain.MovieSummaryItem
import app.mvi.UiState
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.GenericError

data class NewTitlesState(
    val selectedType: ContentType,
    val selectedDate: LocalDate?,
    val showsData: TitlesData.ShowsData,
    val moviesData: TitlesData.MoviesData,
    val isTesterModeEnabled: Boolean,
) : UiState {

    /**
     * Holder for the selected type; its error and previous-month flags drive both the tabs and the
     * rows.
     */
    val data = when (selectedType) {
        ContentType.SHOWS -> showsData
        ContentType.MOVIES -> moviesData
    }

    /**
     * Null while the selected type's map is null; otherwise its keys in ascending order, used by
     * the tabs and by withNearestDate.
     */
    val dates = when (selectedType) {
        ContentType.SHOWS -> showsData.showsByDate?.keys
        ContentType.MOVIES -> moviesData.moviesByDate?.keys
    }?.toList()?.sorted()

    /**
     * Null when the type is not SHOWS, the map is not loaded yet, no date is selected, or the
     * selected date is not a key. An empty map gives an empty list, so the empty message can
     * appear without a selected date.
     */
    val shows = showsData.showsByDate?.takeIf {
        selectedType == ContentType.SHOWS
    }?.let {
        if (it.isEmpty()) return@let emptyList()
        selectedDate?.let(it::get)
    }

    /**
     * Same rules as shows, applied to movies.
     */
    val movies = moviesData.moviesByDate?.takeIf {
        selectedType == ContentType.MOVIES
    }?.let {
        if (it.isEmpty()) return@let emptyList()
        selectedDate?.let(it::get)
    }

    val tabState = NewTitlesTabsItem(
        contentTabs = listOf(
            NewTitlesTabsItem.ContentTab(ContentType.MOVIES),
            NewTitlesTabsItem.ContentTab(ContentType.SHOWS),
        ),
        selectedType = selectedType,
        dates = dates,
        selectedDate = selectedDate,
        isPreviousMonthLoading = data.isPreviousMonthLoading,
        isPreviousMonthLoaded = data.isPreviousMonthLoaded,
    )

    /**
     * Only one state row is added unless the selected date has titles. An error wins over
     * everything, a null preview (not loaded, or no matching date) shows a spinner, and an empty
     * preview shows the not-found message.
     */
    val items: List<ListItem> = mutableListOf<ListItem>().apply {
        val preview = when (selectedType) {
            ContentType.MOVIES -> movies?.map { it.toDetails(false) }
            // Shows whose toShowItem returns null are dropped, so a day holding only such shows
            // counts as empty.
            ContentType.SHOWS -> shows?.mapNotNull { it.toShowItem() }
        }

        val error = data.error
        if (error != null) {
            add(CenterReloadButtonItem(error, isTesterModeEnabled))
        } else if (preview == null) {
            add(CenterProgressItem)
        } else if (preview.isEmpty()) {
            add(MessageItem(titleString = "", titleRes = R.string.msg_nothing_was_found))
        } else {
            // All loaded titles grouped by date, each group preceded by a date header
            when (selectedType) {
                ContentType.MOVIES -> {
                    // When the selected day has titles, every loaded day is rendered, not only the
                    // selected one, and each row is given its day's date.
                    moviesData.moviesByDate?.mapValues { (date, dayMovies) ->
                        dayMovies.map { it.toDetails(false, date) }
                    }
                }

                ContentType.SHOWS -> {
                    showsData.showsByDate?.mapValues { (date, dayShows) ->
                        dayShows.mapNotNull { it.toShowItem(date) }
                    }
                }
            }?.also { items ->
                for (date in items.keys.sorted()) {
                    val item = items[date] ?: continue
                    val title = date.formatDate()
                    // The header count is the number of rows kept for that day, after shows mapped
                    // to null were dropped.
                    add(
                        DateHeaderItem(
                            title = title,
                            count = item.size,
                            date = date
                        )
                    )
                    addAll(item)
                }
            }
        }
    }

    // Date of each list position, taken from the title item or the date header
    val dateByIndex = items.withIndex().associate { (index, item) ->
        index to (when (selectedType) {
            // A title row's own date is tried first, then a header's date; any other row, such as
            // a spinner or message, maps to null.
            ContentType.MOVIES -> (item as? MovieSummaryItem)?.date
            ContentType.SHOWS -> (item as? SearchShowItem)?.date
        } ?: (item as? DateHeaderItem)?.date)
    }

    /**
     * Common view of the movie and show holders, so the state reads errors and previous-month
     * flags without checking the type.
     */
    sealed interface TitlesData {
        val itemsByDate: Map<LocalDate, List<ListItem>>?
        val isPreviousMonthLoaded: Boolean
        val isPreviousMonthLoading: Boolean
        val error: GenericError?

        data class MoviesData(
            val isLoading: Boolean,
            override val isPreviousMonthLoaded: Boolean,
            override val isPreviousMonthLoading: Boolean,
            override val error: GenericError?,
            val moviesByDate: Map<LocalDate, List<UiUserMovieSummary>>?,
        ) : TitlesData {
            val type: ContentType = ContentType.MOVIES
            override val itemsByDate = moviesByDate

            companion object {
                /**
                 * Start value with no map yet, so dates and the previews are null and the screen
                 * shows a spinner.
                 */
                fun createLoading(): MoviesData {
                    return MoviesData(
                        isLoading = true,
                        isPreviousMonthLoaded = false,
                        isPreviousMonthLoading = false,
                        error = null,
                        moviesByDate = null,
                    )
                }
            }
        }

        data class ShowsData(
            val isLoading: Boolean,
            override val isPreviousMonthLoaded: Boolean,
            override val isPreviousMonthLoading: Boolean,
            override val error: GenericError?,
            val showsByDate: Map<LocalDate, List<ShowSummary>>?,
        ) : TitlesData {
            val type = ContentType.SHOWS
            override val itemsByDate = showsByDate

            companion object {
                /**
                 * Same start value as MoviesData.createLoading, for shows.
                 */
                fun createLoading(): ShowsData {
                    return ShowsData(
                        isLoading = true,
                        isPreviousMonthLoaded = false,
                        isPreviousMonthLoading = false,
                        error = null,
                        showsByDate = null,
                    )
                }
            }
        }
    }

    // Keeps the selected date (or today) if available, otherwise picks the next available date, then the previous one
    fun withNearestDate(): NewTitlesState {
        // Nothing to choose from while the map is missing or empty, so the state is returned
        // unchanged.
        if (dates.isNullOrEmpty()) return this

        // With no selection, today is the target.
        var date = selectedDate ?: LocalDate.now()

        if (date !in dates!!) {
            // Inserting the target among the sorted dates finds its neighbours. With dates 5 and
            // 10 Jan and target 7 Jan the list is 5, 7, 10, so 10 Jan is chosen. With target 12
            // Jan there is no later date, so 10 Jan is chosen.
            val sorted = (dates + date).toList().sorted()
            val index = sorted.indexOfOrNull(date)
            date = when {
                index == null -> sorted.first()
                else -> sorted.getOrNull(index + 1) ?: sorted.getOrNull(index - 1) ?: sorted.first()
            }
        }

        return copy(selectedDate = date)
    }

    /**
     * Each type carries the string resource for its tab title.
     */
    enum class ContentType(@StringRes val titleRes: Int) {
        SHOWS(R.string.title_shows),
        MOVIES(R.string.title_movies)
    }

    companion object {
        /**
         * Starts on movies with no date selected and both holders loading; withNearestDate has
         * nothing to act on until a map arrives.
         */
        fun createInitial(isTesterModeEnabled: Boolean): NewTitlesState {
            return NewTitlesState(
                selectedType = ContentType.MOVIES,
                selectedDate = null,
                showsData = TitlesData.ShowsData.createLoading(),
                moviesData = TitlesData.MoviesData.createLoading(),
                isTesterModeEnabled = isTesterModeEnabled,
            )
        }
    }
}
