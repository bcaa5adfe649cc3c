/*
 * Drives the screen for one user list, showing only the shows, episodes or movies chosen by its
 * content type. UI calls become actions passed to dispatch, and the base class then hands events
 * to handleSideEffect. That method either calls an interactor or sends an effect back to the UI.
 * Loading starts from the first action set in initialize and keeps observing a flow of list data.
 * Every load, refresh, removal and order save uses the fixed listId, contentType and the isOwnList
 * flag worked out at construction.
 */
package ru.drarerio.app.ui.userlists.itemslist

import app.domain2.EditUserListInteractor
import app.domain2.GetUserListItemsInteractor
import app.domain2.RemoveFromUserListInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.model.EpisodeSmallItem
import app.ui.model.ListItem
import app.ui.model.ShowSmallItem
import app.ui.model.ShowSummary
import app.ui.model.UiEpisodeSummary
import app.domain.MovieSummaryItem
import app.domain.UiUserMovieSummary
import app.mvi.BaseViewModel
import app.profile.UserListOrderLocalRepository
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType
import app.network.SettingsStore
import app.analytics.DrareRioAnalytics

/**
 * login is used only to work out isOwnList and is not stored, while listId and contentType stay
 * fixed for the whole life of the view model.
 */
class UserListItemsViewModel(
    login: String?,
    private val contentType: UserListContentType,
    private val listId: Int,
    private val getUserListItemsInteractor: GetUserListItemsInteractor,
    private val removeFromUserListInteractor: RemoveFromUserListInteractor,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val editUserListInteractor: EditUserListInteractor,
    private val userListOrderLocalRepository: UserListOrderLocalRepository,
    reducer: UserListItemsReducer
) :
    BaseViewModel<ItemsListAction, ItemsListState, ItemsListEffect, ItemsListEvent>(
        reducer,
        ItemsListState.Loading
    ) {

    // No login, or the signed-in user's own one, means the list belongs to the current user
    private val isOwnList: Boolean
    init {
        // Evaluated once, reading preferences.login at construction, so a later change of the
        // stored login does not update it. For example, login null or "  " gives true, and another
        // user's login gives false.
        isOwnList = login == null
                || login.isBlank()
                || login == preferences.login
    }

    override fun initialize() {
        super.initialize()
        // ObserveListData is the first action, so the list starts loading as soon as initialize
        // runs, and the analytics lambda runs any logging block it receives against this instance.
        initialize(
            initialAction = ItemsListAction.ObserveListData,
            sideEffectHandler = ::handleSideEffect,
            analytics = { it(analytics) }
        )
    }

    fun onBuyProClicked() {
        dispatch(ItemsListAction.DisplayBuyProDialog)
    }

    fun removeItem(itemId: Int) {
        dispatch(ItemsListAction.RemoveItemConfirm(listId, itemId, contentType))
    }

    /**
     * Returns false for non-Pro users after asking for the buy dialog, so callers should stop the
     * gated action when it returns false.
     */
    fun ensureProAccess(): Boolean {
        if(!preferences.isPro) {
            dispatch(ItemsListAction.DisplayBuyProDialog)
            return false
        }
        return true
    }
    fun onItemClicked(itemId: Int) {
        // The open action is chosen by the list's content type, not by checking the clicked item's
        // own class.
        when (contentType) {
            UserListContentType.SHOW -> dispatch(ItemsListAction.OpenShow(itemId))
            UserListContentType.EPISODE -> dispatch(ItemsListAction.OpenEpisode(itemId))
            UserListContentType.MOVIE -> dispatch(ItemsListAction.OpenMovie(itemId))
        }
    }

    fun onItemLongClicked(itemId: Int) {
        // isPro is read at the moment of the long click and travels with the action to the item
        // actions dialog.
        dispatch(ItemsListAction.OpenItemActions( 
                listId = listId,
                itemId=  itemId, 
                contentType= contentType,
                isPro = preferences.isPro))
    }

    fun onRemoveItemClicked(itemId: Int) {
        dispatch(ItemsListAction.WantToRemoveItem(listId, itemId, contentType))
    }

    // Items may only swap places with items of the list's own content type
    fun onItemMove(
        fromPosition: Int, 
        toPosition: Int,
        fromItem: ListItem,
        toItem: ListItem
    ): Pair<Int, Int> {
        // A move onto the same position is returned unchanged, without checking the item types.
        if(fromPosition == toPosition) return Pair(fromPosition, toPosition)
        val allowed = when(contentType) {
            UserListContentType.SHOW -> fromItem is ShowSmallItem && toItem is ShowSmallItem
            UserListContentType.EPISODE -> fromItem is EpisodeSmallItem && toItem is EpisodeSmallItem
            UserListContentType.MOVIE -> fromItem is MovieSummaryItem && toItem is MovieSummaryItem
        }
        // A refused move returns the source position as the target, so, for example, in a MOVIE
        // list a drag from 2 onto a ShowSmallItem at 5 returns (2, 2) and nothing moves.
        if(allowed) return Pair(fromPosition, toPosition)
        else return Pair(fromPosition, fromPosition)
    }

    fun onItemMoveDone(itemsNewOrder: List<ListItem>) {
        // Carries the whole reordered list, not just the moved pair, and ends up persisted by
        // handleSaveOrderSideEffect.
        dispatch(ItemsListAction.SaveOrder(contentType, itemsNewOrder))
    }


    fun refresh() {
        // Goes through the reducer and ends in handleUpdateUserListDataSideEffect, which asks the
        // interactor for a RefreshList.
        dispatch(ItemsListAction.UpdateListData(true))
    }

    private suspend fun handleSideEffect(event: ItemsListEvent) {
        // Each event ends either in an interactor call or in a one-shot effect for the UI.
        when (event) {
            ItemsListEvent.ObserveUserListData -> handleLoadSideEffect()
            is ItemsListEvent.Failed -> emitError(event.error)
            is ItemsListEvent.OpenEpisode -> emitOpenEpisode(event.episodeId)
            is ItemsListEvent.OpenMovie -> emitOpenMovie(event.movieId)
            is ItemsListEvent.OpenShow -> emitOpenShow(event.showId)
            is ItemsListEvent.RemoveItem -> handleRemoveItemSideEffect(
                event.listId,
                event.itemId
            )
            is ItemsListEvent.OpenItemActionsDialog -> emitOpenItemDetails(event.listId, event.itemId, event.isPro)
            ItemsListEvent.UpdateUserListData -> handleUpdateUserListDataSideEffect()
            // The DisplayBuyPro event goes out through emitDismiss as the DisplayBuyProDialog
            // effect.
            ItemsListEvent.DisplayBuyPro -> emitDismiss()
            is ItemsListEvent.OpenRemoveItemDialog -> emitOpenItemWithTitle(event.listId, event.itemId, event.itemTitle)
            is ItemsListEvent.SaveOrder -> handleSaveOrderSideEffect(event)
        }
    }

    private suspend fun handleSaveOrderSideEffect(event: ItemsListEvent.SaveOrder) {
        // The save is launched on Default and not awaited, so the handler returns before the order
        // is written. Each content type is stored through its own repository setter under the same
        // listId.
        viewModelScope.launch(Dispatchers.Default) {
            when(contentType) {
                UserListContentType.SHOW -> userListOrderLocalRepository.setOrder(listId, event.ids)
                UserListContentType.EPISODE -> userListOrderLocalRepository.setAlternateOrder(listId, event.ids)
                UserListContentType.MOVIE -> userListOrderLocalRepository.setSecondaryOrder(listId, event.ids)
            }
        }
    }

    private fun emitOpenItemDetails(listId: Int, itemId: Int, isPro: Boolean) {
        sendEvent(ItemsListEffect.OpenItemActionsDialog(listId, itemId, isPro, contentType))
    }

    private fun emitOpenItemWithTitle(listId: Int, itemId: Int, itemTitle: String) {
        analytics.logContentTypeOpened(contentType)
        // Analytics is logged before the dialog effect, and the effect takes the title before the
        // itemId, unlike this method's parameters.
        sendEvent(ItemsListEffect.OpenRemoveItemDialog(listId, itemTitle, itemId, contentType))
    }

    private suspend fun handleUpdateUserListDataSideEffect(): Job =
        viewModelScope.launch(Dispatchers.Default) {
            // Runs on Default in viewModelScope, and this path dispatches only on failure.
            val result = getUserListItemsInteractor.invoke(
                GetUserListItemsInteractor.ListItemsParamsBase.RefreshList(
                    listId,
                    isOwnList
                )
            )
            // Any non-failure result is ignored here, so a successful refresh sends no action from
            // this method.
            when (result) {
                is GetUserListItemsInteractor.ListItemsOutput.Failure ->
                    dispatch(ItemsListAction.LoadFailed(result.error))
                else -> Unit
            }

        }

    private suspend fun handleRemoveItemSideEffect(listId: Int, itemId: Int) {
        // Unlike loading and refreshing, the removal runs inside the handler itself, which waits
        // for the interactor.
        analytics.logContentTypeSelected(contentType)
        // Failure reports the requested itemId, while success passes on the listId, itemId and
        // contentType returned in the result.
        when (val result = removeFromUserListInteractor.invoke(
            RemoveFromUserListInteractor.InputData(
                listId,
                itemId,
                contentType
            )
        )
        ) {
            is RemoveFromUserListInteractor.Output.Failure ->
                dispatch(ItemsListAction.RemoveItemFailed(itemId, contentType, result.error))
            is RemoveFromUserListInteractor.Output.Success ->
                dispatch(
                    ItemsListAction.RemoveItemSucceeded(
                        result.listId,
                        result.itemId,
                        result.contentType
                    )
                )
        }
    }

    private fun emitOpenEpisode(episodeId: Int) {
        sendEvent(ItemsListEffect.OpenEpisode(episodeId))
    }

    private fun emitError(error: GenericError) {
        sendEvent(ItemsListEffect.Error(error))
    }

    private fun emitDismiss() {
        sendEvent(ItemsListEffect.DisplayBuyProDialog)
    }

    private suspend fun handleLoadSideEffect(): Job =
        viewModelScope.launch(Dispatchers.Default) {
            // The interactor is called once, and for Items its flow is then collected inside this
            // launched job for as long as viewModelScope lives.
            when (
                val result = getUserListItemsInteractor.invoke(
                    GetUserListItemsInteractor.ListItemsParamsBase.ListItems(
                        listId,
                        isOwnList,
                        contentType
                    )
                )
            ) {
                is GetUserListItemsInteractor.ListItemsOutput.Failure ->
                    dispatch(ItemsListAction.LoadFailed(result.error))
                // ListUpdated carries no data and needs no action.
                GetUserListItemsInteractor.ListItemsOutput.ListUpdated -> Unit
                is GetUserListItemsInteractor.ListItemsOutput.Items -> 
                    result.userList.collectLatest { userList ->
                        val shows: List<ShowSummary>
                        val episodes: List<UiEpisodeSummary>
                        val movies: List<UiUserMovieSummary>
                        // Only the sublist for this content type is forwarded and the other two
                        // are empty. For example, in an EPISODE list an emission with 3 episodes
                        // and 2 shows becomes LoadSucceeded(empty, 3 episodes, empty).
                        when (contentType) {
                            UserListContentType.SHOW -> {
                                // A null list or a null sublist skips just this emission, so no
                                // action is dispatched and the state keeps its last value.
                                shows = userList?.shows?: return@collectLatest
                                episodes = emptyList()
                                movies = emptyList()
                            }
                            UserListContentType.EPISODE -> {
                                episodes = userList?.episodes?: return@collectLatest
                                shows = emptyList()
                                movies = emptyList()
                            }
                            UserListContentType.MOVIE -> {
                                movies = userList?.movies ?: return@collectLatest
                                shows = emptyList()
                                episodes = emptyList()
                            }
                        }
                        // The content type passed on comes from the interactor's result rather
                        // than from this view model's own field.
                        dispatch(ItemsListAction.LoadSucceeded(
                            shows,
                            episodes,
                            movies,
                            result.contentType,
                            isOwnList,
                        ))
                    }
            }
        }

    private fun emitOpenShow(showId: Int) {
        sendEvent(ItemsListEffect.OpenShow(showId))
    }

    private fun emitOpenMovie(movieId: Int) {
        sendEvent(ItemsListEffect.OpenMovie(movieId))
    }
}
