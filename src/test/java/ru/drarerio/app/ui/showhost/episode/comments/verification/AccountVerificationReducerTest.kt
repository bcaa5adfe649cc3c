/*
 * Each test calls AccountVerificationReducer.reduce directly on a hand-built state and checks the
 * next state and the side effects it asks for. A ResendEmail on an idle Data state turns its
 * loading flag on and asks for exactly one ResendVerificationEmail. A repeat while loading asks
 * for nothing, and success asks for Close. An Error turns loading off and asks to show that error.
 */
package ru.drarerio.app.ui.showhost.episode.comments.verification

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

/**
 * Resending the verification e-mail: one request at a time, closing on success and showing the
 * error on failure.
 */
class AccountVerificationReducerTest {

    /**
     * runBlocking makes the suspending reduce synchronous. Side effects from the third callback
     * are collected in emission order. The fourth and fifth callbacks drop what they get, so
     * nothing sent through them is checked.
     */
    private fun reduce(action: AccountVerificationIntent, state: AccountVerificationState): Pair<AccountVerificationState, List<AccountVerificationSideEffect>> {
        val effects = mutableListOf<AccountVerificationSideEffect>()
        val next = runBlocking { AccountVerificationReducer.reduce(action, state, { effects += it }, { }, { }) }
        return next to effects
    }

    @Test
    fun resendStartsOnceAndClosesOnSuccess() {
        val (loading, effects) = reduce(AccountVerificationIntent.ResendEmail, AccountVerificationState.Data("a@b.c", false))
        assertEquals(AccountVerificationState.Data("a@b.c", true), loading)
        assertEquals(listOf(AccountVerificationSideEffect.ResendVerificationEmail), effects)
        // Fed the loading state again, the reducer emits no effect, because the true flag blocks a
        // second request.
        assertEquals(emptyList<AccountVerificationSideEffect>(), reduce(AccountVerificationIntent.ResendEmail, loading).second)
        assertEquals(listOf(AccountVerificationSideEffect.Close), reduce(AccountVerificationIntent.ResendSucceeded, loading).second)
    }

    @Test
    fun aFailureStopsLoadingAndShowsTheError() {
        val (state, effects) = reduce(
            AccountVerificationIntent.Error(DrareRioError.VERIFICATION_TOO_MANY_EMAILS),
            AccountVerificationState.Data("a@b.c", true),
        )
        assertEquals(AccountVerificationState.Data("a@b.c", false), state)
        assertEquals(listOf(AccountVerificationSideEffect.ShowError(DrareRioError.VERIFICATION_TOO_MANY_EMAILS)), effects)
    }
}
