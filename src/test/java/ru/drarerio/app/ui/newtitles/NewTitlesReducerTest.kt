/*
 * Drives the new-titles reducer directly, with no view model. A local reduce helper passes in one
 * action and one state, and collects what the reducer sends through its effect and event callbacks
 * into two lists. Each test then checks the returned state together with those lists. moviesLoaded
 * builds the shared starting point, movies loaded for two dates, from which the tab and failure
 * cases are run.
 */
package ru.drarerio.app.ui.newtitles

import domain.LoadPeriod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.newtitles.NewTitlesState.ContentType
import java.time.LocalDate

// A plain Application: the reducer needs only the Android framework, not the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewTitlesReducerTest {

    /**
     * JUnit builds a new instance for each test, so these lists start empty in every test. Within
     * one test they keep everything sent across all of its reduce calls.
     */
    private val effects = mutableListOf<NewTitlesEffect>()
    private val events = mutableListOf<NewTitlesEvent>()

    /**
     * The third callback is dropped. runBlocking holds the test thread until the reducer returns
     * the next state.
     */
    private fun reduce(action: NewTitlesAction, state: NewTitlesState) = runBlocking {
        NewTitlesReducer.reduce(action, state, { effects += it }, { events += it }, {})
    }

    private val day1 = LocalDate.of(2026, 12, 10)
    private val day2 = LocalDate.of(2026, 12, 20)

    /**
     * The selected date lies between day1 and day2, five days from each, so the resulting state
     * shows whether the reducer moves to the later one.
     */
    private fun moviesLoaded(): NewTitlesState = reduce(
        NewTitlesAction.LoadSuccess(ContentType.MOVIES, null, mapOf(day1 to emptyList(), day2 to emptyList()), LoadPeriod.CURRENT),
        NewTitlesState.createInitial(false).copy(selectedDate = LocalDate.of(2026, 12, 15)),
    )

    @Test
    fun `a load picks the nearest later date and a tab without data is loaded when chosen`() {
        val movies = moviesLoaded()
        assertEquals(day2, movies.selectedDate)
        val shows = reduce(NewTitlesAction.OnTypeButtonClick(ContentType.SHOWS), movies)
        assertEquals(ContentType.SHOWS, shows.selectedType)
        assertEquals(listOf<NewTitlesEffect>(NewTitlesEffect.Load(ContentType.SHOWS, LoadPeriod.CURRENT)), effects)
        // back to movies: already loaded, nothing is fetched
        reduce(NewTitlesAction.OnTypeButtonClick(ContentType.MOVIES), shows)
        assertEquals(1, effects.size)
    }

    @Test
    fun `a failure is shown in place when nothing is loaded and as an event otherwise`() {
        val error = DrareRioError.NO_INTERNET_CONNECTION
        val first = reduce(NewTitlesAction.LoadFailure(ContentType.MOVIES, error, LoadPeriod.CURRENT), NewTitlesState.createInitial(false))
        assertEquals(error, first.data.error)
        assertTrue(events.isEmpty())
        // This failure comes after a successful movies load, and the event list must hold only its
        // error, so the success load is expected to send no events.
        val again = reduce(NewTitlesAction.LoadFailure(ContentType.MOVIES, error, LoadPeriod.CURRENT), moviesLoaded())
        assertEquals(null, again.data.error)
        assertEquals(listOf<NewTitlesEvent>(NewTitlesEvent.Error(error)), events)
    }
}
