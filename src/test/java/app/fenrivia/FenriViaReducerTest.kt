/*
 * Checks FenriViaReducer one action at a time. The reduce helper runs a fresh reducer, collects
 * the side effects and list events it emits, and returns the next state with the effects only.
 * Each test starts from Idle or from the shared three-list Loaded value. Multi-step flows, such as
 * confirm then succeed, or save then fail, pass one outcome's state into the next call. Only the
 * state and the side effects are asserted.
 */
package app.fenrivia

import app.fenrivia.effect.FenriViaSideEffect
import app.fenrivia.reducer.FenriViaReducer
import app.fenrivia.state.FenriViaState
import app.list.actions.ListAction as ListEvent
import app.ui.model.UserListState
import kotlinx.coroutines.runBlocking
import listaction.ListAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

/**
 * The user lists overview: loading, the PRO gates on creating, editing and deleting, deleting with
 * its confirmation, and saving a new order with its failure.
 */
class FenriViaReducerTest {

    /**
     * Gives every list the title "List <id>", so the delete confirmation can be checked against
     * "List 2". The remaining positional fields are the same for every list.
     */
    private fun list(id: Int, title: String = "List $id") = UserListState.UserList(
        id, title, null, null, null, false, true, true, UserListState.ListAddState.NONE, false,
    )

    /**
     * Holds the next state and the effects in the order the reducer emitted them.
     */
    private class Outcome(val state: FenriViaState, val effects: List<FenriViaSideEffect>)

    private fun reduce(action: ListAction, state: FenriViaState): Outcome {
        val effects = mutableListOf<FenriViaSideEffect>()
        val events = mutableListOf<ListEvent>()
        // runBlocking is needed because reduce suspends. A new reducer per call means nothing
        // carries over between calls except the state passed in. The third listener is ignored.
        val next = runBlocking { FenriViaReducer().reduce(action, state, { effects += it }, { events += it }, { }) }
        return Outcome(next, effects)
    }

    /**
     * Three lists with ids 1, 2 and 3, in that order. Reorder and delete results are read against
     * this order.
     */
    private val loaded = FenriViaState.Loaded(listOf(list(1), list(2), list(3)), emptyList(), false, true, null, false)

    @Test
    fun loadThenSuccessShowsTheLists() {
        // From Idle, Load changes no state and only requests items. Load(null, true) becomes
        // LoadItems(true, null), so the two values swap places.
        val loading = reduce(ListAction.Load(null, true), FenriViaState.Idle)
        assertEquals(FenriViaState.Idle, loading.state)
        assertEquals(listOf(FenriViaSideEffect.LoadItems(true, null)), loading.effects)

        // The cast fails the test if the success does not produce Loaded. isMyProfile comes from
        // the second LoadSuccess argument.
        val done = reduce(ListAction.LoadSuccess(listOf(list(1)), true), loading.state).state as FenriViaState.Loaded
        assertEquals(listOf(1), done.items.map { it.listId })
        assertTrue(done.isMyProfile)
    }

    @Test
    fun aFirstLoadFailureShowsTheError() {
        // A failure while still Idle becomes Failed, carrying the same error.
        val state = reduce(ListAction.LoadFailed(DrareRioError.NO_INTERNET_CONNECTION), FenriViaState.Idle).state
        assertEquals(FenriViaState.Failed(DrareRioError.NO_INTERNET_CONNECTION), state)
    }

    @Test
    fun creatingWithoutProAsksForPro() {
        // The flag alone picks the effect: false gives the buy-PRO prompt, true gives the create
        // dialog.
        assertEquals(listOf(FenriViaSideEffect.ShowCreateListBuyPro), reduce(ListAction.WantToCreateList(false), loaded).effects)
        assertEquals(listOf(FenriViaSideEffect.ShowCreateList), reduce(ListAction.WantToCreateList(true), loaded).effects)
    }

    @Test
    fun aCreatedListComesFirst() {
        // The new id 9 goes in front of the existing lists: 9, 1, 2, 3. The trailing true shows up
        // as isPrivate on that first item.
        val state = reduce(ListAction.CreateListSucceeded(9, "New", "", true), loaded).state as FenriViaState.Loaded
        assertEquals(listOf(9, 1, 2, 3), state.items.map { it.listId })
        assertTrue(state.items.first().isPrivate)
    }

    @Test
    fun deletingAsksFirstAndRemovesOnSuccess() {
        // Without PRO the delete is refused before any confirmation. With PRO, the confirmation
        // carries the id and the title found in the state.
        assertEquals(listOf(FenriViaSideEffect.ShowDeleteListBuyPro), reduce(ListAction.WantToDeleteList(2, false), loaded).effects)
        assertEquals(listOf(FenriViaSideEffect.ConfirmDeleteList(2, "List 2")), reduce(ListAction.WantToDeleteList(2, true), loaded).effects)

        // Confirming emits DeleteList and keeps the item, flagged isDeleting, until the result
        // comes in.
        val confirmed = reduce(ListAction.DeleteListConfirm(2), loaded)
        assertEquals(listOf(FenriViaSideEffect.DeleteList(2)), confirmed.effects)
        assertTrue((confirmed.state as FenriViaState.Loaded).items.first { it.listId == 2 }.isDeleting)

        // Success removes only list 2, which leaves 1 and 3 in their original order.
        val deleted = reduce(ListAction.DeleteListSucceeded(2), confirmed.state).state as FenriViaState.Loaded
        assertEquals(listOf(1, 3), deleted.items.map { it.listId })
    }

    @Test
    fun aFailedDeleteKeepsTheListAndShowsTheError() {
        val confirmed = reduce(ListAction.DeleteListConfirm(2), loaded).state
        // A failure emits ShowError with the error and clears every isDeleting flag. List 2 stays.
        val failed = reduce(ListAction.DeleteListFailed(2, DrareRioError.UNKNOWN_ERROR), confirmed)
        assertEquals(listOf(FenriViaSideEffect.ShowError(DrareRioError.UNKNOWN_ERROR)), failed.effects)
        assertTrue((failed.state as FenriViaState.Loaded).items.none { it.isDeleting })
    }

    @Test
    fun reorderingSavesTheNewOrderAndKeepsItOnFailure() {
        // The given order is applied at once as 3, 1, 2. PersistOrder carries the same ids, and
        // isSaving is set while the save runs.
        val saving = reduce(ListAction.SaveOrder(listOf(list(3), list(1), list(2))), loaded)
        assertEquals(listOf(FenriViaSideEffect.PersistOrder(listOf(3, 1, 2))), saving.effects)
        val state = saving.state as FenriViaState.Loaded
        assertEquals(listOf(3, 1, 2), state.items.map { it.listId })
        assertTrue(state.isSaving)

        // On failure the pending ids 3, 1, 2 are kept in order, together with the error.
        val failed = reduce(ListAction.SaveOrderFailure(listOf(3, 1, 2), DrareRioError.UNKNOWN_ERROR), state).state as FenriViaState.Loaded
        assertEquals(listOf(3, 1, 2), failed.order)
        assertEquals(DrareRioError.UNKNOWN_ERROR, failed.error)

        // This is reduced from the same saving state, not from the failed one. Success empties
        // order.
        val saved = reduce(ListAction.SaveOrderSuccess(listOf(3, 1, 2)), state).state as FenriViaState.Loaded
        assertEquals(emptyList<Int>(), saved.order)
    }
}
