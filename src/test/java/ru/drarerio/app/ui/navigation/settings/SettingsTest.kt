/*
 * Checks the settings screen against the test server: it opens a section, taps one row found by
 * its list item, and reads the saved value back from the server. clickRow is the shared path: it
 * waits for a matching item in the adapter, scrolls to it, waits for its view holder, and hands
 * the row, or a child view picked by id, to a click function. savedSetting signs in as alice
 * through StubRpc and reads one alias from profile.Settings, so tests compare what the server
 * holds before and after a tap. Dialogs are reached through ShadowDialog's latest dialog.
 */
package ru.drarerio.app.ui.navigation.settings

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.diff.ListDelegationAdapter
import app.domain.models.SettingsSection
import app.model.SettingsItem
import app.model.Visibility
import app.navigation.screens.Screens
import app.network.SettingsStore
import app.ui.model.ListItem
import app.ui.model.SettingButtonItem
import app.ui.model.SettingSwitcherItem
import app.ui.model.SettingTextButtonItem
import app.ui.model.SettingTextItem
import app.ui.model.SettingsImageButtonItem
import app.ui.model.SettingsSingleChoiceItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.FragmentSettingsBinding
import ru.drarerio.app.ui.changeavatar.ChangeAvatarBottomSheet
import ru.drarerio.app.ui.navigation.settings.licenses.LicensesFragment

/**
 * U53: the settings sections as the profile opens them; a value is saved to the profile on the
 * server, the licences open and log out signs the user out.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Not started here; each test calls start before opening a section.
     */
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    private fun openSection(section: SettingsSection): SettingsFragment =
        run.open(Screens.settingsScreen(run.koin(), "test", section), run.tabRouter())

    /**
     * viewId picks a child view of the row to click, and null means the whole row. click defaults
     * to performClick and lets a test inspect the row first or tap it another way.
     */
    private fun clickRow(screen: SettingsFragment, viewId: Int?, click: (View) -> Unit = { it.performClick() }, match: (ListItem) -> Boolean) {
        val list = FragmentSettingsBinding.bind(screen.requireView()).recyclerView
        val adapter = list.adapter as ListDelegationAdapter
        assertTrue(run.idleUntil { adapter.currentList.any(match) })
        val position = adapter.currentList.indexOfFirst(match)
        list.scrollToPosition(position)
        run.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        // If viewId is given but the row has no such child, the click falls back to the row
        // itself.
        click(viewId?.let { row.findViewById<View>(it) } ?: row)
    }

    private fun savedSetting(alias: String): String {
        val rpc = StubRpc(run.server)
        // Gets a fresh token for alice on each call and reads the value of the first entry with
        // this alias as a string; first throws if no entry has the alias.
        return rpc.call(rpc.token("alice", "password1")!!, "profile.Settings")!!.asJsonArray
            .map { it.asJsonObject }.first { it["alias"].asString == alias }["value"].asString
    }

    @Test
    fun `a switched setting is saved to the profile`() {
        run.start()
        val before = savedSetting("showNewShows")
        // The row shows (and its tap flips) the value the program keeps, the server's once the start's sync has landed.
        assertTrue(run.idleUntil { run.koin<SettingsStore>().showNewShows == (before == "1") })
        clickRow(openSection(SettingsSection.GENERAL), null) {
            it is SettingSwitcherItem && it.type == SettingsItem.SWITCH_SHOW_NEW_SHOWS
        }
        assertTrue(run.idleUntil { savedSetting("showNewShows") != before })
        assertNotEquals(before, savedSetting("showNewShows"))
    }

    @Test
    fun `the main section opens the licences and logs out`() {
        run.start()
        val main = openSection(SettingsSection.MAIN)
        clickRow(main, R.id.text) { it is SettingButtonItem && it.type == SettingsItem.BUTTON_OPEN_LICENCES }
        run.await<LicensesFragment>()
        // Leaves the licences screen through the global router, so the same settings fragment,
        // still held in main, is back for the logout row.
        run.globalRouter().exit()
        run.await<SettingsFragment>()

        clickRow(main, R.id.text) { it is SettingTextButtonItem && it.type == SettingsItem.BUTTON_LOGOUT }
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(run.idleUntil { !run.koin<SettingsStore>().isAuthorized })
        assertFalse(run.koin<SettingsStore>().isAuthorized)
    }

    @Test
    fun `a tap on change avatar opens the avatar sheet`() {
        run.start()
        // The avatar row is clicked on its value view through run.tap instead of performClick.
        clickRow(openSection(SettingsSection.MAIN), R.id.value_text, { run.tap(it) }) { it is SettingsImageButtonItem }
        run.await<ChangeAvatarBottomSheet>()
    }

    @Test
    fun `ten taps on the version row unlock the tester tools`() {
        run.start()
        val main = openSection(SettingsSection.MAIN)
        val adapter = FragmentSettingsBinding.bind(main.requireView()).recyclerView.adapter as ListDelegationAdapter
        // Each of the ten passes finds the version row in the current list and clicks it again, so
        // the row is looked up anew if the list rebinds between taps.
        repeat(10) { clickRow(main, null) { it is SettingTextItem && it.header == R.string.app_version } }
        assertTrue(run.idleUntil { adapter.currentList.any { it is SettingButtonItem && it.type == SettingsItem.BUTTON_SEND_LOGS } })
    }

    @Test
    fun `a privacy choice is saved to the profile`() {
        run.start()
        val before = savedSetting("showProfile")
        clickRow(openSection(SettingsSection.PRIVACY), null, { row ->
            // The row shows the setting's name as its title and the current option as its value.
            assertEquals(row.context.getString(R.string.privacy_profile_title), row.findViewById<TextView>(R.id.choice_title).text.toString())
            // fromValue maps the server's saved string to a Visibility; the !! fails the test if
            // the saved value has no match.
            assertEquals(row.context.getString(Visibility.fromValue(before)!!.titleRes), row.findViewById<TextView>(R.id.value_text).text.toString())
            row.performClick()
        }) {
            it is SettingsSingleChoiceItem && it.type == SettingsItem.SINGLE_CHOICE_PROFILE_VISIBILITY
        }
        assertTrue(run.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val options = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picks the option after the checked one and wraps to the first. With three options and
        // the second checked, (1 + 1) % 3 = 2; with the last checked, (2 + 1) % 3 = 0. With more
        // than one option, the choice therefore differs from the saved one.
        options.performItemClick(null, (options.checkedItemPosition + 1) % options.adapter.count, 0)
        assertTrue(run.idleUntil { savedSetting("showProfile") != before })
    }
}
