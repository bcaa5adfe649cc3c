/*
 * Walks the notes screen end to end in a Robolectric run logged in as alice, reading what the
 * screen shows straight from each page's RecyclerView adapter. pageWith and notes find a visible
 * notes page by the text of a note it lists, and menuOn opens a row's popup menu and fires one of
 * its items. The single test edits a note, deletes it, restores it, deletes it again and then
 * writes a new one. It checks the results both on the server, through StubRpc, and on a freshly
 * opened screen. Every step waits with idleUntil and asserts the result, since the screen updates
 * asynchronously.
 */
package ru.drarerio.app.ui.navigation.notes

import android.view.View
import app.diff.ListDelegationAdapter
import app.content.ContentKind
import app.navigation.screens.Screens
import app.ui.fragment.showNoteDialog
import app.ui.model.NoteItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.R
import ru.drarerio.app.StubRpc
import ru.drarerio.app.databinding.BaseListFragmentBinding
import ru.drarerio.app.databinding.FragmentNotesInputDialogBinding
import ru.drarerio.app.ui.navigation.notes.base.NotesPageFragment
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment

/**
 * U48: the notes screen with its pages; a note is edited through its sheet and deleted through
 * its menu, a new one is written, and the backend replacement keeps the changes.
 */
@RunWith(RobolectricTestRunner::class)
class NotesJobTest {
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    /**
     * Null until some visible page has loaded a note with exactly this text; when several pages
     * match, the first in visibleFragments order wins.
     */
    private fun pageWith(text: String): NotesPageFragment? = run.visibleFragments().filterIsInstance<NotesPageFragment>()
        .firstOrNull { page -> page.notes().any { it.text == text } }

    /**
     * A page whose view is gone yields an empty list instead of throwing, so the lookups can poll
     * pages that are still being created or already destroyed. Only NoteItem rows count; other
     * rows are skipped.
     */
    private fun NotesPageFragment.notes(): List<NoteItem> =
        view?.let { (BaseListFragmentBinding.bind(it).rv.adapter as ListDelegationAdapter).currentList.filterIsInstance<NoteItem>() }.orEmpty()

    private fun NotesPageFragment.menuOn(text: String, item: Int) {
        val rv = BaseListFragmentBinding.bind(requireView()).rv
        // indexOfFirst gives -1 when no note has this text; the holder lookup below then finds
        // nothing and the !! throws, so the note must already be listed.
        val position = (rv.adapter as ListDelegationAdapter).currentList.indexOfFirst { it is NoteItem && it.text == text }
        // Rows off screen have no view holder, so the row is scrolled in and the run idled before
        // its holder is looked up.
        rv.scrollToPosition(position)
        run.idle(200)
        // Clicking the row's image view is what opens the row's popup menu.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.image).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The listener is called directly with the menu item of the given id, as a user's choice
        // of that item would be.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    @Test
    fun editDeleteAndWriteNotes() {
        run.open<NotesFragment>(Screens.notesScreen(run.koin(), "test"), run.tabRouter("new"))
        var page: NotesPageFragment? = null
        // The page holding the episode note is kept for the rest of the test; every later check
        // reads it.
        assertTrue(run.idleUntil { page = pageWith("The fog bell scene at 32:10."); page != null })
        // Movie notes have a page of their own.
        assertTrue(run.idleUntil { pageWith("Buy the soundtrack.")?.let { it !== page } == true })

        page!!.menuOn("The fog bell scene at 32:10.", R.id.newsMenuEditNote)
        val sheet = run.await<NoteBottomDialogFragment>()
        val form = FragmentNotesInputDialogBinding.bind(sheet.requireView())
        // A text of spaces alone hides the save button, so a blank note can't be saved from the
        // sheet.
        form.etText.setText("   ")
        assertEquals(View.INVISIBLE, form.btnSave.visibility)
        form.etText.setText("The fog bell scene at 32:15.")
        form.btnSave.performClick()
        // The edit has landed once the same page lists the note with its new time.
        assertTrue(run.idleUntil { page!!.notes().any { it.text == "The fog bell scene at 32:15." } })

        page!!.menuOn("The fog bell scene at 32:15.", R.id.newsMenuDeleteNote)
        // Deleting through the menu removes the row from the page.
        assertTrue(run.idleUntil { page!!.notes().none { it.text == "The fog bell scene at 32:15." } })

        // Undo brings the note back, on the server too; deleted once more, it stays gone (checked below).
        var undo: View? = null
        // The undo action is the Material snackbar's action view, found by its library id in the
        // activity once the snackbar is shown.
        assertTrue(run.idleUntil { undo = run.activity.findViewById(com.google.android.material.R.id.snackbar_action); undo != null })
        undo!!.performClick()
        // The page shows the note under the id the server gave it again.
        val rpc = StubRpc(run.server)
        val token = rpc.token("alice", "password1")!!
        // Looks the restored note up in notes.Get by its text and returns its id, or null while
        // the server has no such note.
        fun restoredId() = rpc.call(token, "notes.Get")!!.asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["text"].asString == "The fog bell scene at 32:15." }?.get("id")?.asInt
        assertTrue(run.idleUntil { restoredId() != null })
        // Passes only when the row's id equals the server's id for the note, so the page must
        // carry the id the restore produced rather than the deleted one.
        assertTrue(run.idleUntil { page!!.notes().any { it.text == "The fog bell scene at 32:15." && it.id == restoredId() } })
        // This second deletion is the one the reopened screen at the end checks for.
        page!!.menuOn("The fog bell scene at 32:15.", R.id.newsMenuDeleteNote)
        assertTrue(run.idleUntil { page!!.notes().none { it.text == "The fog bell scene at 32:15." } })

        // A new note, written through the sheet the show screen opens.
        page!!.showNoteDialog(2, ContentKind.SHOW, null, null)
        var write: NoteBottomDialogFragment? = null
        // The edit sheet may still be among the visible fragments, so the search skips it and
        // takes the last other note sheet.
        assertTrue(run.idleUntil { write = run.visibleFragments().filterIsInstance<NoteBottomDialogFragment>().lastOrNull { it !== sheet }; write != null })
        FragmentNotesInputDialogBinding.bind(write!!.requireView()).run {
            etText.setText("Start season two.")
            btnSave.performClick()
        }
        // The sheet leaves once the save goes through, which is taken as the point where the note
        // was sent.
        assertTrue(run.idleUntil { !write!!.isAdded })

        // A newly opened screen loads its notes again, so what it shows came from the backend, not
        // from the pages used above.
        run.open<NotesFragment>(Screens.notesScreen(run.koin(), "test"), run.tabRouter("new"))
        // The new show note must land on a page other than the episode page kept from the first
        // screen.
        assertTrue(run.idleUntil { pageWith("Start season two.")?.let { it !== page } == true })
        // No page of the new screen lists the fog bell note, so the second deletion reached the
        // server and the undo did not bring it back.
        assertTrue(run.visibleFragments().filterIsInstance<NotesPageFragment>().none { p -> p.notes().any { it.text.startsWith("The fog bell") } })
    }
}
