/*
 * Drives FavoritesListReducer directly on an add-to-list sheet holding an Empty row and list 1.
 * Each call returns the next state together with the side effects emitted. Side effects are the
 * evvenex ListAction, renamed SideEffect here to tell it apart from the incoming
 * listactions.ListAction. The tests follow the row's add state through PROGRESS to ADDED or back
 * to NOT_ADDED, and the Error state after a failed load.
 */
package ui.userlists.favorites

import app.ui.model.Empty
import app.ui.model.UserListState
import events.AddToListEvent
import evvenex.ListAction as SideEffect
import kotlinx.coroutines.runBlocking
import listactions.ListAction
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.userlists.UserListContentType
import ru.drarerio.app.ui.userlists.addtolist.state.AddToListBottomSheetState

/**
 * The add-to-list sheet: adding needs PRO, a row shows progress until the answer comes, and a
 * failed add puts the row back.
 */
class FavoritesListReducerTest {

    /**
     * Only the id and the add state vary; the title is "List " followed by the id.
     */
    private fun list(id: Int, state: UserListState.ListAddState) =
        UserListState.UserList(id, "List $id", null, null, null, false, false, false, state, false)

    /**
     * rowState reads index 1, so list 1 must stay right after the Empty row.
     */
    private val loaded = AddToListBottomSheetState.Loaded(
        listOf(Empty, list(1, UserListState.ListAddState.NOT_ADDED)),
        UserListContentType.SHOW,
    )

    private fun reduce(action: ListAction, state: AddToListBottomSheetState): Pair<AddToListBottomSheetState, List<SideEffect>> {
        val effects = mutableListOf<SideEffect>()
        // Add-to-list events and the third callback are ignored.
        val next = runBlocking { FavoritesListReducer.reduce(action, state, { effects += it }, { _: AddToListEvent -> }, { }) }
        return next to effects
    }

    private fun rowState(state: AddToListBottomSheetState) =
        ((state as AddToListBottomSheetState.Loaded).items[1] as UserListState.UserList).state

    @Test
    fun addingWithoutProIsRefused() {
        // With the flag false, the only effect is the PRO refusal, and the row stays NOT_ADDED.
        val (state, effects) = reduce(ListAction.AddToList(1, false), loaded)
        assertEquals(listOf(SideEffect.AddToListForbiddenForNotPro), effects)
        assertEquals(UserListState.ListAddState.NOT_ADDED, rowState(state))
    }

    @Test
    fun addingShowsProgressThenAdded() {
        val (progress, effects) = reduce(ListAction.AddToList(1, true), loaded)
        assertEquals(listOf(SideEffect.AddToList(1)), effects)
        assertEquals(UserListState.ListAddState.PROGRESS, rowState(progress))
        // AddToListSucceeded for id 1 moves the PROGRESS row to ADDED.
        assertEquals(UserListState.ListAddState.ADDED, rowState(reduce(ListAction.AddToListSucceeded(1), progress).first))
    }

    @Test
    fun aFailedAddPutsTheRowBackAndShowsTheError() {
        val progress = reduce(ListAction.AddToList(1, true), loaded).first
        val (failed, effects) = reduce(ListAction.AddToListFailed(1, DrareRioError.NO_INTERNET_CONNECTION), progress)
        // The failure both reports the error and returns the row from PROGRESS to NOT_ADDED.
        assertEquals(listOf(SideEffect.Failed(DrareRioError.NO_INTERNET_CONNECTION)), effects)
        assertEquals(UserListState.ListAddState.NOT_ADDED, rowState(failed))
    }

    @Test
    fun loadFailureShowsTheError() {
        val (state, _) = reduce(ListAction.UpdateFailed(DrareRioError.UNKNOWN_ERROR), AddToListBottomSheetState.Loading(UserListContentType.MOVIE))
        // The Error state keeps the content type MOVIE from Loading.
        assertEquals(AddToListBottomSheetState.Error(DrareRioError.UNKNOWN_ERROR, UserListContentType.MOVIE), state)
    }
}
