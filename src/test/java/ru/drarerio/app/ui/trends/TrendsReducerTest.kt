/*
 * The tests call TrendsReducer.reduce synchronously and record the effects and events it sends in
 * two lists. The third callback is ignored. loaded() builds the data state from one LoadSuccess.
 * As the first test shows, its first Trends is the 7-day list and its second the 30-day list. The
 * tests then walk period switches, chart clicks and load results through the reducer, and check
 * the state and what was emitted.
 */
package ru.drarerio.app.ui.trends

import app.ui.model.SearchShowItem
import app.ui.model.ShowStatus
import app.ui.model.ShowSummary
import app.ui.model.UiMovieTrends
import app.ui.model.UiShowTrends
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.drarerio.app.data.network.models.error.DrareRioError

// A plain Application: the reducer needs only the Android framework, not the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TrendsReducerTest {

    /**
     * Both lists grow over every reduce call of a test, so an assertion sees everything emitted so
     * far in that test.
     */
    private val effects = mutableListOf<TrendsEffect>()
    private val events = mutableListOf<TrendsEvent>()

    private fun reduce(action: TrendsAction, state: TrendsState) = runBlocking {
        TrendsReducer.reduce(action, state, { effects += it }, { events += it }, {})
    }

    private fun show(id: Int) = SearchShowItem(
        ShowSummary(
            id, "Show $id", "Show $id", ShowStatus.RUNNING, 1, null, null, 0, 0, 0f, null, null, 0,
            null, null, null, null, "", "", emptyList(), false, null
        ),
        ""
    )

    /**
     * Every show gets the same chart series, listOf(1, 2, 3), and the movie trends stay empty.
     */
    private fun trends(vararg ids: Int) = TrendsState.Data.Trends(
        UiShowTrends(ids.map { listOf(1, 2, 3) }, ids.map { show(it) }),
        UiMovieTrends(emptyList(), emptyList())
    )

    private fun loaded(): TrendsState.Data {
        val state = reduce(TrendsAction.LoadSuccess(trends(1, 2), trends(1, 2, 3), trends(4)), TrendsState.Loading)
        return state as TrendsState.Data
    }

    @Test
    fun `the first load shows 7 days of shows and a period click switches without fetching`() {
        val state = loaded()
        assertEquals(TrendsState.Data.TrendType.SHOWS, state.selectedType)
        assertEquals(TrendsState.Data.Period.DAYS_7, state.selectedPeriod)
        val switched = reduce(TrendsAction.OnPeriodButtonClick(TrendsState.Data.Period.DAYS_30), state) as TrendsState.Data
        // The 30-day shows appear from data already in the state, and no effect is emitted, so
        // nothing is fetched.
        assertEquals(listOf(1, 2, 3), switched.trends.showTrends.shows.map { it.show.id })
        assertTrue(effects.isEmpty())
    }

    @Test
    fun `a chart click toggles the line but never hides every line`() {
        var state: TrendsState = reduce(TrendsAction.OnChartItemClick(1), loaded())
        assertEquals(setOf(1), (state as TrendsState.Data).disabledShowIds)
        state = reduce(TrendsAction.OnChartItemClick(2), state)
        // With show 1 hidden, hiding show 2 would leave no 7-day line, so the click is refused and
        // the set stays {1}.
        assertEquals(setOf(1), (state as TrendsState.Data).disabledShowIds)
        state = reduce(TrendsAction.OnChartItemClick(1), state)
        assertEquals(emptySet<Int>(), (state as TrendsState.Data).disabledShowIds)
        // A line hidden in another period still counts: with 3 hidden over 30 days and 1 over 7,
        // the last line of 7 days stays.
        state = reduce(TrendsAction.OnPeriodButtonClick(TrendsState.Data.Period.DAYS_30), state)
        state = reduce(TrendsAction.OnChartItemClick(3), state)
        state = reduce(TrendsAction.OnPeriodButtonClick(TrendsState.Data.Period.DAYS_7), state)
        state = reduce(TrendsAction.OnChartItemClick(1), state)
        // Trace: the 30-day click on 3 makes the set {3}, and the 7-day click on 1 makes it {3,
        // 1}. Hiding 2 would leave no 7-day line, because 3 is not among the 7-day shows, so the
        // set stays {3, 1}.
        state = reduce(TrendsAction.OnChartItemClick(2), state)
        assertEquals(setOf(3, 1), (state as TrendsState.Data).disabledShowIds)
    }

    @Test
    fun `a failed reload keeps the data and reports the error once`() {
        val data = loaded()
        // Load on a data state emits exactly one TrendsEffect.Load.
        val reloading = reduce(TrendsAction.Load, data)
        assertEquals(listOf<TrendsEffect>(TrendsEffect.Load), effects)
        val failed = reduce(TrendsAction.LoadFailure(DrareRioError.NO_INTERNET_CONNECTION), reloading)
        // A failure after data keeps the earlier data unchanged and reports one LoadErrorEvent
        // instead of a failure state.
        assertEquals(data, failed)
        assertEquals(listOf<TrendsEvent>(TrendsEvent.LoadErrorEvent(DrareRioError.NO_INTERNET_CONNECTION)), events)
        val firstFailure = reduce(TrendsAction.LoadFailure(DrareRioError.NO_INTERNET_CONNECTION), TrendsState.Loading)
        // With no data yet, the same failure becomes a Failure state, and a Load from there
        // returns to Loading.
        assertEquals(TrendsState.Failure(DrareRioError.NO_INTERNET_CONNECTION), firstFailure)
        assertEquals(TrendsState.Loading, reduce(TrendsAction.Load, firstFailure))
    }
}
