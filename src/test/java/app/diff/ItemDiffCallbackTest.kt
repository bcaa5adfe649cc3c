package app.diff

import app.ui.model.SearchShowItem
import app.ui.model.ShowStatus
import app.ui.model.ShowSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: the callback needs only the Android framework, not the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ItemDiffCallbackTest {

    private fun show(id: Int, title: String) = SearchShowItem(
        ShowSummary(
            id, title, title, ShowStatus.RUNNING, 1, null, null, 0, 0, 0f, null, null, 0,
            null, null, null, null, "", "", emptyList(), false, null
        ),
        ""
    )

    // Only the matching is checked: the payload step logs through FileLogger, which needs the app.
    @Test
    fun `shows are matched by id, and a renamed show is the same item with changed contents`() {
        val old = listOf(show(1, "A"), show(2, "B"))
        val new = listOf(show(1, "A"), show(2, "B2"), show(3, "C"))
        val callback = ItemDiffCallback(old, new)
        assertTrue(callback.areItemsTheSame(0, 0) && callback.areContentsTheSame(0, 0))
        assertTrue(callback.areItemsTheSame(1, 1))
        assertFalse(callback.areContentsTheSame(1, 1))
        assertFalse(callback.areItemsTheSame(1, 2))
        assertEquals(3, callback.newListSize)
    }
}
