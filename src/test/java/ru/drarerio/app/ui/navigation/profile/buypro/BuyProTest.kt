/*
 * Opens the PRO offer screen as the profile does and tries both ways to PRO, buying and a promo
 * code. The run is created with the instance but started in openOffer, which opens the offer
 * screen and waits for its progress bar to hide. The purchase test checks that PRO stays off in
 * the app's SettingsStore and on the server through StubRpc. The promo test types a code and reads
 * the error the dialog sets on its field.
 */
package ru.drarerio.app.ui.navigation.profile.buypro

import androidx.core.view.isVisible
import app.navigation.screens.Screens
import app.network.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.StubRpc
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.DialogPromocodeBinding
import ru.drarerio.app.databinding.FragmentBuyProBinding
import ru.drarerio.app.ui.navigation.profile.buypro.promocode.PromocodeBottomDialogFragment

/**
 * U49 buy PRO and U50 promo code, from the offer screen as the profile opens it.
 */
@RunWith(RobolectricTestRunner::class)
class BuyProTest {
    /**
     * Not started here; openOffer starts it, so each test must call openOffer first.
     */
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    private fun openOffer(): Pair<BuyProFragment, FragmentBuyProBinding> {
        run.start()
        val screen = run.open<BuyProFragment>(Screens.buyProScreen(run.koin(), "test", false), run.tabRouter())
        val binding = FragmentBuyProBinding.bind(screen.requireView())
        // The progress bar hiding is taken as the offer having loaded.
        assertTrue(run.idleUntil { !binding.pb.isVisible })
        return screen to binding
    }

    @Test
    fun `with no store to answer, buying takes the unpaid path and PRO stays off`() {
        val (_, binding) = openOffer()
        binding.buyButton.performClick()
        run.idle()
        // After the attempt the buy button is left disabled.
        assertFalse(binding.buyButton.isEnabled)
        // Neither the local setting nor the server turns PRO on.
        assertFalse(run.koin<SettingsStore>().isPro)
        val rpc = StubRpc(run.server)
        // A null reply also fails, since false is expected, not null.
        assertEquals(false, rpc.call(rpc.token("alice", "password1")!!, "profile.IsPro")?.asBoolean)
    }

    @Test
    fun `an unknown promo code is sent and refused with the code's message`() {
        val (screen, binding) = openOffer()
        binding.btnPromocode.performClick()
        val sheet = run.await<PromocodeBottomDialogFragment>()
        val dialog = DialogPromocodeBinding.bind(sheet.requireView())
        // With an empty field the submit button is disabled.
        assertFalse(dialog.submitButton.isEnabled)
        dialog.editText.setText("nosuchcode")
        dialog.submitButton.performClick()
        // The refusal arrives as an error set on the text field.
        assertTrue(run.idleUntil { dialog.editText.error != null })
        // The message must be the promo-not-found error's title, resolved through the screen's
        // resources.
        assertEquals(screen.getString(DrareRioError.PROMOCODE_WAS_NOT_FOUND.titleRes), dialog.editText.error.toString())
    }
}
