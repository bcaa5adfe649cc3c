/*
 * Feeds actions straight into the delete-account reducer. Requests go to the side-effect list and
 * errors go to the event list through two separate callbacks, so each test checks which one
 * received what.
 */
package ru.drarerio.app.ui.deleteaccount

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

class DeleteAccountReducerTest {

    private val effects = mutableListOf<DeleteAccountSideEffect>()
    private val events = mutableListOf<DeleteAccountEvent>()

    private fun reduce(action: DeleteAccountAction, state: DeleteAccountState) = runBlocking {
        DeleteAccountReducer.reduce(action, state, { effects += it }, { events += it }, {})
    }

    @Test
    fun `delete is enabled only for the exact login`() {
        val start = DeleteAccountState.Data.create(login = "viewer")
        // A prefix of the login is not enough: "viewe" against "viewer" leaves delete off.
        assertFalse((reduce(DeleteAccountAction.LoginChanged("viewe"), start) as DeleteAccountState.Data).isDeleteEnabled)
        assertTrue((reduce(DeleteAccountAction.LoginChanged("viewer"), start) as DeleteAccountState.Data).isDeleteEnabled)
    }

    @Test
    fun `a failed delete shows the error and allows a retry`() {
        var state = reduce(DeleteAccountAction.LoginChanged("viewer"), DeleteAccountState.Data.create("viewer"))
        state = reduce(DeleteAccountAction.DeleteClick, state)
        // The second click adds no effect while the first delete is pending, so the list holds a
        // single DeleteAccount.
        state = reduce(DeleteAccountAction.DeleteClick, state)
        assertEquals(listOf<DeleteAccountSideEffect>(DeleteAccountSideEffect.DeleteAccount("viewer")), effects)
        state = reduce(DeleteAccountAction.ErrorReceived(DrareRioError.UNAUTHORIZED), state)
        assertEquals(listOf<DeleteAccountEvent>(DeleteAccountEvent.ShowError(DrareRioError.UNAUTHORIZED)), events)
        // After the error, delete is enabled again for a retry, and success still moves the state
        // to Success.
        assertTrue((state as DeleteAccountState.Data).isDeleteEnabled)
        assertEquals(DeleteAccountState.Success, reduce(DeleteAccountAction.DeleteSucceeded, state))
    }
}
