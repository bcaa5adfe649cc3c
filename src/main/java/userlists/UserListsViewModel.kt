/*
 * UI calls become UserListsAction dispatches, and FenriViaReducer folds them into FenriViaState,
 * starting at Idle. Each side effect the reducer produces returns through handleSideEffect. A side
 * effect either emits a one-shot UserListAction event through sendEvent, or runs an interactor or
 * API call whose outcome is dispatched back as a new action. initialize starts this loop by
 * dispatching a Load with true and registering handleSideEffect. Several entry points read
 * preferences.isPro when they are called and put it in the action, so the reducer can branch on
 * it.
 */
package userlists

import app.analytics.DrareRioAnalytics
import app.domain2.DeleteUserListInteractor
import app.domain2.GetUserListsInteractor
import app.mvi.BaseViewModel
import app.network.SettingsStore
import api.UserListApi
import app.result.Failure
import app.result.Success
import app.fenrivia.effect.FenriViaSideEffect
import app.fenrivia.reducer.FenriViaReducer
import app.fenrivia.state.FenriViaState
import app.ui.model.ListItem
import app.ui.model.UserListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.list.actions.ListAction as UserListAction
import listaction.ListAction as UserListsAction

/**
 * MVI view model. Actions go through FenriViaReducer starting from UserListsState.Initial, and
 * every resulting side effect is routed through handleSideEffect. The login may be null and is
 * passed through unchanged to loads and opened lists.
 */
class UserListsViewModel constructor(private val login: String?,
                                     private val getUserListsInteractor: GetUserListsInteractor,
                                     private val deleteUserListInteractor: DeleteUserListInteractor,
                                     private val analytics: DrareRioAnalytics,
                                     private val preferences: SettingsStore,
                                     private val apiUserListRepository: UserListApi
) : BaseViewModel<UserListsAction, FenriViaState, UserListAction, FenriViaSideEffect>(
    FenriViaReducer(),
    FenriViaState.Idle) {

    /**
     * Silently reloads the lists on every refresh.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        // Uses the constructor login, possibly null, so a silent refresh reloads the same
        // profile's lists.
        dispatch(UserListsAction.SilentUpdate(login))
    }

    /**
     * Reached for the ShowBuyProDialog effect. hideLoading, hideDialog and onRetryClicked emit the
     * same DisplayBuyProDialog event; only onRetryClicked also logs analytics.
     */
    private fun showLoading() {
        sendEvent(
            UserListAction.DisplayBuyProDialog
        )
    }

    /**
     * Reached for ShowError and sends the error with flag true. showNonFatalError sends the same
     * event type with false, for ShowLoadError.
     */
    private fun showError(error: GenericError) {
        sendEvent(
            UserListAction.Error(error, true)
        )
    }

    /**
     * Runs the interactor on Dispatchers.IO and dispatches its result from there. Each returned
     * list becomes a UserList with two nulls, ListAddState.NONE and false, and result.isMyProfile
     * fills two slots. That flag is also passed to LoadSuccess. A failure dispatches LoadFailed
     * carrying the interactor's error.
     */
    private suspend fun handleLoadSideEffect(effect: FenriViaSideEffect.LoadItems) {
        withContext(Dispatchers.IO) {
            // The login and the effect's isFromCache flag are passed unchanged into the interactor
            // input.
            when (val result = getUserListsInteractor(GetUserListsInteractor.InputData(login, effect.isFromCache))) {
                is GetUserListsInteractor.GetUserListsOutput.Success -> dispatch(
                    UserListsAction.LoadSuccess(
                        result.userLists.map { UserListState.UserList(
                            it.id,
                            it.title,
                            it.description,
                            null,
                            null,
                            it.isPrivate,
                            result.isMyProfile,
                            result.isMyProfile,
                            UserListState.ListAddState.NONE,
                            false,
                        ) },
                        result.isMyProfile
                    )
                )
                is GetUserListsInteractor.GetUserListsOutput.Failure -> dispatch(UserListsAction.LoadFailed(result.error))
            }
        }
    }

    private fun showNonFatalError(error: GenericError) {
        sendEvent(
            UserListAction.Error(
                error,
                false
            )
        )
    }

    /**
     * Handles the ShowCreateList effect: logs analytics, then asks the UI to open the create
     * dialog.
     */
    private fun openCreateList() {
        analytics.logExit()
        sendEvent(UserListAction.OpenCreateListDialog)
    }

    /**
     * Handles the OpenListActions effect. isPro is the value carried in the effect, not a fresh
     * read of preferences.
     */
    private fun openProGate(
        listId: Int,
        isPro: Boolean
    ) {
        analytics.logDownloadDone()
        sendEvent(
            UserListAction.OpenListActions(
                listId,
                isPro
            )
        )
    }

    /**
     * Handles ConfirmDeleteList by emitting OpenDeleteListDialog with the list id and title.
     */
    private fun openEditList(
        listId: Int,
        title: String
    ) {
        analytics.logSearchStarted()
        sendEvent(
            UserListAction.OpenDeleteListDialog(
                listId,
                title
            )
        )
    }

    /**
     * Handles the UpdateList effect. The description may be null and is forwarded as is.
     */
    private fun editListDetails(
        listId: Int,
        title: String,
        description: String?,
        isPrivate: Boolean
    ) {
        analytics.logDrawerClosed()
        sendEvent(
            UserListAction.OpenUpdateListDialog(
                listId,
                title,
                description,
                isPrivate
            )
        )
    }

    /**
     * The login parameter shadows the property, so the login carried by the OpenList effect is
     * used here.
     */
    private fun shareList(
        login: String?,
        listId: Int,
        title: String?,
        description: String?
    ) {
        sendEvent(
            UserListAction.OpenList(
                login,
                listId,
                title,
                description
            )
        )
    }

    private fun hideLoading() {
        sendEvent(UserListAction.DisplayBuyProDialog)
    }

    /**
     * Handles the CloseScreen effect by emitting the Close event.
     */
    private fun showEmptyState() {
        sendEvent(UserListAction.Close)
    }

    /**
     * Handles the DeleteList effect. Unlike load and save, this call is not moved to
     * Dispatchers.IO. Both outcomes carry listId so the reducer can match them to the pending
     * delete.
     */
    private suspend fun deleteList(listId: Int) {
        analytics.logPauseEvent()
        when (val result = deleteUserListInteractor(DeleteUserListInteractor.InputData(listId))) {
            is DeleteUserListInteractor.Result.Success -> dispatch(
                UserListsAction.DeleteListSucceeded(
                    listId
                )
            )
            is DeleteUserListInteractor.Result.Failure -> dispatch(
                UserListsAction.DeleteListFailed(
                    listId,
                    result.error
                )
            )
        }
    }

    private fun onRetryClicked() {
        analytics.logMoreMenu()
        sendEvent(
            UserListAction.DisplayBuyProDialog
        )
    }

    /**
     * Handles PersistOrder on Dispatchers.IO. Both outcomes echo effect.ids, letting the reducer
     * tie the result to the order it tried to save.
     */
    private suspend fun handleSaveOrderSideEffect(effect: FenriViaSideEffect.PersistOrder) {
        withContext(Dispatchers.IO) {
            when (val result = apiUserListRepository.saveListsOrder(effect.ids)) {
                is Success -> dispatch(
                    UserListsAction.SaveOrderSuccess(effect.ids)
                )
                is Failure -> dispatch(
                    UserListsAction.SaveOrderFailure(effect.ids, result.error)
                )
            }
        }
    }

    private fun hideDialog() = sendEvent(UserListAction.DisplayBuyProDialog)

    fun requestCreate() = dispatch(UserListsAction.Close)

    fun onInfoClicked() = dispatch(UserListsAction.DisplayBuyProDialog)

    /**
     * Feeds the result of a completed create dialog into the reducer. updateListDetails does the
     * same for an update.
     */
    fun onCreateList(listId: Int, title: String, description: String, isPrivate: Boolean) = dispatch(
        UserListsAction.CreateListSucceeded(
            listId,
            title,
            description,
            isPrivate
        )
    )

    fun onItemClicked(listId: Int) = dispatch(UserListsAction.DeleteListConfirm(listId))

    /**
     * This and the next three entry points read preferences.isPro at call time and embed it in the
     * action, leaving the pro check to the reducer.
     */
    fun onShareClicked(listId: Int) = dispatch(
        UserListsAction.WantToDeleteList(
            listId,
            preferences.isPro
        )
    )

    fun onDeleteClicked(listId: Int) = dispatch(
        UserListsAction.OpenListActions(
            listId,
            preferences.isPro
        )
    )

    fun onPremiumClicked() = dispatch(
        UserListsAction.WantToCreateList(
            preferences.isPro
        )
    )

    fun onVisibilityToggled(listId: Int) = dispatch(
        UserListsAction.WantToUpdateList(
            listId,
            preferences.isPro
        )
    )

    fun updateListDetails(listId: Int, title: String, description: String, isPrivate: Boolean) = dispatch(
        UserListsAction.UpdateListSucceeded(
            listId,
            title,
            description,
            isPrivate
        )
    )

    /**
     * Passes the whole reordered list exactly as the UI supplies it.
     */
    fun onReorder(listWithNewOrder: List<ListItem>) = dispatch(
        UserListsAction.SaveOrder(
            listWithNewOrder
        )
    )

    /**
     * Returns isPro unchanged. Only when it is false does this also dispatch DisplayBuyProDialog;
     * when true, nothing is dispatched.
     */
    fun checkPremium(): Boolean = preferences.isPro.also {
        if (it) return@also
        dispatch(UserListsAction.DisplayBuyProDialog)
    }

    /**
     * Allows a move only between two UserList items. Example: from 2 to 5 with both items UserList
     * gives (2, 5). If either item is another kind of ListItem, it gives (2, 2), meaning the item
     * stays put. Equal positions are returned unchanged before any type check.
     */
    fun computeMove(
        fromPosition: Int,
        toPosition: Int,
        fromItem: ListItem,
        toItem: ListItem
    ): Pair<Int, Int> {
        if (fromPosition == toPosition) return fromPosition to toPosition
        val globalCheck = fromItem is UserListState.UserList && toItem is UserListState.UserList
        return if (globalCheck) {
            fromPosition to toPosition
        } else fromPosition to fromPosition
    }

    /**
     * The base initialization runs first. The first load uses true as its second argument, while
     * openLists and openOwnLists pass false. The trailing lambda invokes what it receives with
     * analytics.
     */
    override fun initialize() {
        super.initialize()
        initialize(
            UserListsAction.Load(
                login,
                true
            ),
            ::handleSideEffect
        ) { it(analytics) }
    }

    /**
     * Maps each side effect to exactly one handler. It is suspend because load, delete and order
     * saving suspend. Several UI effects map to the same DisplayBuyProDialog event.
     */
    private suspend fun handleSideEffect(
        sideEffect: FenriViaSideEffect
    ) = when (sideEffect) {
        is FenriViaSideEffect.LoadItems -> handleLoadSideEffect(sideEffect)
        FenriViaSideEffect.CloseScreen -> showEmptyState()
        FenriViaSideEffect.ShowBuyProDialog -> showLoading()
        is FenriViaSideEffect.ShowError -> showError(sideEffect.error)
        is FenriViaSideEffect.ShowLoadError -> showNonFatalError(sideEffect.error)
        FenriViaSideEffect.ShowCreateListBuyPro -> onRetryClicked()
        FenriViaSideEffect.ShowCreateList -> openCreateList()
        is FenriViaSideEffect.OpenList -> shareList(
            sideEffect.login,
            sideEffect.listId,
            sideEffect.title,
            sideEffect.description
        )
        is FenriViaSideEffect.OpenListActions -> openProGate(sideEffect.listId, sideEffect.isPro)
        is FenriViaSideEffect.ConfirmDeleteList -> openEditList(sideEffect.listId, sideEffect.title)
        is FenriViaSideEffect.UpdateList -> editListDetails(
            sideEffect.listId,
            sideEffect.title,
            sideEffect.description,
            sideEffect.isPrivate
        )
        FenriViaSideEffect.ShowDeleteListBuyPro -> hideDialog()
        FenriViaSideEffect.ShowUpdateListBuyPro -> hideLoading()
        is FenriViaSideEffect.DeleteList -> deleteList(sideEffect.listId)
        is FenriViaSideEffect.PersistOrder -> handleSaveOrderSideEffect(sideEffect)
    }

    /**
     * Has the same dispatch as openLists: a Load for the same login with false.
     */
    fun openOwnLists() = dispatch(
        UserListsAction.Load(
            login,
            false
        )
    )
    fun openLists() = dispatch(
        UserListsAction.Load(
            login,
            false
        )
    )

    /**
     * Uses the view model's own login, unlike shareList, which takes the login from the effect.
     */
    fun requestShare(
        listId: Int,
        title: String?,
        description: String?
    ) = dispatch(
        UserListsAction.OpenList(
            login,
            listId,
            title,
            description
        )
    )

    /**
     * Dispatches SaveOrder with an empty list.
     */
    fun resetOrder() = dispatch(
        UserListsAction.SaveOrder(
            emptyList()
        )
    )
}
