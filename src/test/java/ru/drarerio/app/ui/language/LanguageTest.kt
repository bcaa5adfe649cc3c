/*
 * One Robolectric test signs alice in, opens the language screen, picks the second listed language
 * and confirms. It waits for the activity to be destroyed and then reads the profile back through
 * ProfileApi. The list is expected to hold three rows with the current SettingsStore language
 * first, so the language picked in row 1 is a different one.
 */
package ru.drarerio.app.ui.language

import android.widget.TextView
import app.analytics.DrareRioAnalytics
import app.env.ProfileApi
import app.navigation.screens.Screens
import app.network.SettingsStore
import app.result.Success
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentLanguageBinding

/**
 * U10: the user picks another language for the app; it is saved to the profile on the backend
 * replacement and the activity is recreated.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun aChosenLanguageIsSavedAndTheActivityRecreated() {
        run.start()
        val screen = run.open<LanguageFragment>(Screens.languageScreen(run.koin<DrareRioAnalytics>(), "test", false))
        val binding = FragmentLanguageBinding.bind(screen.requireView())
        // Three rows are expected; on failure the message reports the row count, the adapter's
        // item count and the visible fragments, which separates a layout problem from a data
        // problem.
        val listed = run.idleUntil { binding.rvLanguages.childCount == 3 }
        assertTrue("rows: ${binding.rvLanguages.childCount}, items: ${binding.rvLanguages.adapter?.itemCount}; visible: ${run.visibleFragments().map { it.javaClass.simpleName }}", listed)
        val current = run.koin<SettingsStore>().language.name
        assertEquals(current, binding.rvLanguages.getChildAt(0).findViewById<TextView>(R.id.labelText).text.toString())

        val other = binding.rvLanguages.getChildAt(1)
        val chosen = other.findViewById<TextView>(R.id.labelText).text.toString()
        other.performClick()
        // A short idle lets the selection settle before the confirm button is pressed.
        run.idle(100)
        binding.button.performClick()
        // The activity's destruction is the recreation this test waits for.
        assertTrue(run.idleUntil { run.activity.isDestroyed })

        val saved = runBlocking { run.koin<ProfileApi>().fetchCurrentUser() }
        assertTrue(saved is Success)
        // The stored profile language is mapped through toUiLanguage, so its name can be compared
        // with the label text.
        assertEquals(chosen, (saved as Success).data.language.toUiLanguage().name)
    }
}
