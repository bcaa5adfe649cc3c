/*
 * Runs the comment-votes screen end to end under Robolectric. A ProgramRun opens
 * CommentVotesFragment on a tab router, and the test idles until the list adapter holds the
 * expected rows. The rows are then read straight from the adapter. The first screen must show
 * voter rows with their like flags; the second must show one info row asking for PRO and no
 * voters.
 */
package ru.drarerio.app.ui.votelist

import app.diff.ListDelegationAdapter
import app.model.ContentType
import app.navigation.screens.Screens
import app.ui.model.CommentVotesInfoItem
import app.ui.model.UiCommentRatingData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.BaseListFragmentBinding

/**
 * U33: who voted for a comment. The author sees the voters; another account without PRO is told
 * that seeing them needs PRO.
 */
@RunWith(RobolectricTestRunner::class)
class CommentVotesJobTest {
    /**
     * Created with these credentials and started for each test instance; close() releases it after
     * every test.
     */
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    /**
     * Reads the rows actually submitted to the RecyclerView adapter, so the assertions see what
     * the list displays. The cast fails if the adapter type changes.
     */
    private fun CommentVotesFragment.items() =
        (BaseListFragmentBinding.bind(requireView()).rv.adapter as ListDelegationAdapter).currentList

    @Test
    fun theAuthorSeesTheVotersAndOthersNeedPro() {
        // Alice's movie comment, liked by bob and disliked by carol.
        val mine = run.open<CommentVotesFragment>(
            Screens.commentVotesScreen(run.koin(), "test", 1, 4, ContentType.MOVIE, true),
            run.tabRouter("new"),
        )
        // idleUntil returns whether its condition held, so the assertion fails if voters never
        // appear.
        assertTrue(run.idleUntil { mine.items().any { it is UiCommentRatingData.UiCommentVoter } })
        assertEquals(
            listOf("bob" to true, "carol" to false),
            mine.items().filterIsInstance<UiCommentRatingData.UiCommentVoter>().map { it.login to it.isPlus },
        )

        // Bob's episode comment, which alice liked.
        val others = run.open<CommentVotesFragment>(
            Screens.commentVotesScreen(run.koin(), "test", 101, 1, ContentType.EPISODE, false),
            run.tabRouter("new"),
        )
        assertTrue(run.idleUntil { others.items().any { it is CommentVotesInfoItem } })
        // single() also requires that exactly one info row exists.
        assertEquals(CommentVotesInfoItem(isProRequired = true, isCommentOld = false), others.items().filterIsInstance<CommentVotesInfoItem>().single())
        assertTrue(others.items().none { it is UiCommentRatingData.UiCommentVoter })
    }
}
