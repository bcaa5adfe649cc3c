/*
 * Runs the show-selection screen as a newly signed-in user and compares the backend profile before
 * and after one show is marked. profileShowIds reads the profile over the server's RPC endpoint,
 * outside the app, so the final comparison shows that the mark reached the server and not only the
 * screen.
 */
package ru.drarerio.app.ui.selectshows.selectwatchedshow

import app.analytics.DrareRioAnalytics
import app.model.ShowsStatusTab
import app.navigation.screens.Screens
import app.network.SettingsStore
import app.diff.ListDelegationAdapter
import app.ui.model.SelectShowItem
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.FragmentSelectShowsBinding
import java.net.HttpURLConnection
import java.net.URL

/**
 * U11: a user just signed in marks shows they have watched, and the marks are stored in their
 * profile on the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class SelectShowsTest {
    private val run = ProgramRun("bob", "secret42")

    @After
    fun close() = run.close()

    /** The ids of the shows in the signed-in user's profile, asked of the server directly. */
    private fun profileShowIds(): Set<Int> {
        // Makes a JSON-RPC 2.0 call to the local server with the access token the app has stored.
        // Each entry of the result array holds a show object, and its id is taken.
        val connection = URL("http://127.0.0.1:${run.server.port()}/rpc").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", "Bearer ${run.koin<SettingsStore>().accessToken}")
        connection.outputStream.use { it.write("""{"jsonrpc":"2.0","id":1,"method":"profile.Shows","params":{}}""".toByteArray()) }
        val result = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject["result"].asJsonArray
        return result.map { it.asJsonObject["show"].asJsonObject["id"].asInt }.toSet()
    }

    @Test
    fun markedShowsAreSavedToTheProfile() {
        run.start()
        val screen = run.open<SelectShowsFragment>(
            Screens.selectShowsScreen(run.koin<DrareRioAnalytics>(), "test", ShowsStatusTab.WATCHED, true)
        )
        val binding = FragmentSelectShowsBinding.bind(screen.requireView())
        // Both counts are needed because the adapter can hold items before any row is laid out,
        // and findViewHolderForAdapterPosition below finds only laid-out rows.
        assertTrue(run.idleUntil { (binding.recyclerView.adapter?.itemCount ?: 0) > 0 && binding.recyclerView.childCount > 0 })
        assertFalse(binding.firstButton.isEnabled)
        val before = profileShowIds()
        val adapter = binding.recyclerView.adapter as ListDelegationAdapter
        // Choosing a show that is not yet in the profile makes the new id show up as a set
        // difference. first throws if every listed show is already stored.
        val position = (0 until adapter.itemCount).first { (adapter.getItem(it) as SelectShowItem).showId !in before }
        val show = (adapter.getItem(position) as SelectShowItem).showId

        binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertTrue(run.idleUntil { binding.firstButton.isEnabled })
        binding.firstButton.performClick()
        // The comparison is by identity: only a SelectShowsFragment other than this one shows that
        // the screen has moved on.
        assertTrue(run.idleUntil { run.visibleFragments().any { it is SelectShowsFragment && it !== screen } })
        assertEquals(before + show, profileShowIds())
    }
}
