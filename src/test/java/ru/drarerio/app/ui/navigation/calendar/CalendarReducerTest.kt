/*
 * Checks the calendar screen's reducer directly, with no views: each test hands an intent and a
 * prior state to CalendarReducer.reduce and asserts on the state it returns, while the side
 * effects and events it emits through callbacks pile up in two lists that the test reads
 * afterwards. The loaded helper builds one Data state from a LoadSuccess on Loading, using three
 * episodes given out of air order. Sorting, collapsing, query filtering and failure handling are
 * all checked against that same set.
 */
package ru.drarerio.app.ui.navigation.calendar

import app.ui.model.EpisodeInCalendarItem
import app.ui.model.ErrorTextViewItem
import app.ui.model.GlobalSearchItem
import app.ui.model.ShowStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.drarerio.app.data.network.models.error.DrareRioError
import java.time.LocalDateTime

/**
 * Robolectric runs with the plain platform Application, so the app's own Application class is not
 * created for these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalendarReducerTest {

    /**
     * Filled in call order by the reducer's callbacks; JUnit makes a new instance for each test,
     * so both lists start empty in every test.
     */
    private val effects = mutableListOf<CalendarSideEffect>()
    private val events = mutableListOf<CalendarEvent>()

    /**
     * Runs the suspending reducer to completion on the test thread; the fifth callback is a no-op,
     * so whatever the reducer passes to it is dropped.
     */
    private fun reduce(action: CalendarIntent, state: CalendarState) = runBlocking {
        CalendarReducer.reduce(action, state, { effects += it }, { events += it }, {})
    }

    /**
     * Only id, show id, title and air time vary. For example, episode(1, 1, "Harbor Lights", 7)
     * airs a week from now, with 7 days to air and "s1e1".
     */
    private fun episode(id: Int, showId: Int, title: String, inDays: Long) = EpisodeInCalendarItem(
        id, "Episode $id", showId, "", LocalDateTime.now().plusDays(inDays), inDays.toInt(), "s1e$id",
        title, title, ShowStatus.RUNNING, false, null, null,
    )

    /**
     * The episodes go in at 14, 7 and 3 days, so sorting by air time must give ids 3, 1, 2 rather
     * than the input order 2, 1, 3.
     */
    private fun loaded(collapsed: Boolean) = reduce(
        CalendarIntent.LoadSuccess(
            listOf(episode(2, 1, "Harbor Lights", 14), episode(1, 1, "Harbor Lights", 7), episode(3, 2, "Long Orbit", 3)),
            emptyList(), isShowsChecked = true, isMoviesChecked = true, isCollapsed = collapsed, banner = null,
        ),
        CalendarState.Loading,
    ) as CalendarState.Data

    private fun CalendarState.Data.episodeIds() = items.filterIsInstance<EpisodeInCalendarItem>().map { it.id }

    @Test
    fun `the first data sorts by air time, drops both saved chips and collapses to each show's first episode`() {
        val expanded = loaded(collapsed = false)
        // The intent says both chips are checked, yet the resulting state has neither checked.
        assertFalse(expanded.chipGroupState.isShowsChecked || expanded.chipGroupState.isMoviesChecked)
        assertEquals(listOf(3, 1, 2), expanded.episodeIds())
        // Collapsing keeps each show's first episode in the order loaded, before sorting.
        assertEquals(listOf(3, 2), loaded(collapsed = true).episodeIds())
        // Toggling an expanded state collapses it and asks, as a side effect, for the new value to
        // be saved.
        val toggled = reduce(CalendarIntent.OnExpandCollapseButtonClick, expanded) as CalendarState.Data
        assertTrue(toggled.isCollapsed)
        assertEquals(CalendarSideEffect.SaveCollapseState(true), effects.last())
    }

    @Test
    fun `a query filters by show title and offers the catalog when nothing matches`() {
        val harbor = reduce(CalendarIntent.OnSearchQueryChanged("harbor"), loaded(false)) as CalendarState.Data
        // The lowercase query matches the capitalised "Harbor Lights", leaving episodes 1 and 2 in
        // air order; a global search entry is appended after them.
        assertEquals(listOf(1, 2), harbor.episodeIds())
        assertTrue(harbor.items.last() is GlobalSearchItem)
        // No show title contains "zzz", so no episodes remain and an error text item takes their
        // place.
        val none = reduce(CalendarIntent.OnSearchQueryChanged("zzz"), loaded(false)) as CalendarState.Data
        assertTrue(none.episodeIds().isEmpty())
        assertTrue(none.items.any { it is ErrorTextViewItem })
    }

    @Test
    fun `a failed load fails the first load but keeps shown data, telling it by an event`() {
        // With nothing shown yet, a failure replaces Loading with Failure carrying the error, and
        // it sends no event.
        assertEquals(CalendarState.Failure(DrareRioError.NO_INTERNET_CONNECTION), reduce(CalendarIntent.LoadFailure(DrareRioError.NO_INTERNET_CONNECTION), CalendarState.Loading))
        val data = loaded(false)
        // A swipe refresh on Data keeps the items, raises the refresh flag and asks for a Load
        // side effect.
        val refreshing = reduce(CalendarIntent.Load(bySwipeToRefresh = true), data) as CalendarState.Data
        assertTrue(refreshing.isSwipeToRefreshLoading)
        assertEquals(CalendarSideEffect.Load, effects.last())
        // Once data is shown, a failure only lowers the refresh flag. The error goes out as an
        // event instead, and it is the only event here, because the failure on Loading above sent
        // none.
        assertEquals(refreshing.copy(isSwipeToRefreshLoading = false), reduce(CalendarIntent.LoadFailure(DrareRioError.NO_INTERNET_CONNECTION), refreshing))
        assertEquals(listOf(CalendarEvent.ShowError(DrareRioError.NO_INTERNET_CONNECTION)), events)
    }
}
