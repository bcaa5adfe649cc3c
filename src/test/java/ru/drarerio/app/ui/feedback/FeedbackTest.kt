/*
 * Opens the ask-a-question screen on the tab router and sends it twice. With only a description
 * filled in, the send is refused and the empty-title error appears on the header field. Once a
 * title is typed, the send succeeds, a toast with the sent text appears and the fragment is no
 * longer added.
 */
package ru.drarerio.app.ui.feedback

import app.model.AssistantAction
import app.navigation.screens.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentFeedbackBinding

/**
 * U58: ask a question (as the settings open it); an empty title gets the code's message, a full
 * question is sent to the server and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private val run = ProgramRun("alice", "password1")

    @After
    fun close() = run.close()

    @Test
    fun `a question needs a title and is then sent`() {
        run.start()
        val screen = run.open<FeedbackFragment>(
            Screens.feedbackScreen(run.koin(), "test", AssistantAction.ASK_QUESTION, null), run.tabRouter()
        )
        val binding = FragmentFeedbackBinding.bind(screen.requireView())
        binding.etDescription.setText("How do I hide a show?")
        binding.btnSend.performClick()
        assertTrue(run.idleUntil { binding.ilHeader.error != null })
        assertEquals(screen.getString(DrareRioError.EMPTY_TITLE.titleRes), binding.ilHeader.error.toString())

        // The expected text is read from resources before sending, so the toast check compares
        // against the same localized string.
        val sent = screen.getString(R.string.feedback_sent)
        binding.etHeader.setText("Hiding shows")
        binding.btnSend.performClick()
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == sent })
        assertTrue(run.idleUntil { !screen.isAdded })
    }
}
