/*
 * Drives UserListReducer.reduce directly, with no view, starting from the Data state that data()
 * builds. Each call returns the next state plus the side effects and events the reducer emitted.
 * Calls are independent, so a case with several steps passes the state returned by one call into
 * the next. The order test does this from SaveOrder, through the failure, to the retry.
 */
package ru.drarerio.app.ui.userlists.userlist

import app.ui.model.UserListOrder
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError

/**
 * One user list: deleting and editing need PRO, an unauthorized emotion tap asks to sign in, and
 * only the owner's list saves a new order, keeping it for a retry when the save fails.
 */
class UserListReducerTest {

    /**
     * Fixture for list 7, titled "Mine", with two TV shows and one movie. isMyList sets both
     * isMyList and isMenuItemsVisible. No order is pending, saved or failed, which is the starting
     * point the order test relies on.
     */
    private fun data(isMyList: Boolean = true) = UserListState.Data(
        listId = 7, user = null, title = "Mine", description = null, isPrivate = false,
        tvShowsCount = 2, episodesCount = 0, moviesCount = 1, isTabsVisible = true,
        selectedTab = UserListState.Data.Tab.TV_SHOWS, isMenuItemsVisible = isMyList,
        unsavedOrder = null, savedOrder = null, saveOrderError = null, isOrderSaving = false,
        isReportSending = false, isMyList = isMyList, emotions = persistentListOf(),
        emotionsBackup = persistentListOf(), isEmotionsLoading = false,
    )

    /**
     * One reduction: the state returned, plus the side effects and events in the order the reducer
     * emitted them.
     */
    private class Outcome(val state: UserListState, val effects: List<UserListSideEffect>, val events: List<UserListEffect>)

    private fun reduce(action: UserListAction, state: UserListState): Outcome {
        val effects = mutableListOf<UserListSideEffect>()
        val events = mutableListOf<UserListEffect>()
        // reduce suspends, so runBlocking waits for it. The first callback collects side effects,
        // the second collects events, and the third is ignored.
        val next = runBlocking { UserListReducer.reduce(action, state, { effects += it }, { events += it }, { }) }
        return Outcome(next, effects, events)
    }

    @Test
    fun deletingAndEditingNeedPro() {
        // With the boolean false, the only side effect is DisplayBuyPro. With true, the delete
        // dialog gets the id and the title "Mine" from the state.
        assertEquals(listOf(UserListSideEffect.DisplayBuyPro), reduce(UserListAction.WantToDeleteList(7, false), data()).effects)
        assertEquals(listOf(UserListSideEffect.OpenDeleteListDialog(7, "Mine")), reduce(UserListAction.WantToDeleteList(7, true), data()).effects)
        assertEquals(
            listOf(UserListSideEffect.OpenEditListDialog(7, "Mine", null, false)),
            reduce(UserListAction.WantToEditList(7, true), data()).effects,
        )
    }

    @Test
    fun anUnauthorizedEmotionTapAsksToSignIn() {
        // These arguments reach the sign-in branch, which is reported through the events callback
        // while the side-effect list stays empty.
        val outcome = reduce(UserListAction.OnEmotionButtonClick(1, true, false), data())
        assertEquals(listOf(UserListEffect.OpenAuthorization), outcome.events)
        assertEquals(emptyList<UserListSideEffect>(), outcome.effects)
    }

    @Test
    fun onlyTheOwnersListSavesAnOrderAndAFailedSaveCanBeRetried() {
        val order = UserListOrder(7, listOf(2, 1), emptyList(), emptyList())
        // When isMyList is false, the reducer emits nothing for SaveOrder.
        assertEquals(emptyList<UserListSideEffect>(), reduce(UserListAction.SaveOrder(order), data(isMyList = false)).effects)

        val saving = reduce(UserListAction.SaveOrder(order), data())
        assertEquals(listOf(UserListSideEffect.SaveOrder(order)), saving.effects)
        assertTrue((saving.state as UserListState.Data).isOrderSaving)

        // The failure is applied to the state returned by the save, so isOrderSaving was true
        // going in. The error lands in saveOrderError.
        val failed = reduce(UserListAction.SaveOrderFailure(order, DrareRioError.UNKNOWN_ERROR), saving.state)
        assertEquals(DrareRioError.UNKNOWN_ERROR, (failed.state as UserListState.Data).saveOrderError)
        // RetrySaveOrder carries no order, yet the resent effect holds the same order, so the
        // failed order must be kept in the state.
        assertEquals(listOf(UserListSideEffect.SaveOrder(order)), reduce(UserListAction.RetrySaveOrder, failed.state).effects)
    }

    @Test
    fun aMissingListShowsNotFound() {
        // The whole Data state is replaced, and the new state keeps only the list id 7.
        assertEquals(UserListState.NotFoundOrDeleted(7), reduce(UserListAction.LoadNotFoundOrDeleted, data()).state)
    }
}
