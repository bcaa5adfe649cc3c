/*
 * Unit tests of BlockedUsersReducer that need no Android: reduce runs the suspend reducer in
 * runBlocking and collects the actions it emits through its first callback into effects. One test
 * checks how Refresh intents change the swipe spinner flag, the other when a swipe failure is
 * reported.
 */
package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.ui.model.GlobalSearchEmptyItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

class BlockedUsersReducerTest {

    /**
     * JUnit creates a new instance for each test, so this list starts empty in each.
     */
    private val effects = mutableListOf<BlockedUsersAction>()

    /**
     * The last two callbacks are no-ops, so only actions passed to the first are recorded.
     */
    private fun reduce(intent: BlockedUsersIntent, state: BlockedUsersState) = runBlocking {
        BlockedUsersReducer.reduce(intent, state, { effects += it }, {}, {})
    }

    /**
     * Shown data with one row and the spinner off, the base state of both tests.
     */
    private val data = BlockedUsersState.Data(listOf(GlobalSearchEmptyItem), isSwipeToRefreshLoading = false)

    @Test
    fun `only a swipe over shown data turns the spinner on`() {
        // A user swipe over data sets the spinner flag; a refresh not from a swipe leaves the
        // state as it is.
        assertEquals(data.copy(isSwipeToRefreshLoading = true), reduce(BlockedUsersIntent.Refresh(true), data))
        assertEquals(data, reduce(BlockedUsersIntent.Refresh(false), data))
        // While the first load runs there is nothing to swipe over, so the state stays
        // FirstLoading.
        assertEquals(BlockedUsersState.FirstLoading, reduce(BlockedUsersIntent.Refresh(true), BlockedUsersState.FirstLoading))
        // Each refresh still fetches.
        assertEquals(3, effects.count { it is BlockedUsersAction.Refresh })
    }

    @Test
    fun `a swipe failure is reported only while the spinner is on`() {
        val error = DrareRioError.UNKNOWN_ERROR
        // With the spinner already off, the failure changes nothing and emits no action.
        assertEquals(data, reduce(BlockedUsersIntent.SwipeRefreshLoadFailure(error), data))
        assertTrue(effects.isEmpty())

        val spinning = data.copy(isSwipeToRefreshLoading = true)
        // With the spinner on, the failure turns it off and emits one RefreshFailure marked as
        // coming from a swipe.
        assertEquals(data, reduce(BlockedUsersIntent.SwipeRefreshLoadFailure(error), spinning))
        assertEquals(listOf<BlockedUsersAction>(BlockedUsersAction.RefreshFailure(error, bySwipeToRefresh = true)), effects)
    }
}
