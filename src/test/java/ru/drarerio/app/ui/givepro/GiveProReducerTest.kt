/*
 * Runs the give-PRO reducer on a data state built for one non-PRO friend and records its side
 * effects. The tests cover three paths: the two-step send, where the button only asks for
 * confirmation and the confirmation sends; the failure path; and Success as a state that ignores
 * further actions.
 */
package ru.drarerio.app.ui.givepro

import app.domain.models.User
import app.model.UserGender
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

class GiveProReducerTest {

    private val effects = mutableListOf<GiveProSideEffect>()
    private val friend = User("friend", null, 0, UserGender.FEMALE, isPro = false, isDeleted = false)

    private fun reduce(action: GiveProAction, state: GiveProState) = runBlocking {
        GiveProReducer.reduce(action, state, { effects += it }, {}, {})
    }

    @Test
    fun `the gift is sent only after confirmation, with the chosen options`() {
        var state: GiveProState = GiveProState.Data.initial(friend)
        state = reduce(GiveProAction.OnChangePeriodClick(GiveProState.Data.Period.DAYS_60), state)
        state = reduce(GiveProAction.OnSwitchIsAnonymousCheckedChanged, state)
        state = reduce(GiveProAction.OnMessageTextChanged("Enjoy"), state)
        state = reduce(GiveProAction.OnGiveProButtonClick, state)
        // The button click alone only asks for confirmation with the chosen 60-day period, and
        // nothing is sent yet.
        assertEquals(listOf(GiveProSideEffect.DisplayConfirmationDialog(GiveProState.Data.Period.DAYS_60)), effects)

        state = reduce(GiveProAction.OnGiveProConfirmButtonClick, state)
        // One toggle turns anonymity to true, so it started false. The gift carries the login, the
        // period, that flag and the message, and the button starts loading.
        assertEquals(GiveProSideEffect.GivePro("friend", GiveProState.Data.Period.DAYS_60, true, "Enjoy"), effects.last())
        assertTrue((state as GiveProState.Data).isGiveProButtonLoading)
    }

    @Test
    fun `a failed gift stops loading and reports the error`() {
        var state: GiveProState = GiveProState.Data.initial(friend)
        state = reduce(GiveProAction.OnGiveProConfirmButtonClick, state)
        state = reduce(GiveProAction.GiveProError(DrareRioError.UNKNOWN_ERROR), state)
        assertEquals(false, (state as GiveProState.Data).isGiveProButtonLoading)
        assertEquals(GiveProSideEffect.GiveProError(DrareRioError.UNKNOWN_ERROR), effects.last())
    }

    @Test
    fun `success is final`() {
        val state = reduce(GiveProAction.GiveProSuccess, GiveProState.Data.initial(friend))
        assertEquals(GiveProState.Success, state)
        assertEquals(GiveProState.Success, reduce(GiveProAction.OnGiveProButtonClick, state))
        // Success stays Success after a further click, and no effect is emitted at all.
        assertTrue(effects.isEmpty())
    }
}
