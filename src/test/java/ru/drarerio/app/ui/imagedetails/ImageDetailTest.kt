package ru.drarerio.app.ui.imagedetails

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.navigation.screens.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R

/** U37 image viewer: the image with its comment, and sharing it hands the image to a share intent. */
@RunWith(RobolectricTestRunner::class)
class ImageDetailTest {
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    @Test
    fun imageShowsWithItsCommentAndSharesOutside() {
        val url = "http://127.0.0.1:${run.server.port()}/media/person-1.png"
        val fragment = run.open<ImageDetailFragment>(
            Screens.imageDetailScreen(run.koin(), "test", url, true, "Ada Marlow"), run.tabRouter("new"),
        )
        val view = fragment.requireView()
        assertEquals("Ada Marlow", view.findViewById<TextView>(R.id.image_detail_comment).text.toString())
        val share = view.findViewById<Toolbar>(R.id.image_detail_toolbar).menu.getItem(0)
        view.findViewById<Toolbar>(R.id.image_detail_toolbar).menu.performIdentifierAction(share.itemId, 0)
        var started: Intent? = null
        // Glide is process-wide and may still be busy with earlier tests' loads: allow it time.
        assertTrue(run.idleUntil(30_000) { started = shadowOf(run.activity).nextStartedActivity; started != null })
        assertTrue(started.toString(), started!!.action == Intent.ACTION_CHOOSER || started!!.action == Intent.ACTION_SEND)
    }
}
