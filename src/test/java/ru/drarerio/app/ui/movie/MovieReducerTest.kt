/*
 * Plain JUnit tests call MovieReducer.reduce directly with hand-built ContentState values and
 * record everything it emits. The reduce helper wraps the suspend call in runBlocking, collects
 * MovieAction and MovieEffect values into two lists and passes a no-op as the last callback. It
 * returns both lists with the next state in an Outcome. Tests chain these calls, feeding one
 * Outcome's state into the next reduce, to follow a request through its success or failure intent.
 */
package ru.drarerio.app.ui.movie

import app.model.ContentType
import app.model.MovieWatchStatus
import app.ui.model.CommentsItem
import app.ui.model.ContentId
import app.ui.model.ContentProfileLogicItem
import app.ui.model.NoteItem
import app.ui.model.WatchCountItem
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.runBlocking
import movie.details.state.ContentState
import movie.details.state.ToolbarState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

/**
 * The movie page rules: loading and its failure, the optimistic rating with its rollback, the
 * rating sheet offered after "watched", and deleting a note with its way back.
 */
class MovieReducerTest {

    /**
     * Movie 42, also used as the id in commentsItem below.
     */
    private val movie = ContentId(42, ContentId.ContentType.MOVIE)

    /**
     * Builds a complete list state in which only watchStatus, rating and note vary. The rating
     * goes into both of the first two rating arguments of ContentProfileLogicItem, and the watch
     * count starts at 0.
     */
    private fun data(
        watchStatus: MovieWatchStatus = MovieWatchStatus.NOT_WATCHED,
        rating: Float? = null,
        note: NoteItem? = null,
    ) = ContentState.Data.ListState.Data(
        imageHash = null, blurhash = null, title = "Movie", titleOriginal = "Movie",
        watchStatus = watchStatus, status = null, isWatchStatusChanging = false, isRatingChanging = false,
        isFemale = false, isTrending = false, isTop250 = false,
        userInfo = ContentProfileLogicItem(ContentProfileLogicItem.Type.MOVIE, rating, rating, null, null, null, true),
        exclusiveOnlineLinkItem = null, defaultOnlineLinks = null, isDefaultLinksExpanded = false,
        justWatchLinks = null, isAuthorized = true, prefCountry = null, ipCountry = null, statusItem = null,
        watchCount = WatchCountItem(0, false, false, false, null), noteItem = note, noteItemDeleted = null,
        descriptionItem = null, kinopoiskItem = null, imdbItem = null, isReleased = true, releaseDateItem = null,
        countriesItem = null, genresItem = null, productionCompaniesItem = null, countWatchersItem = null,
        movieDurationItem = null, articlesContainer = null, trailersContainer = null, friendsContainer = null,
        castContainer = null, collections = emptyList(), similarMoviesContainer = null, banner = null,
        commentsItem = CommentsItem(ContentType.MOVIE, 42, 0, 0, false, false, null), adBannerItem = null,
        emotions = persistentListOf(), emotionsBackup = persistentListOf(), isEmotionsLoading = false, canRate = true,
    )

    /**
     * Wraps the list data in a loaded Data state for movie 42, with the toolbar titled Movie and
     * the added-to-list and refresh flags set to false.
     */
    private fun loaded(listData: ContentState.Data.ListState.Data) = ContentState.Data(
        contentId = movie,
        toolbarState = ToolbarState("Movie", false),
        listState = ContentState.Data.ListState(listData),
        isAddedToList = false,
        isSwipeToRefreshLoading = false,
    )

    private class Outcome(val state: ContentState, val actions: List<MovieAction>, val effects: List<MovieEffect>)

    /**
     * The callbacks append in emission order, so the assertions on the lists also check order and
     * count.
     */
    private fun reduce(intent: MovieIntent, state: ContentState): Outcome {
        val actions = mutableListOf<MovieAction>()
        val effects = mutableListOf<MovieEffect>()
        val next = runBlocking { MovieReducer.reduce(intent, state, { actions += it }, { effects += it }, {}) }
        return Outcome(next, actions, effects)
    }

    @Test
    fun firstLoadAsksForTheMovieAndItsFailureShowsTheError() {
        // From FirstLoading, a first-load intent emits only the Load action; its resulting state
        // is the one the failure is reduced from next.
        val load = reduce(MovieIntent.Load(RefreshMode.FirstLoad), ContentState.FirstLoading(movie))
        assertEquals(listOf(MovieAction.Load(RefreshMode.FirstLoad)), load.actions)

        val failed = reduce(MovieIntent.LoadFailure(RefreshMode.FirstLoad, DrareRioError.UNKNOWN_ERROR), load.state)
        assertEquals(ContentState.FirstLoadingFailure(movie, DrareRioError.UNKNOWN_ERROR), failed.state)
    }

    @Test
    fun ratingIsShownAtOnceAndRolledBackOnFailure() {
        // Rating 7 over a stored 5: the action also carries the current watch status, NOT_WATCHED
        // by default.
        val rated = reduce(MovieIntent.SetRating(7f), loaded(data(rating = 5f)))
        assertEquals(listOf(MovieAction.SetRating(7f, MovieWatchStatus.NOT_WATCHED)), rated.actions)
        val ratedData = (rated.state as ContentState.Data).listState.data
        // The new rating shows before any success intent and is flagged as changing.
        assertEquals(7f, ratedData.userInfo?.userRating)
        assertTrue(ratedData.isRatingChanging)

        // The failure is reduced from the optimistic state, yet the shown rating goes back to 5
        // and an Error effect is emitted.
        val failed = reduce(MovieIntent.SetRatingFailure(7f, DrareRioError.UNKNOWN_ERROR), rated.state)
        assertEquals(5f, (failed.state as ContentState.Data).listState.data.userInfo?.userRating)
        assertEquals(listOf(MovieEffect.Error(DrareRioError.UNKNOWN_ERROR)), failed.effects)
    }

    @Test
    fun sameRatingAgainSendsNothing() {
        // Rating 5 over a stored 5 emits no action.
        val outcome = reduce(MovieIntent.SetRating(5f), loaded(data(rating = 5f)))
        assertTrue(outcome.actions.isEmpty())
    }

    @Test
    fun markingUnratedMovieWatchedOffersTheRatingSheet() {
        // From NOT_WATCHED with no rating, there is one action and exactly one effect; single()
        // fails on zero effects or on more than one.
        val outcome = reduce(MovieIntent.SetWatchStatus(MovieWatchStatus.WATCHED), loaded(data()))
        assertEquals(listOf(MovieAction.SetWatchStatus(MovieWatchStatus.WATCHED)), outcome.actions)
        assertTrue(outcome.effects.single() is MovieEffect.DisplaySetRatingDialog)

        // The success intent sets WATCHED and raises the watch count from 0 to 1.
        val confirmed = reduce(MovieIntent.SetWatchStatusSuccess(MovieWatchStatus.WATCHED), outcome.state)
        val watched = (confirmed.state as ContentState.Data).listState.data
        assertEquals(MovieWatchStatus.WATCHED, watched.watchStatus)
        assertEquals(1, watched.watchCount.count)
    }

    @Test
    fun deletedNoteCanBeRestoredAndComesBackWhenDeleteFails() {
        // Note id 3 with the text "text"; the id and text are what DeleteNote and RestoreNote
        // carry.
        val note = NoteItem(3, "text", null, null, null, null, null)
        val deleted = reduce(MovieIntent.OnDeleteNoteClick, loaded(data(note = note)))
        assertEquals(listOf(MovieAction.DeleteNote(3)), deleted.actions)
        assertNull((deleted.state as ContentState.Data).listState.data.noteItem)

        // The restore is reduced from the deleted state, which still has what is needed to rebuild
        // the note's id and text.
        val restore = reduce(MovieIntent.OnRestoreButtonClick, deleted.state)
        assertEquals(listOf(MovieAction.RestoreNote(3, "text")), restore.actions)
        val restored = reduce(MovieIntent.RestoreNoteSuccess(3), restore.state)
        assertEquals(note, (restored.state as ContentState.Data).listState.data.noteItem)

        // This failure is also reduced from the deleted state, so the delete outcome is followed
        // down both its failure path and its restore path.
        val failed = reduce(MovieIntent.DeleteNoteFailure(DrareRioError.UNKNOWN_ERROR), deleted.state)
        assertEquals(note, (failed.state as ContentState.Data).listState.data.noteItem)
        assertEquals(listOf(MovieEffect.Error(DrareRioError.UNKNOWN_ERROR)), failed.effects)
    }
}
