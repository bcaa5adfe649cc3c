/*
 * Turns each UserListAction into the next UserListState for one user list screen. Work such as
 * loading, editing, deleting, saving order, reporting and setting emotions goes out through side
 * effects, and its results come back later as further actions. The reduce method is a single when
 * chain: a matching branch either returns a new state or falls through to the final return of the
 * unchanged state. The screen moves from Loading to Data, Failure or NotFoundOrDeleted, and most
 * editing actions take effect only in Data. Order saving and emotion toggling keep a pending or
 * backup copy inside Data, so late results can be matched or rolled back.
 */
package ru.drarerio.app.ui.userlists.userlist

import app.analytics.DrareRioAnalytics
import kotlinx.collections.immutable.toImmutableList
import app.ui.model.ContentId
import app.ui.model.UserListOrder
import app.ui.model.applySelection
import app.ui.model.toggleEmotion
import app.mvi.Reducer
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.ui.userlists.userlist.UserListState.Data
import ru.drarerio.app.ui.userlists.userlist.UserListState.Data.Tab
import ru.drarerio.app.ui.userlists.userlist.UserListState.Failure
import ru.drarerio.app.ui.userlists.userlist.UserListState.Loading
import ru.drarerio.app.ui.userlists.userlist.UserListState.NotFoundOrDeleted

/**
 * Holds no fields. All screen state arrives as the state argument and leaves as the return value.
 */
object UserListReducer : Reducer<UserListAction, UserListState, UserListEffect, UserListSideEffect> {

    /**
     * sideEffectListener receives work to carry out. eventListener is used only for
     * OpenAuthorization. analytics is handed a block that receives a DrareRioAnalytics.
     */
    override suspend fun reduce(
        action: UserListAction,
        state: UserListState,
        sideEffectListener: (UserListSideEffect) -> Unit,
        eventListener: (UserListEffect) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): UserListState {
        // Only the first matching branch runs. A branch that does not return falls through to the
        // final return state, so the state stays unchanged.
        when {
            action == UserListAction.Close -> {
                // Only requests closing; the state returned is the same one passed in.
                sideEffectListener(UserListSideEffect.Close)
            }

            action is UserListAction.Load -> {
                // false marks a visible load, as opposed to the silent reload sent by SilentUpdate
                // with true.
                sideEffectListener(UserListSideEffect.Load(false))
                // Preview fields are copied so the header can be filled before the data arrives.
                // Each of them is null when no preview was passed.
                return Loading(
                    state.listId,
                    action.listPreview?.title,
                    action.listPreview?.description,
                    action.listPreview?.user,
                    action.listPreview?.emotions?.toImmutableList(),
                )
            }

            // The state is left as it is, so a Data screen stays visible while the reload runs.
            action == UserListAction.SilentUpdate -> {
                sideEffectListener(UserListSideEffect.Load(true))
            }

            action is UserListAction.LoadFailed -> {
                when {
                    // A failed silent update does not replace the state. The error goes out as a
                    // side effect, and the branch falls through to return state.
                    action.bySilentUpdate -> sideEffectListener(
                        UserListSideEffect.SilentUpdateFailed(action.error)
                    )

                    // Only a Loading state carries a preview title and description into Failure;
                    // from any other state both become null.
                    state is Loading -> return Failure(
                        state.listId,
                        action.error,
                        state.title,
                        state.description,
                    )

                    else -> return Failure(
                        state.listId,
                        action.error,
                        null,
                        null,
                    )
                }
            }

            action is UserListAction.LoadSucceeded -> {
                // Tabs are visible only when at least two of the three categories are non-empty.
                // Example: 3 shows, 0 episodes and 2 movies give a count of 2, so true. Only
                // movies gives a count of 1, so false.
                val tabsEnabled = listOf(
                    action.userList.shows.size,
                    action.userList.episodes.size,
                    action.userList.movies.size,
                ).count { it != 0 }.run { this > 1 }
                val showsTabEnabled = action.userList.shows.isNotEmpty()
                val episodesTabEnabled = action.userList.episodes.isNotEmpty()
                val moviesTabEnabled = action.userList.movies.isNotEmpty()
                // Built from the server's item ids. Only a fresh Data takes it as savedOrder; the
                // copy below leaves both savedOrder and unsavedOrder untouched.
                val unsavedOrder = UserListOrder(
                    action.userList.id,
                    action.userList.shows.map { it.id },
                    action.userList.episodes.map { it.id },
                    action.userList.movies.map { it.movie.id },
                )
                // Reloading an existing Data keeps user, menu visibility, pending order, saving
                // flags and report flag. While an emotion request is in flight, the local
                // optimistic emotions are kept and only the backup takes the server value.
                when (state) {
                    is Data -> return state.copy(
                        title = action.userList.title,
                        description = action.userList.description,
                        isPrivate = action.userList.isPrivate,
                        tvShowsCount = action.userList.shows.size,
                        episodesCount = action.userList.episodes.size,
                        moviesCount = action.userList.movies.size,
                        isTabsVisible = tabsEnabled,
                        selectedTab = state.selectedTab?.let {
                            // Re-checks the previously selected tab against the new item counts. A
                            // null selection stays null.
                            findEnabledTab(
                                showsTabEnabled,
                                episodesTabEnabled,
                                moviesTabEnabled,
                                it,
                                state.availableTabs,
                            )
                        },
                        isMyList = action.isMyList,
                        emotions = if (state.isEmotionsLoading) state.emotions else action.userList.emotions,
                        emotionsBackup = action.userList.emotions,
                        isEmotionsLoading = state.isEmotionsLoading,
                    )

                    else -> return Data(
                        listId = state.listId,
                        user = action.userList.user,
                        title = action.userList.title,
                        description = action.userList.description,
                        isPrivate = action.userList.isPrivate,
                        tvShowsCount = action.userList.shows.size,
                        episodesCount = action.userList.episodes.size,
                        moviesCount = action.userList.movies.size,
                        isTabsVisible = tabsEnabled,
                        selectedTab = when {
                            // Picks the first non-empty category in the order shows, episodes,
                            // movies. A list with no items at all falls back to EPISODES.
                            showsTabEnabled -> Tab.TV_SHOWS

                            episodesTabEnabled -> Tab.EPISODES

                            moviesTabEnabled -> Tab.MOVIES

                            else -> Tab.EPISODES
                        },
                        isMenuItemsVisible = action.isMyList,
                        isMyList = action.isMyList,
                        unsavedOrder = null,
                        savedOrder = unsavedOrder,
                        saveOrderError = null,
                        isOrderSaving = false,
                        isReportSending = false,
                        emotions = action.userList.emotions,
                        emotionsBackup = action.userList.emotions,
                        isEmotionsLoading = false,
                    )
                }
            }

            // Keeps only the list id; all loaded content is dropped.
            action == UserListAction.LoadNotFoundOrDeleted -> return NotFoundOrDeleted(state.listId)

            action == UserListAction.DisplayBuyProDialog -> sideEffectListener(UserListSideEffect.DisplayBuyPro)

            action is UserListAction.TabSelected -> {
                when (state) {
                    is Data -> return state.copy(
                        selectedTab = state.availableTabs.getOrNull(action.position),
                    )

                    else -> Unit
                }
            }

            // In Data, Pro users get the delete dialog with the current title and others get the
            // upsell. In any other state the action is ignored.
            action is UserListAction.WantToDeleteList -> {
                when (state) {
                    is Data -> if (action.isPro) {
                        sideEffectListener(
                            UserListSideEffect.OpenDeleteListDialog(action.listId, state.title)
                        )
                    } else {
                        sideEffectListener(UserListSideEffect.DisplayBuyPro)
                    }

                    else -> Unit
                }
            }

            // The id shared comes from the action, not the state, but the share still happens only
            // when Data is shown.
            action is UserListAction.WantToShareList -> {
                when (state) {
                    is Data -> sideEffectListener(UserListSideEffect.ShareList(action.listId))

                    else -> Unit
                }
            }

            action == UserListAction.DeleteListCancel -> {
                sideEffectListener(UserListSideEffect.CancelDeleteList)
            }

            action is UserListAction.DeleteListConfirm -> {
                // Progress is signalled before the delete request is emitted; the result arrives
                // later as DeleteListFailed or DeleteListSucceeded.
                sideEffectListener(UserListSideEffect.ListDeleting)
                sideEffectListener(UserListSideEffect.DeleteList(action.listId))
            }

            action is UserListAction.DeleteListFailed -> {
                sideEffectListener(UserListSideEffect.Failed(action.error))
            }

            action is UserListAction.DeleteListSucceeded -> {
                // The dialog is closed first, then the screen itself.
                sideEffectListener(UserListSideEffect.CloseDeleteListDialog)
                sideEffectListener(UserListSideEffect.Close)
            }

            action is UserListAction.WantToEditList -> {
                when (state) {
                    is Data -> if (action.isPro) {
                        // The edit dialog is prefilled with the title, description and privacy
                        // currently held in Data.
                        sideEffectListener(
                            UserListSideEffect.OpenEditListDialog(
                                action.listId,
                                state.title,
                                state.description,
                                state.isPrivate,
                            )
                        )
                    } else {
                        sideEffectListener(UserListSideEffect.DisplayBuyPro)
                    }

                    else -> Unit
                }
            }

            action == UserListAction.EditListCancel -> {
                sideEffectListener(UserListSideEffect.CancelEditList)
            }

            action is UserListAction.EditListConfirm -> {
                // Same pattern as deletion: progress first, then the request, with the result
                // returned as EditListFailed or EditListSucceeded.
                sideEffectListener(UserListSideEffect.ListEditing)
                sideEffectListener(
                    UserListSideEffect.EditList(
                        action.listId,
                        action.title,
                        action.description,
                        action.isPrivate,
                    )
                )
            }

            action is UserListAction.EditListFailed -> {
                sideEffectListener(UserListSideEffect.Failed(action.error))
            }

            action is UserListAction.EditListSucceeded -> {
                sideEffectListener(UserListSideEffect.CloseEditListDialog)

                // The confirmed values from the action are written straight into Data without a
                // reload. The dialog is closed even when the state is not Data.
                when (state) {
                    is Data -> return state.copy(
                        title = action.title,
                        description = action.description,
                        isPrivate = action.isPrivate,
                    )

                    else -> Unit
                }
            }

            action is UserListAction.SaveOrder -> {
                when (state) {
                    is Data -> when {
                        // Only the owner's list can be reordered. An order whose three lists are
                        // all empty returns the same state and sends nothing.
                        state.isMyList -> when {
                            action.order.episodeOrder.isEmpty() &&
                                    action.order.showOrder.isEmpty() &&
                                    action.order.movieOrder.isEmpty() -> {
                                return state
                            }

                            else -> {
                                sideEffectListener(UserListSideEffect.SaveOrder(action.order))

                                // The new order replaces any earlier pending one. This makes it
                                // the only order that later failures and successes are compared
                                // against.
                                return state.copy(
                                    unsavedOrder = action.order,
                                    saveOrderError = null,
                                    isOrderSaving = true,
                                )
                            }
                        }

                        else -> Unit
                    }

                    else -> Unit
                }
            }

            action is UserListAction.SaveOrderFailure -> {
                when (state) {
                    is Data -> when (state.unsavedOrder) {
                        // The failure counts only when its order equals the current pending one. A
                        // failure for an order that has since been replaced is dropped without
                        // reporting it.
                        action.unsavedOrder -> {
                            sideEffectListener(UserListSideEffect.Failed(action.error))

                            return state.copy(
                                saveOrderError = action.error,
                                isOrderSaving = false,
                            )
                        }

                        else -> Unit
                    }

                    else -> Unit
                }
            }

            action is UserListAction.SaveOrderSuccess -> {
                when (state) {
                    is Data -> {
                        // Example: the user saves A, then B before A returns, so B is pending.
                        // Success(A) does not match B, so B and any error stay, while savedOrder
                        // becomes A. Success(B) then clears both.
                        val unsavedOrder = when (action.savedOrder) {
                            state.unsavedOrder -> null
                            else -> state.unsavedOrder
                        }

                        val savedOrder = action.savedOrder

                        val error = when {
                            action.savedOrder == state.unsavedOrder -> null
                            else -> state.saveOrderError
                        }

                        // isOrderSaving becomes false on every success, whether or not the result
                        // matches the pending order.
                        return state.copy(
                            unsavedOrder = unsavedOrder,
                            savedOrder = savedOrder,
                            saveOrderError = error,
                            isOrderSaving = false,
                        )
                    }

                    else -> Unit
                }
            }

            action == UserListAction.RetrySaveOrder -> {
                when (state) {
                    is Data -> {
                        val unsavedOrder = state.unsavedOrder

                        // Resends only a pending order that has at least one non-empty list.
                        if (unsavedOrder != null &&
                            (unsavedOrder.episodeOrder.isNotEmpty() ||
                                    unsavedOrder.showOrder.isNotEmpty() ||
                                    unsavedOrder.movieOrder.isNotEmpty())
                        ) {
                            sideEffectListener(UserListSideEffect.SaveOrder(unsavedOrder))

                            return state.copy(
                                saveOrderError = null,
                                isOrderSaving = true,
                            )
                        }

                        // With nothing to resend, a generic failure is reported and the stored
                        // error is cleared, while the pending order is kept.
                        sideEffectListener(UserListSideEffect.Failed(DrareRioError.UNKNOWN_ERROR))

                        return state.copy(saveOrderError = null)
                    }

                    else -> Unit
                }
            }

            action is UserListAction.OnSendReportReasons -> {
                when (state) {
                    is Data -> when {
                        // An empty reason list sends nothing and leaves isReportSending unchanged.
                        action.reasons.isEmpty() -> Unit

                        else -> {
                            sideEffectListener(UserListSideEffect.SendReport(action.reasons))
                            return state.copy(isReportSending = true)
                        }
                    }

                    else -> Unit
                }
            }

            action == UserListAction.SendReportSuccess -> {
                // The dialog is shown in any state, but the sending flag is reset only in Data.
                sideEffectListener(UserListSideEffect.DisplayReportWasSentDialog)

                when (state) {
                    is Data -> return state.copy(isReportSending = false)

                    else -> Unit
                }
            }

            action is UserListAction.SendReportFailure -> {
                // Like the success case, the error is shown in any state and the flag is reset
                // only in Data.
                sideEffectListener(UserListSideEffect.Failed(action.error))

                when (state) {
                    is Data -> return state.copy(isReportSending = false)

                    else -> Unit
                }
            }

            action is UserListAction.OnEmotionButtonClick -> {
                when (state) {
                    is Data -> {
                        // Logged for every click in Data, before the authorization check, so
                        // clicks by unauthorized users are also tracked.
                        analytics { logListEvent(action, state, it) }

                        when {
                            action.isAuthorized -> {
                                // Optimistic update: the toggled list is shown at once.
                                // emotionsBackup is left alone so a failure can restore it.
                                val emotions = state.emotions
                                    .toggleEmotion(action.itemId)
                                    .toImmutableList()

                                // The request carries only the ids of the emotions now selected,
                                // not the whole list.
                                sideEffectListener(
                                    UserListSideEffect.SetEmotions(
                                        emotions
                                            // Filter selected emotions.
                                            .filter { it.isSelected }
                                            // Get ids.
                                            .map { it.id },
                                    )
                                )

                                return state.copy(
                                    emotions = emotions,
                                    isEmotionsLoading = true,
                                )
                            }

                            else -> eventListener(UserListEffect.OpenAuthorization)
                        }
                    }

                    else -> Unit
                }
            }

            action is UserListAction.OnSetEmotionsFailure -> {
                when (state) {
                    is Data -> return state.copy(
                        emotions = state.emotionsBackup,
                        isEmotionsLoading = false,
                    )

                    else -> Unit
                }
            }

            action is UserListAction.OnSetEmotionsSuccess -> {
                when (state) {
                    is Data -> return state.copy(
                        emotionsBackup = state.emotions.applySelection(action.selectedIds).toImmutableList(),
                        isEmotionsLoading = false,
                    )

                    else -> Unit
                }
            }
        }

        // Reached by every branch that does not return, and by any action no branch matches.
        return state
    }

    /**
     * Maps a tab to its category flag. The when has no else branch, so it covers every Tab entry.
     */
    private fun isTabEnabled(
        showsTabEnabled: Boolean,
        episodesTabEnabled: Boolean,
        moviesTabEnabled: Boolean,
        tab: Tab,
    ): Boolean = when (tab) {
        Tab.TV_SHOWS -> showsTabEnabled

        Tab.EPISODES -> episodesTabEnabled

        Tab.MOVIES -> moviesTabEnabled
    }

    /**
     * Keeps [tab] if it is still enabled, otherwise picks the first enabled tab,
     * searching from the end when [tab] is the first available one.
     */
    private fun findEnabledTab(
        showsTabEnabled: Boolean,
        episodesTabEnabled: Boolean,
        moviesTabEnabled: Boolean,
        tab: Tab,
        availableTabs: List<Tab>,
    ): Tab? {
        // When the lost tab was the first available tab, entries are searched in reverse, so the
        // result is the enabled tab latest in entry order. Otherwise the earliest enabled entry
        // wins.
        fun findByTabsOrderWithoutDisabledTab(
            selectedTab: Tab,
        ): Tab? {
            // availableTabs.first() would throw on an empty list. The isEmpty branch below is
            // checked before this helper can run.
            val tabs = when (availableTabs.first()) {
                selectedTab -> Tab.entries.asReversed()

                else -> Tab.entries
            }

            return tabs.find {
                isTabEnabled(showsTabEnabled, episodesTabEnabled, moviesTabEnabled, it)
            }
        }

        fun findNextAvailableTab(): Tab? {
            return findByTabsOrderWithoutDisabledTab(tab)
        }

        return when {
            // This branch must stay ahead of the others, because the search helper needs a
            // non-empty availableTabs.
            availableTabs.isEmpty() -> null

            // A tab whose category still has items is kept. When the search finds no enabled tab,
            // the old tab is kept as well.
            isTabEnabled(showsTabEnabled, episodesTabEnabled, moviesTabEnabled, tab) -> tab

            Tab.entries.size == 1 -> tab

            else -> findNextAvailableTab() ?: tab
        }
    }

    private fun logListEvent(
        action: UserListAction.OnEmotionButtonClick,
        state: Data,
        analytics: DrareRioAnalytics,
    ) {
        // Tracks the clicked emotion against a ContentId of type LIST built from the state's list
        // id, together with whether the click selects it.
        analytics.analytics.trackEmotionSelect(
            action.itemId,
            ContentId(state.listId, ContentId.ContentType.LIST),
            action.isSelect,
            false,
        )
    }
}
