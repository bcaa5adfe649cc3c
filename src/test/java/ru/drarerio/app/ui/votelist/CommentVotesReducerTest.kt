/*
 * Calls CommentVotesReducer.reduce directly on states built in the test. Filter clicks go through
 * click(), and the filtered voters are read from preStateWithFilters. The three fixture voters
 * cover the combinations of like and friend flags the filter test needs. The last test checks
 * UiCommentRatingData.buildItems on its own.
 */
package ru.drarerio.app.ui.votelist

import app.list.state.ListState
import app.ui.model.CommentVotesInfoItem
import app.ui.model.ItemList
import app.ui.model.UiCommentRatingData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.drarerio.app.ui.votelist.CommentVotesViewModel.VoteFilter

/**
 * The voters list: filters combine with AND, a filter that would leave no voter (or only split
 * likes from nothing) is not offered and a click on it is ignored; and voters the server withholds give the info row.
 */
class CommentVotesReducerTest {

    /**
     * Only the login, the like flag and the friend flag vary; the other three arguments stay
     * fixed.
     */
    private fun voter(login: String, isPlus: Boolean, isFriend: Boolean) =
        UiCommentRatingData.UiCommentVoter(login, isPlus, isFriend, false, false, null)

    /**
     * bob likes and is a friend, carol dislikes and is a friend, and dan likes but is not a
     * friend. The state's second argument is empty, yet all three filters are offered, so
     * availableFilters is worked out from the voters.
     */
    private val loaded = CommentVotesState(
        ListState.DefaultScreenState(
            ItemList.DefaultList(listOf(voter("bob", true, true), voter("carol", false, true), voter("dan", true, false))),
            ListState.DefaultScreenState.DefaultLoadingState.NoneLoadingState,
        ),
        emptyList(),
    )

    /**
     * Sends one filter click through the reducer with no-op callbacks and returns the next state.
     */
    private fun CommentVotesState.click(filter: VoteFilter) =
        runBlocking { CommentVotesReducer.reduce(CommentVotesEvent.FilterButtonClick(filter), this@click, {}, {}, {}) }

    /**
     * The cast assumes a loaded screen state.
     */
    private fun CommentVotesState.logins() = ((preStateWithFilters as ListState.DefaultScreenState).listData.items)
        .filterIsInstance<UiCommentRatingData.UiCommentVoter>().map { it.login }

    @Test
    fun filtersCombineAndOnlyOfferedOnesApply() {
        assertEquals(listOf(VoteFilter.LIKES, VoteFilter.DISLIKES, VoteFilter.FRIENDS), loaded.availableFilters)
        val friends = loaded.click(VoteFilter.FRIENDS)
        // FRIENDS drops dan, the only voter who is not a friend.
        assertEquals(listOf("bob", "carol"), friends.logins())
        val likedFriends = friends.click(VoteFilter.LIKES)
        // Adding LIKES to FRIENDS also drops carol, so filters narrow together rather than replace
        // each other.
        assertEquals(listOf("bob"), likedFriends.logins())
        // Among them only likes remain, so the likes/dislikes split is no longer offered.
        assertEquals(listOf(VoteFilter.FRIENDS, VoteFilter.LIKES), likedFriends.availableFilters)
        // DISLIKES is not offered here, so clicking it returns an equal state.
        assertEquals(likedFriends, likedFriends.click(VoteFilter.DISLIKES))
        // A second LIKES click turns that filter off and restores the friends-only view.
        assertEquals(listOf("bob", "carol"), likedFriends.click(VoteFilter.LIKES).logins())
    }

    @Test
    fun filtersAreIgnoredWhileLoading() {
        val loading = CommentVotesState(ListState.FirstLoadingState, emptyList())
        // During the first load, a filter click returns the state unchanged.
        assertEquals(loading, loading.click(VoteFilter.LIKES))
    }

    @Test
    fun withheldVotersGiveTheProOrOldCommentRow() {
        val withheld = UiCommentRatingData(2, 1, emptyList())
        // Counts of 2 and 1 with an empty voter list mean the voters are withheld, and index 1 is
        // the info row. It asks for PRO when isPro is false and reports an old comment when isPro
        // is true.
        assertEquals(CommentVotesInfoItem(isProRequired = true, isCommentOld = false), withheld.buildItems(isPro = false, isMyComment = false)[1])
        assertEquals(CommentVotesInfoItem(isProRequired = false, isCommentOld = true), withheld.buildItems(isPro = true, isMyComment = false)[1])
        // With zero votes no info row is added, leaving a single item.
        assertEquals(1, UiCommentRatingData(0, 0, emptyList()).buildItems(isPro = false, isMyComment = false).size)
    }
}
