/*
 * Checks BuyProReducer, called directly with no Android setup. Effects go into a list that JUnit
 * creates fresh for each test, and the other listeners are ignored. Each test starts from offer, a
 * state with no active subscription, the yearly plan selected, and a flag for whether the store is
 * ready. The test then checks the returned state and the effects.
 */
package billing

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BuyProReducerTest {

    private val effects = mutableListOf<BuyProSideEffect>()

    private fun reduce(action: BillingIntent, state: BuyProState) = runBlocking {
        // BuyProReducer is an object, so no instance is built. runBlocking is needed because
        // reduce suspends.
        BuyProReducer.reduce(action, state, { effects += it }, {}, {})
    }

    private fun offer(isStoreReady: Boolean) =
        BuyProState.create(isOk = isStoreReady, hasActiveSubscription = false).copy(selectedProduct = BillingPlan.ProPlan.PRO_YEAR)

    @Test
    fun `without a ready store the buy button starts nothing`() {
        val state = offer(isStoreReady = false)
        // When the store is not ready, the state comes back equal to the input and nothing is
        // emitted.
        assertEquals(state, reduce(BillingIntent.OnBuyProButtonClick, state))
        assertTrue(effects.isEmpty())
    }

    @Test
    fun `a ready store launches one billing flow for the chosen plan`() {
        // The first click marks the catalog as processing. A second click on that state emits
        // nothing more, so exactly one LaunchBillingFlow is recorded.
        val launched = reduce(BillingIntent.OnBuyProButtonClick, offer(isStoreReady = true))
        assertTrue(launched.catalog.isProcessing)
        reduce(BillingIntent.OnBuyProButtonClick, launched)
        assertEquals(listOf(BuyProSideEffect.LaunchBillingFlow(BillingPlan.ProPlan.PRO_YEAR)), effects)
    }

    @Test
    fun `a completed purchase only asks the site for the PRO status again`() {
        // A purchase emits only a non-cached, silent profile reload. isPro becomes null until that
        // reload reports it.
        val state = reduce(BillingIntent.OnPurchaseSuccess, offer(isStoreReady = true))
        assertEquals(listOf(BuyProSideEffect.LoadProfileData(fromCache = false, bySilentUpdate = true)), effects)
        assertNull(state.subscriptionInfo.isPro)
    }
}
