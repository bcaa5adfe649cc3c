/*
 * Opens the person page and the cast list through the same screen factories the app uses, inside a
 * fully started program, and checks what they show once the fixture data arrives. A program is
 * started for each test and closed after it.
 */
package ru.drarerio.app.ui.person

import android.view.View
import android.view.ViewGroup
import app.model.ContentType
import app.navigation.screens.Screens
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.ui.persons.PersonsFragment
import ru.drarerio.app.ui.showhost.show.texts
import ru.drarerio.app.ui.showhost.show.listTexts
import androidx.recyclerview.widget.RecyclerView

/**
 * Searches depth-first for the first RecyclerView. Each leaf that is not a list throws, and
 * runCatching turns that into null so the search moves on to the next sibling. A group with no
 * list inside throws in turn, which ends at the caller when the whole tree has none.
 */
private fun findList(view: View): RecyclerView = when (view) {
    is RecyclerView -> view
    is ViewGroup -> (0 until view.childCount).map { view.getChildAt(it) }.firstNotNullOf { runCatching { findList(it) }.getOrNull() }
    else -> throw NoSuchElementException()
}

/** U35 person page and U36 cast list, opened the way the show page opens them. */
@RunWith(RobolectricTestRunner::class)
class PersonPagesTest {
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    @Test
    fun personPageListsTheShowsThePersonPlaysIn() {
        val fragment = run.open<PersonFragment>(Screens.personScreen(run.koin(), "test", 1, "Ada Marlow"), run.tabRouter("new"))
        val list = findList(fragment.requireView())
        assertTrue(run.idleUntil { (list.adapter?.itemCount ?: 0) > 1 })
        val shown = listTexts(run, list)
        assertTrue(shown.toString(), "Harbor Lights" in shown)
    }

    @Test
    fun castListShowsTheShowsActorsAndRoles() {
        val fragment = run.open<PersonsFragment>(Screens.personsScreen(run.koin(), "test", ContentType.SHOW, 1), run.tabRouter("new"))
        assertTrue(texts(fragment.requireView()).toString(), run.idleUntil { texts(fragment.requireView()).containsAll(listOf("Ada Marlow", "Martha Quill")) })
    }
}
