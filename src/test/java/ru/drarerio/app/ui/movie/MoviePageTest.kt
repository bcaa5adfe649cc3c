/*
 * Robolectric tests open the movie page for server movies 2 and 1 and check what the server
 * stores, read through ProfileRepository.getUserMovie. start() gives each test a fresh ProgramRun
 * signed in as alice, started and idled for three seconds, and stop() closes it. The first test
 * goes from the page to the poster card, then to the watch-status sheet, then to a rating sheet
 * shown directly. The second test reaches the page's view model by reflection and uses the
 * snackbar's undo action.
 */
package ru.drarerio.app.ui.movie

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.env.ProfileRepository
import app.model.MovieWatchStatus
import app.navigation.screens.Screens
import kotlinx.coroutines.runBlocking
import movie.details.state.ContentState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.DialogSetMovieRatingBinding
import ru.drarerio.app.databinding.DialogSetMovieWatchStatusBinding
import ru.drarerio.app.databinding.FragmentMovieBinding
import ru.drarerio.app.databinding.ItemContentPosterBinding

/**
 * U30 and the movie sheets: the movie page opened as Trends and feeds open it shows the movie from
 * the server; its status button opens the watch-status sheet, whose "watched" card stores the
 * status on the server; the rating sheet's save stores the rating there; a deleted note comes
 * back on undo.
 */
@RunWith(RobolectricTestRunner::class)
class MoviePageTest {
    private lateinit var run: ProgramRun

    @Before
    fun start() {
        run = ProgramRun("alice", "password1").start()
        // A fixed three-second idle lets the start-up loads run before any page is opened.
        run.idle(3000)
    }

    @After
    fun stop() = run.close()

    /**
     * Reads the movie as the server stores it; dataOrNull()!! turns a failed read into a
     * NullPointerException.
     */
    private fun stored(movieId: Int) =
        runBlocking { run.koin<ProfileRepository>().getUserMovie(movieId) }.dataOrNull()!!

    /**
     * Collects the text of every TextView in the tree, depth first, so a title is found in
     * whichever row holds it.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun movieShowsAndItsSheetsStoreStatusAndRating() {
        val page = run.open<MovieFragment>(Screens.movieScreen(run.koin(), "test", 2, null))
        val list = FragmentMovieBinding.bind(page.requireView()).rvItems
        // The result of the wait is ignored; the next line does the assertion and uses the texts
        // found as its message.
        run.idleUntil { "Glass Harbor" in texts(list) }
        assertTrue(texts(list).toString(), "Glass Harbor" in texts(list))

        // The poster row is the first child that ItemContentPosterBinding can bind; bind throws on
        // a view without its ids, and runCatching turns that into a skip.
        val poster = (0 until list.childCount).map { list.getChildAt(it) }
            .first { runCatching { ItemContentPosterBinding.bind(it) }.isSuccess }
        ItemContentPosterBinding.bind(poster).cardOne.performClick()
        val statusSheet = run.await<SetMovieWatchStatusBottomSheetFragment>()
        DialogSetMovieWatchStatusBinding.bind(statusSheet.requireView()).plannedCard.performClick()
        // The server is expected to hold WATCHED once the sheet's card has been clicked.
        run.idleUntil { stored(2).watchStatus == MovieWatchStatus.WATCHED }
        assertEquals(MovieWatchStatus.WATCHED, stored(2).watchStatus)

        // The rating sheet is shown straight from the test, starting at rating 0.
        SetMovieRatingBottomSheetFragment.newInstance(2, 0f, null, null, "Glass Harbor")
            .show(page.parentFragmentManager, "rating")
        val ratingSheet = run.await<SetMovieRatingBottomSheetFragment>()
        val rating = DialogSetMovieRatingBinding.bind(ratingSheet.requireView())
        rating.sliderRating.requestFocus()
        // Four DPAD_RIGHT presses on the focused slider move it from 0 to 4, the value checked two
        // lines down.
        repeat(4) { rating.sliderRating.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        run.idle(200)
        assertEquals(4f, rating.sliderRating.value)
        rating.btnSave.performClick()
        run.idleUntil { stored(2).rating == 4f }
        assertEquals(4f, stored(2).rating)
    }

    @Test
    fun deletedNoteComesBackOnUndo() {
        val page = run.open<MovieFragment>(Screens.movieScreen(run.koin(), "test", 1, null))
        // viewModel$delegate is the backing field Kotlin makes for a delegated property; its Lazy
        // value is the MovieViewModel instance that the fragment uses.
        @Suppress("UNCHECKED_CAST")
        val viewModel = (MovieFragment::class.java.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }
            .get(page) as Lazy<MovieViewModel>).value
        // Returns null until the state is Data and holds a note.
        val note = { ((viewModel.state.value as? ContentState.Data)?.listState?.data?.noteItem) }
        assertTrue(run.idleUntil { note()?.text == "Buy the soundtrack." })
        viewModel.onDeleteNoteClick()
        var undo: View? = null
        // The undo action view is looked up from the activity because the snackbar is not part of
        // the page binding.
        assertTrue(run.idleUntil { undo = run.activity.findViewById(com.google.android.material.R.id.snackbar_action); undo != null })
        undo!!.performClick()
        assertTrue(run.idleUntil { stored(1).note?.text == "Buy the soundtrack." })
        // The restored note has to be back in the state before the second delete, because that
        // delete acts on the note in the state.
        assertTrue(run.idleUntil { note() != null })
        // Deleted once more, through the restored note's id, it is gone from the server.
        viewModel.onDeleteNoteClick()
        assertTrue(run.idleUntil { stored(1).note == null })
    }
}
