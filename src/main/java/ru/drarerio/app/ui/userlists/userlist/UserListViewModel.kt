/*
 * Runs one user list screen through an action, reducer and side-effect loop. Public methods turn
 * UI input into UserListAction values, and UserListReducer turns those into new state and
 * UserListSideEffect values. handleSideEffect then either sends a one-shot UserListEffect to the
 * UI or does suspend work through the interactors and repositories. Every result of that work
 * comes back as another action, so state only changes in the reducer. Emotion saves are the
 * exception in timing: they are debounced on a separate coroutine scope, guarded by a mutex.
 */
package ru.drarerio.app.ui.userlists.userlist

import app.analytics.DrareRioAnalytics
import api.EntityApi as Entity
import app.env.ActivityApi
import app.domain2.DeleteUserListInteractor
import app.domain2.EditUserListInteractor
import app.domain2.GetUserListInteractor
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.repository.UserListRepository
import app.profile.UserListOrderLocalRepository
import app.ui.model.ListPreview
import app.mvi.BaseViewModel
import app.model.ReportReason
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import app.network.SettingsStore

class UserListViewModel(
    private val login: String?,
    private val listId: Int,
    private val listPreview: ListPreview?,
    private val getUserListInteractor: GetUserListInteractor,
    private val deleteUserListInteractor: DeleteUserListInteractor,
    private val editUserListInteractor: EditUserListInteractor,
    private val analytics: DrareRioAnalytics,
    private val userListOrderLocalRepository: UserListOrderLocalRepository,
    private val preferences: SettingsStore,
    private val userListRepository: UserListRepository,
    private val entityRepository: ActivityApi,
) : BaseViewModel<UserListAction, UserListState, UserListEffect, UserListSideEffect>(
    UserListReducer,
    UserListState.Loading(
        listId = listId,
        title = listPreview?.title,
        description = listPreview?.description,
        user = listPreview?.user,
        emotions = listPreview?.emotions?.toImmutableList(),
    ),
) {
    /**
     * Holds the pending emotion save; each new SetEmotions cancels and replaces it, so only the
     * latest selection is sent.
     */
    private var reloadJob: Job? = null
    /**
     * The refresh callback goes through dispatch rather than calling the loader directly, so a
     * silent refresh passes through the reducer like any other action.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        dispatch(UserListAction.SilentUpdate)
    } 

    /**
     * Serializes the cancel-then-launch on reloadJob, so two SetEmotions handled at the same time
     * cannot both leave a job running.
     */
    private val mutex = Mutex()

    /**
     * Separate from viewModelScope, with a SupervisorJob, so a failing emotion save does not
     * cancel the scope or later saves.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // region lifecycle

    override fun initialize() {
        super.initialize()
        // The initial Load carries the preview; side effects are routed to handleSideEffect, and
        // analytics calls are run against the injected analytics object.
        initialize(
            initialAction = UserListAction.Load(listPreview),
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) }
        )
        // Every non-null locally stored order for this list becomes a SaveOrder action, and null
        // emissions are skipped; collection stops when viewModelScope ends.
        userListOrderLocalRepository.getUserListLocalOrderByListId(listId).onEach { order ->
            order?.let {
                dispatch(UserListAction.SaveOrder(it))
            }
        }.launchIn(viewModelScope)
    }

    // endregion

    // region side effects

    private suspend fun handleSideEffect(sideEffect: UserListSideEffect) {
        // Maps each side effect to exactly one handler. The plain handlers only forward a UI
        // effect, while the suspend ones do I/O and report back through dispatch.
        when (sideEffect) {
            is UserListSideEffect.Load -> handleLoadSideEffect(
                isSilent = sideEffect.bySilentUpdate
            )
            is UserListSideEffect.EditList -> handleEditListSideEffect(
                listId = sideEffect.listId,
                title = sideEffect.title,
                description = sideEffect.description,
                isPrivate = sideEffect.isPrivate
            )

            is UserListSideEffect.ShareList -> handleOpenListSideEffect(sideEffect.listId)
            is UserListSideEffect.DeleteList -> handleDeleteListSideEffect(sideEffect.listId)

            is UserListSideEffect.OpenDeleteListDialog -> handleOpenDeleteDialogSideEffect(
                listId = sideEffect.listId,
                title = sideEffect.title
            )

            is UserListSideEffect.OpenEditListDialog -> handleSaveListSideEffect(
                listId = sideEffect.listId,
                title = sideEffect.title,
                description = sideEffect.description,
                isPrivate = sideEffect.isPrivate
            )

            UserListSideEffect.ListDeleting -> handleHideSideEffect()
            UserListSideEffect.ListEditing -> handleRefreshSideEffect()
            is UserListSideEffect.Failed -> handleNetworkErrorSideEffect(error = sideEffect.error)
            UserListSideEffect.DisplayBuyPro -> handleShowSideEffect()
            is UserListSideEffect.SilentUpdateFailed -> handleLoadErrorSideEffect(
                error = sideEffect.error
            )
            UserListSideEffect.Close -> handleCloseSideEffect()

            // These close and cancel branches only forward a dialog-closing effect; two of them
            // also log analytics first.
            UserListSideEffect.CloseEditListDialog -> handleRetrySideEffect()
            UserListSideEffect.CloseDeleteListDialog -> handleDismissSideEffect()
            UserListSideEffect.CancelDeleteList -> handleOpenPreviewSideEffect()
            UserListSideEffect.CancelEditList -> handleCancelSideEffect()
            is UserListSideEffect.SaveOrder -> handleSaveOrderSideEffect(sideEffect)
            is UserListSideEffect.DisplayReportWasSentDialog -> handleNavigateSideEffect(sideEffect)
            is UserListSideEffect.SendReport -> handleSendReportSideEffect(sideEffect)
            is UserListSideEffect.SetEmotions -> handleSetEmotionsSideEffect(sideEffect)
        }
    }

    private fun handleOpenPreviewSideEffect() {
        analytics.logUpdateDone()
        sendEvent(UserListEffect.CloseDeleteListDialog)
    }

    private fun handleCancelSideEffect() {
        analytics.logVisible()
        sendEvent(UserListEffect.CloseEditListDialog)
    }

    private fun handleDismissSideEffect() {
        sendEvent(UserListEffect.CloseDeleteListDialog)
    }

    private fun handleRetrySideEffect() {
        sendEvent(UserListEffect.CloseEditListDialog)
    }

    private fun handleCloseSideEffect() {
        sendEvent(UserListEffect.Close)
    }

    private suspend fun handleDeleteListSideEffect(listId: Int) {
        analytics.logPauseEvent()
        // The outcome is reported back with the same listId, and the failure keeps the
        // interactor's error for the reducer.
        when (val result = deleteUserListInteractor(DeleteUserListInteractor.InputData(listId))) {
            is DeleteUserListInteractor.Result.Success -> {
                dispatch(UserListAction.DeleteListSucceeded(listId))
            }
            is DeleteUserListInteractor.Result.Failure -> {
                dispatch(
                    UserListAction.DeleteListFailed(
                        listId = listId,
                        error = result.error
                    )
                )
            }
        }
    }

    private fun handleShowSideEffect() {
        sendEvent(UserListEffect.DisplayBuyProDialog)
    }

    private suspend fun handleNavigateSideEffect(sideEffect: UserListSideEffect.DisplayReportWasSentDialog) {
        sendEvent(UserListEffect.DisplayReportWasSentDialog)
    }

    private suspend fun handleEditListSideEffect(
        listId: Int,
        title: String,
        description: String?,
        isPrivate: Boolean
    ) {
        analytics.logFavoriteAdded()
        // On success the submitted title, description and privacy flag are echoed back in
        // EditListSucceeded, so the reducer can update the state without a reload.
        val result = editUserListInteractor(
            params = EditUserListInteractor.EditUserListParams.Edit(
                listId = listId,
                title = title,
                isPrivate = isPrivate,
                description = description,
            )
        )
        when (result) {
            is EditUserListInteractor.EditUserListResult.Success -> {
                dispatch(
                    UserListAction.EditListSucceeded(
                        listId = listId,
                        title = title,
                        description = description,
                        isPrivate = isPrivate
                    )
                )
            }
            is EditUserListInteractor.EditUserListResult.Failure -> {
                dispatch(
                    UserListAction.EditListFailed(
                        listId = listId,
                        error = result.error

                    )
                )
            }
        }
    }

    private fun handleNetworkErrorSideEffect(error: GenericError) {
        sendEvent(UserListEffect.Error(error))
    }

    private fun handleLoadErrorSideEffect(error: GenericError) {
        sendEvent(UserListEffect.SilentUpdateError(error))
    }

    private fun handleHideSideEffect() {
        sendEvent(UserListEffect.ListDeleting)
    }

    private fun handleRefreshSideEffect() {
        sendEvent(UserListEffect.ListEditing)
    }

    private suspend fun handleLoadSideEffect(isSilent: Boolean) {
        // Both requests start at once as children of this scope. Emotions are awaited first, so an
        // emotions error is reported even if the list request would have succeeded.
        coroutineScope {
            val emotionsDeferred = async { entityRepository.getEntityRelations(listId, Entity.EntityType.LIST) }

            val listDeferred = async {
                getUserListInteractor(GetUserListInteractor.InputData(login, listId))
            }

            val emotionsResult = emotionsDeferred.await()
            val emotions = when (emotionsResult) {
                is Success -> {
                    emotionsResult.data
                }
                is Failure -> {
                    // NOT_FOUND means the list has no emotions and becomes an empty list; any
                    // other error fails the whole load. isSilent is forwarded so the reducer can
                    // treat a silent refresh differently.
                    if (emotionsResult.error != DrareRioError.NOT_FOUND) {
                        dispatch(UserListAction.LoadFailed(emotionsResult.error, isSilent))
                        // Leaves the block early, but coroutineScope still waits for listDeferred
                        // to finish; its result is then ignored.
                        return@coroutineScope
                    } else {
                        emptyList()
                    }
                }
            }

            when (val result = listDeferred.await()) {
                is GetUserListInteractor.GetUserListResult.Failure -> {
                    dispatch(UserListAction.LoadFailed(result.error, isSilent))
                }
                is GetUserListInteractor.GetUserListResult.Success -> {
                    // userList is a flow, so this collect suspends for as long as it emits. Each
                    // non-null emission dispatches a fresh LoadSucceeded with the once-fetched
                    // emotions merged in. For example, three emissions (one of them null) give two
                    // LoadSucceeded actions with the same emotions.
                    result.userList.collect { userList ->
                        userList?.let {
                            dispatch(
                                UserListAction.LoadSucceeded(
                                    it.copy(emotions = emotions.toImmutableList()),
                                    result.isMyList
                                )
                            )
                        }
                    }
                }
                is GetUserListInteractor.GetUserListResult.NotFoundOrDeleted -> {
                    dispatch(UserListAction.LoadNotFoundOrDeleted)
                }
            }
        }
    }

    private fun handleOpenDeleteDialogSideEffect(listId: Int, title: String) {
        analytics.logSearchStarted()
        sendEvent(UserListEffect.OpenDeleteListDialog(listId, title))
    }

    private fun handleSaveListSideEffect(
        listId: Int,
        title: String,
        description: String?,
        isPrivate: Boolean
    ) {
        analytics.logDrawerClosed()
        sendEvent(UserListEffect.OpenEditListDialog(listId, title, description, isPrivate))
    }

    private suspend fun handleSaveOrderSideEffect(sideEffect: UserListSideEffect.SaveOrder) {
        // Always uses the view model's listId with the order from the side effect; both outcomes
        // carry that order, so the reducer learns exactly which order was or was not stored.
        when (val result = editUserListInteractor(
            EditUserListInteractor.EditUserListParams.SaveOrder(
                listId = listId,
                order = sideEffect.order
            )
        )) {
            is EditUserListInteractor.EditUserListResult.Failure -> {
                dispatch(
                    UserListAction.SaveOrderFailure(
                        unsavedOrder = sideEffect.order,
                        error = result.error
                    )
                )
            }
            is EditUserListInteractor.EditUserListResult.Success -> {
                dispatch(
                    UserListAction.SaveOrderSuccess(
                        savedOrder = sideEffect.order
                    )
                )
            }
        }
    }

    private suspend fun handleSendReportSideEffect(sideEffect: UserListSideEffect.SendReport) {
        // Sends the chosen reasons for this list; the result is reduced to a success action or a
        // failure action with the error.
        when (val result = userListRepository.sendReport(listId, sideEffect.reasons)) {
            is Failure -> {
                dispatch(
                    action = UserListAction.SendReportFailure(
                        error = result.error
                    )
                )
            }
            is Success -> {
                dispatch(
                    action = UserListAction.SendReportSuccess
                )
            }
        }
    }

    private suspend fun handleSetEmotionsSideEffect(sideEffect: UserListSideEffect.SetEmotions) {
        // withLock only covers cancelling the old job and launching the new one; launch returns at
        // once, so the network call runs outside the lock.
        supervisorScope {
            mutex.withLock {
                reloadJob?.cancel()
                reloadJob = scope.launch {
                    // Debounce window. Taps at 0 ms and 300 ms: the first job is cancelled while
                    // still delaying, and only the second selection is sent, at about 800 ms. A
                    // job already past the delay is only stopped if setEmotions reaches a
                    // cancellable suspension point.
                    delay(500L)
                    when (val result = entityRepository.setEmotions(
                        entityId = listId,
                        entityType = Entity.EntityType.LIST,
                        emotionIds = sideEffect.emotionIds
                    )) {
                        is Success -> {
                            // On success the sent ids are echoed back; on failure only the error
                            // is reported.
                            dispatch(UserListAction.OnSetEmotionsSuccess(sideEffect.emotionIds))
                        }
                        is Failure -> {
                            dispatch(UserListAction.OnSetEmotionsFailure(result.error))
                        }
                    }
                }
            }
        }
    }

    private fun handleOpenListSideEffect(id: Int) {
        // Logs the list id, then asks the UI to share that id.
        analytics.logListOpened(id)
        sendEvent(
            UserListEffect.Share(id)
        )
    }

    // endregion

    // region actions

    fun onBackClick() {
        // Back is routed through the reducer; the UI is told to close only via the Close side
        // effect.
        dispatch(
            UserListAction.Close
        )
    }

    fun onDeleteCancelled() {
        dispatch(
            UserListAction.DeleteListCancel
        )
    }

    fun onDeleteConfirmed(listId: Int) {
        dispatch(
            UserListAction.DeleteListConfirm(listId)
        )
    }

    /**
     * Re-runs the full, non-silent Load with the original preview, the same action initialize
     * starts with.
     */
    fun onActionButtonClick() {
        dispatch(
            UserListAction.Load(listPreview)
        )
    }

    fun setEmotion(itemId: Int, selected: Boolean) {
        // The authorization flag is read at click time, so the reducer decides whether a
        // signed-out user can select an emotion.
        dispatch(
            UserListAction.OnEmotionButtonClick(
                itemId = itemId,
                isSelect = selected,
                isAuthorized = preferences.isAuthorized
            )
        )
    }

    fun onDeleteClick() {
        // isPro is read from settings on each click; the reducer can answer with DisplayBuyPro
        // instead of opening the delete dialog.
        dispatch(
            UserListAction.WantToDeleteList(
                listId = listId,
                isPro = preferences.isPro
            )
        )
    }

    fun onEditClick() {
        // Same pro check as delete, but leading to the edit dialog.
        dispatch(
            UserListAction.WantToEditList(
                listId = listId,
                isPro = preferences.isPro
            )
        )
    }

    fun onShareClick() {
        // Sharing always uses this screen's listId; the share side effect logs it before sending
        // Share.
        dispatch(
            UserListAction.WantToShareList(
                listId = listId
            )
        )
    }

    fun onRetrySyncClick() {
        // Asks the reducer to retry storing the list order.
        dispatch(
            action = UserListAction.RetrySaveOrder
        )
    }

    fun applyFilter(reasons: List<ReportReason>) {
        // The selected report reasons go to the reducer, which can then produce the SendReport
        // side effect.
        dispatch(
            action = UserListAction.OnSendReportReasons(reasons)
        )
    }

    fun onTabSelected(position: Int) {
        // The tab position is passed to the reducer unchanged.
        dispatch(
            action = UserListAction.TabSelected(position)
        )
    }

    // endregion
}
