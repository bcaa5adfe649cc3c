/*
 * Drives a bottom sheet where the user adds one show, episode or movie to a favorites row or to
 * their own lists, or removes it again. UI callbacks become ListAction values dispatched to the
 * base MVI model with FavoritesListReducer. The side effects that result come back through
 * handleSideEffect, which sends each one to a suspend handler. Handlers that call repositories,
 * interactors or the cache run on Dispatchers.IO and report their outcome by dispatching a success
 * or failure action. Handlers that only notify the screen run on Dispatchers.Main and send an
 * AddToListEvent.
 */
package addtolist

import app.analytics.DrareRioAnalytics
import app.data.cache.ApiCache as CacheRepository
import app.domain.models.UserList
import events.AddToListEvent as AddToListBottomSheetEvent
import app.content.ImageCategory
import app.domain2.AddToUserListInteractor
import app.domain2.GetUserListsByContentIdInteractor
import app.domain2.RemoveFromUserListInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import listactions.ListAction
import app.ui.model.Empty
import app.ui.model.ListItem
import app.ui.model.UserListState
import app.mvi.BaseViewModel
import ui.userlists.favorites.FavoritesListReducer
import app.env.EpisodeWatchApi
import app.env.ShowApi
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.ui.userlists.UserListContentType
import app.network.SettingsStore
import evvenex.ListAction as AddToListBottomSheetSideEffect
import ru.drarerio.app.ui.userlists.addtolist.state.AddToListBottomSheetState

/**
 * contentId and contentType are fixed for the life of the model. Every handler uses them to pick
 * its repository call or interactor parameters, and the state starts as Loading for that content
 * type.
 */
class AddToListBottomSheetViewModel(
    val contentId: Int,
    val contentType: UserListContentType,
    val showRepository: ShowApi,
    val getUserListsByContentIdInteractor: GetUserListsByContentIdInteractor,
    val addToUserListInteractor: AddToUserListInteractor,
    val removeFromUserListInteractor: RemoveFromUserListInteractor,
    val analytics: DrareRioAnalytics,
    private val episodeRepository: EpisodeWatchApi,
    private val preferences: SettingsStore,
    private val cacheRepository: CacheRepository,
) : BaseViewModel<
        ListAction,
        AddToListBottomSheetState,
        AddToListBottomSheetEvent,
        AddToListBottomSheetSideEffect,
        >(
    reducer = FavoritesListReducer,
    initialState = AddToListBottomSheetState.Loading(contentType),
) {

    init {
        // A zero id fails construction with IllegalArgumentException, so no handler ever sends a
        // request for content 0.
        require(contentId != 0) { "'contentId' cannot be 0" }
    }

    //region Lifecycle
    override fun initialize() {
        super.initialize()
        // Load is the first action, so the lists are fetched when the screen's model starts.
        // Side effects produced from it go to handleSideEffect.
        initialize(ListAction.Load, ::handleSideEffect) { it(analytics) }
    }
    //endregion Lifecycle

    //region Actions
    fun onAddToPrivateListClicked() {
        dispatch(ListAction.AddToFavorites)
    }

    fun onAddToListClicked(listId: Int) {
        // The pro flag is read at the moment of the click and travels inside the action. Create
        // and remove follow the same pattern, and their handlers below come in allowed and
        // ForbiddenForNotPro pairs.
        dispatch(ListAction.AddToList(listId, preferences.isPro))
    }

    fun onCloseClicked() {
        dispatch(ListAction.Close)
    }

    fun onRetryClicked() {
        // Retry dispatches the same Load action that initialize starts with, so the whole load
        // runs again: favorite state, cache lookup and network lists.
        dispatch(ListAction.Load)
    }

    fun onListCreated(listId: Int, title: String, isPrivate: Boolean) {
        // No request is made here; the id, title and privacy given by the caller go straight into
        // the action.
        dispatch(ListAction.CreateListSucceeded(listId, title, isPrivate))
    }

    fun onCreateListClicked() {
        dispatch(ListAction.WantToCreateList(preferences.isPro))
    }

    fun onUpgradeClicked() {
        dispatch(ListAction.RemoveFromFavorites)
    }

    fun onRemoveFromListClicked(listId: Int) {
        dispatch(ListAction.RemoveFromList(listId, preferences.isPro))
    }
    //endregion Actions

    //region Side Effects
    private suspend fun handleAddToFavoritesSideEffect() = withContext(Dispatchers.IO) {
        // The inner when picks one call per content type and yields its result. The outer when
        // turns that result into a succeeded or failed action for the reducer.
        when (val result = when (contentType) {
            UserListContentType.SHOW -> {
                analytics.logPaused()
                showRepository.isShowFavorite(contentId)
            }
            UserListContentType.EPISODE -> {
                analytics.logSearchOpened()
                episodeRepository.isEpisodeWatched(episodeId = contentId)
            }

            UserListContentType.MOVIE -> {
                analytics.logPromoShown()
                // movies have no favorites call here, so a failure is reported
                Failure(DrareRioError.NO_INTERNET_CONNECTION)
            }
        }) {

            is Success -> dispatch(ListAction.AddToFavoritesSucceeded)
            is Failure -> dispatch(ListAction.AddToFavoritesFailed(result.error))
        }
    }

    /**
     * The analytics call logs byProUser = false before the screen is told to show the pro offer.
     */
    private suspend fun handleAddToListForbiddenForNotProSideEffect() = withContext(Dispatchers.Main) {
        analytics.logContentByPro(contentType, byProUser = false)
        sendEvent(AddToListBottomSheetEvent.ShowBuyPro)
    }

    private suspend fun handleAddToUserListSideEffect(listId: Int) = withContext(Dispatchers.IO) {
        // byProUser = true is logged before the request is made, so it is recorded whether or not
        // adding succeeds.
        analytics.logContentByPro(contentType, byProUser = true)
        val result = addToUserListInteractor(
            when (contentType) {
                UserListContentType.SHOW -> AddToUserListInteractor.Params.AddShow(listId, contentId)
                UserListContentType.EPISODE -> AddToUserListInteractor.Params.AddEpisode(listId, contentId)
                UserListContentType.MOVIE -> AddToUserListInteractor.Params.AddMovie(listId, contentId)
            }
        )
        when (result) {
            is AddToUserListInteractor.Result.Success -> dispatch(ListAction.AddToListSucceeded(listId))
            is AddToUserListInteractor.Result.Failure -> dispatch(ListAction.AddToListFailed(listId, result.error))
        }
    }

    private suspend fun handleCloseSideEffect() = withContext(Dispatchers.Main) {
        sendEvent(AddToListBottomSheetEvent.Dismiss)
    }

    private suspend fun handleCreateListForbiddenForNotProSideEffect() = withContext(Dispatchers.Main) {
        analytics.logMoreMenu()
        sendEvent(AddToListBottomSheetEvent.ShowBuyPro)
    }

    private suspend fun handleFailedSideEffect(error: GenericError) = withContext(Dispatchers.Main) {
        sendEvent(AddToListBottomSheetEvent.ShowError(error))
    }

    /**
     * Fetches the favorite state and the content's user lists at the same time. It can then
     * dispatch Updated twice, first from the cache and then from the network. Rows are ordered as
     * Empty, then Favorite when it was loaded, then the lists.
     */
    private suspend fun handleLoadSideEffect() = withContext(Dispatchers.IO) {
        // Empty is always the first row, so the list sent with Updated has at least one element
        // even when there is no favorite row and no lists.
        val items = mutableListOf<ListItem>(Empty)
        // Both async blocks start before either is awaited, so the favorite lookup and the
        // user-list request run in parallel on IO.
        val isFavoriteDeferred = async {
            when (contentType) {
                UserListContentType.SHOW -> showRepository.isShowArchived(contentId)
                UserListContentType.EPISODE -> episodeRepository.isEpisodeFavorite(contentId)
                UserListContentType.MOVIE -> {
                    // no favorite state is loaded for movies
                    null
                }
            }
        }
        val userListsDeferred = async {
            getUserListsByContentIdInteractor(
                when (contentType) {
                    UserListContentType.SHOW -> GetUserListsByContentIdInteractor.GetUserListsByContentIdParams
                        .Show(contentId)

                    UserListContentType.EPISODE -> GetUserListsByContentIdInteractor.GetUserListsByContentIdParams
                        .Episode(contentId)

                    UserListContentType.MOVIE -> GetUserListsByContentIdInteractor.GetUserListsByContentIdParams
                        .Movie(contentId)
                }
            )
        }
        // Movies yield null and fall to else, so they get no Favorite row. Example: a show
        // returning Success(true) gives items = [Empty, Favorite(ADDED)].
        when (val favorite = isFavoriteDeferred.await()) {
            is Success -> items.add(
                UserListState.Favorite(
                    when {
                        favorite.data -> UserListState.ListAddState.ADDED
                        else -> UserListState.ListAddState.NOT_ADDED
                    }
                )
            )

            is Failure -> {
                // A favorite failure stops the load before any lists are dispatched. withContext
                // still waits for the user-list async to finish before it returns, and that result
                // is dropped.
                dispatch(ListAction.UpdateFailed(favorite.error))
                return@withContext
            }

            else -> Unit
        }

        // cached user lists are shown only when no cached lists exist for the content
        val cachedUserLists = if (
            cacheRepository.getContentLists(
                contentId = ApiUserListContentId(
                    contentId = contentId,
                    contentType = contentType.toApiType(),
                ),
            ) != null
        ) {
            null
        } else {
            // Example: with nothing cached for this content id, the user's cached lists stored
            // under preferences.login are dispatched at once.
            cacheRepository.getUserLists(preferences.login)
        }
        // mapNotNull drops cached lists that have no id, a null title becomes empty, and a null
        // privacy flag becomes false. Every cached row is NOT_ADDED because the cached list
        // carries no membership. items.plus builds a new list, so items keeps only Empty and
        // Favorite for the network dispatch below.
        cachedUserLists?.let { userLists ->
            dispatch(
                ListAction.Updated(
                    items.plus(
                        userLists.mapNotNull { userList ->
                            UserListState.UserList(
                                listId = userList.id ?: return@mapNotNull null,
                                title = userList.title.orEmpty(),
                                description = null,
                                cover = null,
                                imageType = null,
                                isPrivate = userList.isPrivate ?: false,
                                isLongClickAvailable = false,
                                isDragAvailable = false,
                                state = UserListState.ListAddState.NOT_ADDED,
                                isDeleting = false,
                            )
                        }
                    )
                )
            )
        }

        // The network result is dispatched after any cached one. On failure, UpdateFailed is
        // dispatched even if cached rows were already sent.
        when (val userLists = userListsDeferred.await()) {
            is GetUserListsByContentIdInteractor.GetUserListsByContentIdOutput.Success -> dispatch(
                ListAction.Updated(
                    items.plus(
                        userLists.userLists.map {
                            // The cover hash and image category come from the list's first show,
                            // or from its first episode when it has no shows. A null result leaves
                            // both cover and imageType null.
                            val imageHashType = it.buildListTitleAndType()
                            UserListState.UserList(
                                listId = it.id,
                                title = it.title,
                                description = null,
                                cover = imageHashType?.first,
                                imageType = imageHashType?.second,
                                isPrivate = it.isPrivate,
                                isLongClickAvailable = false,
                                isDragAvailable = false,
                                state = when (it.containsSpecifiedContent) {
                                    // Only true gives ADDED, and every other value gives
                                    // NOT_ADDED.
                                    true -> UserListState.ListAddState.ADDED
                                    else -> UserListState.ListAddState.NOT_ADDED
                                },
                                isDeleting = false,
                            )
                        }
                    )
                )
            )
            is GetUserListsByContentIdInteractor.GetUserListsByContentIdOutput.Failure ->
                dispatch(ListAction.UpdateFailed(userLists.error))
        }
    }

    private suspend fun handleOpenCreateListDialogSideEffect() = withContext(Dispatchers.Main) {
        analytics.logExit()
        sendEvent(AddToListBottomSheetEvent.CreateNewList)
    }

    private suspend fun handleRemoveFromFavoritesSideEffect() = withContext(Dispatchers.IO) {
        // Follows the same pattern as adding to favorites: one call per content type, then a
        // succeeded or failed action.
        val isRemovedFromFavoritesResult = when (contentType) {
            UserListContentType.SHOW -> {
                analytics.logOnboardingDone()
                showRepository.isShowHidden(contentId)
            }
            UserListContentType.EPISODE -> {
                analytics.logPurchaseDone()
                episodeRepository.isEpisodeRated(episodeId = contentId)
            }
            UserListContentType.MOVIE -> {
                analytics.logGestureStarted()
                // movies have no favorites call here, so a failure is reported
                Failure(DrareRioError.NO_INTERNET_CONNECTION)
            }
        }
        when (isRemovedFromFavoritesResult) {
            is Success -> dispatch(ListAction.RemoveFromFavoritesSucceeded)
            is Failure -> dispatch(ListAction.RemoveFromFavoritesFailed(isRemovedFromFavoritesResult.error))
        }
    }

    private suspend fun handleRemoveFromListForbiddenForNotProSideEffect() = withContext(Dispatchers.Main) {
        // Logs byProUser = false before showing the pro offer, mirroring the add path.
        analytics.logContentFilter(contentType, byProUser = false)
        sendEvent(AddToListBottomSheetEvent.ShowBuyPro)
    }

    private suspend fun handleRemoveFromUserListSideEffect(listId: Int) = withContext(Dispatchers.IO) {
        analytics.logContentFilter(contentType, byProUser = true)
        // Unlike adding, removal passes the content type inside a single input object rather than
        // choosing a params subtype.
        val result = removeFromUserListInteractor(
            RemoveFromUserListInteractor.InputData(
                listId = listId,
                itemId = contentId,
                contentType = contentType,
            ),
        )
        when (result) {
            is RemoveFromUserListInteractor.Output.Success -> dispatch(ListAction.RemoveFromListSucceeded(listId))
            is RemoveFromUserListInteractor.Output.Failure -> dispatch(
                ListAction.RemoveFromListFailed(
                    listId,
                    result.error,
                ),
            )
        }
    }

    /**
     * Each side-effect subtype maps to exactly one handler. Handlers that need a list id or an
     * error take it from the side effect itself.
     */
    private suspend fun handleSideEffect(sideEffect: AddToListBottomSheetSideEffect) {
        when (sideEffect) {
            is AddToListBottomSheetSideEffect.AddToFavorites -> handleAddToFavoritesSideEffect()
            is AddToListBottomSheetSideEffect.AddToList -> handleAddToUserListSideEffect(sideEffect.listId)
            is AddToListBottomSheetSideEffect.AddToListForbiddenForNotPro -> handleAddToListForbiddenForNotProSideEffect()
            is AddToListBottomSheetSideEffect.Close -> handleCloseSideEffect()
            is AddToListBottomSheetSideEffect.CreateListForbiddenForNotPro -> handleCreateListForbiddenForNotProSideEffect()
            is AddToListBottomSheetSideEffect.Failed -> handleFailedSideEffect(sideEffect.error)
            is AddToListBottomSheetSideEffect.Load -> handleLoadSideEffect()
            is AddToListBottomSheetSideEffect.OpenCreateListDialog -> handleOpenCreateListDialogSideEffect()
            is AddToListBottomSheetSideEffect.RemoveFromFavorites -> handleRemoveFromFavoritesSideEffect()
            is AddToListBottomSheetSideEffect.RemoveFromList -> handleRemoveFromUserListSideEffect(sideEffect.listId)
            is AddToListBottomSheetSideEffect.RemoveFromListForbiddenForNotPro -> handleRemoveFromListForbiddenForNotProSideEffect()
        }
    }
    //endregion Side Effects

    private fun UserList.buildListTitleAndType(): Pair<String?, ImageCategory>? {
        // Example: shows [a, b] and episodes [c] give (a.imageHash, SHOWS); empty shows with
        // episodes [c] give (c.imageHash, EPISODES).
        val show = this.shows
        if (!show.isNullOrEmpty()) {
            // imageHash of the first show may itself be null, so a category can be returned with
            // no hash.
            return Pair(show.firstOrNull()?.imageHash, ImageCategory.SHOWS)
        }

        val episode = this.episodes
        if (!episode.isNullOrEmpty()) {
            return Pair(episode.firstOrNull()?.imageHash, ImageCategory.EPISODES)
        }
        // Both collections being null or empty gives null, which leaves the row without cover and
        // image type.
        return null
    }

}
