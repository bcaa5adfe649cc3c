/*
 * Tests the change-login and change-e-mail screens, each reached by tapping its row in the main
 * settings section. openFromSettings starts the run, opens settings, clicks the row of the given
 * type, and waits until the edit field is filled before returning the screen and its binding.
 * After a save, the tests wait for two things in turn: the server accepts the new value with
 * alice's password, and the settings list shown again carries the new value on the row.
 */
package ru.drarerio.app.ui.navigation.settings.changevalue

import android.view.View
import app.diff.ListDelegationAdapter
import app.domain.models.SettingsSection
import app.model.SettingsItem
import app.navigation.screens.Screens
import app.ui.model.SettingButtonWithSubTextItem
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
import ru.drarerio.app.databinding.FragmentEditValueBinding
import ru.drarerio.app.databinding.FragmentSettingsBinding
import ru.drarerio.app.ui.navigation.settings.SettingsFragment
import ru.drarerio.app.ui.navigation.settings.changemail.ChangeEmailFragment
import ru.drarerio.app.ui.navigation.settings.login.ChangeLoginFragment

/**
 * U54: change login and change e-mail, opened from the main settings rows.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeValueTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    /**
     * reified lets run.await find the screen by its class. The run is started here, so a test
     * calls this once and does not start the run itself.
     */
    private inline fun <reified T : ChangeValueFragment> openFromSettings(type: SettingsItem): Pair<T, FragmentEditValueBinding> {
        run.start()
        val settings = run.open<SettingsFragment>(Screens.settingsScreen(run.koin(), "test", SettingsSection.MAIN), run.tabRouter())
        val list = FragmentSettingsBinding.bind(settings.requireView()).recyclerView
        val adapter = list.adapter as ListDelegationAdapter
        // Typed on Any so the same lambda serves both any and indexOfFirst over the adapter's
        // list.
        val match = { item: Any -> item is SettingButtonWithSubTextItem && item.type == type }
        assertTrue(run.idleUntil { adapter.currentList.any(match) })
        val position = adapter.currentList.indexOfFirst(match)
        // Waits for the row's view holder without scrolling to it.
        run.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val screen = run.await<T>()
        val binding = FragmentEditValueBinding.bind(screen.requireView())
        // Returns only once the field shows a value, which the login test then checks is alice.
        assertTrue(run.idleUntil { !binding.valueInput.text.isNullOrEmpty() })
        return screen to binding
    }

    /** Whether the settings shown now list [value] on the row of [type]. */
    private fun settingsShow(type: SettingsItem, value: String): Boolean =
        (FragmentSettingsBinding.bind(run.await<SettingsFragment>().requireView()).recyclerView.adapter as ListDelegationAdapter)
            .currentList.any { it is SettingButtonWithSubTextItem && it.type == type && it.title == value }

    @Test
    fun `a taken login is refused under the field and a free one is saved`() {
        val (screen, binding) = openFromSettings<ChangeLoginFragment>(SettingsItem.BUTTON_TEXT_CHANGE_LOGIN)
        assertEquals("alice", binding.valueInput.text.toString())
        // A paste holding a character a login may not have is turned away whole.
        binding.valueInput.text!!.append("b c")
        assertEquals("alice", binding.valueInput.text.toString())
        binding.valueInput.setText("bob")
        binding.fab.performClick()
        // The refusal shows as the input layout's error, whose text must equal the title of
        // LOGIN_ALREADY_EXISTS.
        assertTrue(run.idleUntil { binding.ilValue.error != null })
        assertEquals(screen.getString(DrareRioError.LOGIN_ALREADY_EXISTS.titleRes), binding.ilValue.error.toString())

        binding.valueInput.setText("alice2")
        binding.fab.performClick()
        run.await<SettingsFragment>()
        // Settings sits under the change screen, so the save may still be on its way.
        assertTrue(run.idleUntil { StubRpc(run.server).token("alice2", "password1") != null })
        assertTrue(run.idleUntil { settingsShow(SettingsItem.BUTTON_TEXT_CHANGE_LOGIN, "alice2") })
    }

    @Test
    fun `a malformed e-mail cannot be sent and a good one is saved`() {
        val (_, binding) = openFromSettings<ChangeEmailFragment>(SettingsItem.BUTTON_TEXT_CHANGE_EMAIL)
        binding.valueInput.setText("alice-at-nowhere")
        // Checked right after setText with no wait, so the button's state must follow the text at
        // once.
        assertFalse(binding.fab.isEnabled)

        binding.valueInput.setText("alice.new@example.test")
        assertTrue(binding.fab.isEnabled)
        binding.fab.performClick()
        run.await<SettingsFragment>()
        // Settings sits under the change screen, so the save may still be on its way.
        assertTrue(run.idleUntil { StubRpc(run.server).token("alice.new@example.test", "password1") != null })
        assertTrue(run.idleUntil { settingsShow(SettingsItem.BUTTON_TEXT_CHANGE_EMAIL, "alice.new@example.test") })
    }
}
