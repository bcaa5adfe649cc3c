/*
 * Drives the comment-votes list: a paginator fetches the comment's vote data in one request and
 * turns it into list items, and an MVI store combines that list state with the user's vote
 * filters. Paginator states reach the store as NewPreStateData actions, filter clicks as
 * FilterButtonClick actions, and the UI observes the store's preStateWithFilters.
 */
package ru.drarerio.app.ui.votelist

import app.analytics.DrareRioAnalytics
import app.analytics.FileLogger
import app.ui.base.BaseNetworkViewModel
import app.model.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.list.state.ListReducer
import app.list.state.ListState
import app.mvi.MviStore
import app.data.pagination.PaginationRepositoryImpl
import app.env.CommentsApi
import app.env.EventTracker
import app.result.Failure
import app.result.Success
import app.network.SettingsStore

class CommentVotesViewModel(
    private val commentType: ContentType,
    private val contentId: Int,
    private val commentId: Int,
    private val isMyComment: Boolean,
    private val preferences: SettingsStore,
    private val commentRepository: CommentsApi,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {
    /**
     * Filter kinds handled by the reducer; LIKES and DISLIKES are never applied together.
     */
    enum class VoteFilter { LIKES, DISLIKES, FRIENDS, FOLLOWERS, COMMENTATORS }

    /**
     * Loads the whole list in one request, since the more-items and count requests are null. On
     * Success the data is built into items using the Pro flag and isMyComment; a Failure is
     * retyped to the item result type.
     */
    private val paginator = PaginationRepositoryImpl(
        analytics,
        tag = CommentVotesViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.DefaultList,
        requestItems = {
            when (val result = commentRepository.getCommentPermissions(commentType, contentId, commentId, isMyComment)) {
                is Success -> Success(
                    result.data.buildItems(
                        preferences.isPro,
                        isMyComment,
                    ),
                )
                is Failure -> result.retype()
            }
        },
        requestForMoreItems = null,
        requestCountOfItems = null,
    )

    private val store = MviStore(
        tag = CommentVotesViewModel::class.java.simpleName,
        scope = viewModelScope,
        reducer = CommentVotesReducer,
        initialState = CommentVotesState(ListState.FirstLoadingState, emptyList()),
        logger = FileLogger,
    )

    /**
     * Exposes only the filtered list state, shared from the first collector on and showing
     * FirstLoadingState until the store emits.
     */
    private val state = store.state.map { it.preStateWithFilters }.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        ListState.FirstLoadingState,
    )

    override fun initialize() {
        super.initialize()

        // The store is set up before paginator states start feeding it below.
        store.initialize(
            null,
            handleSideEffect = ::handleSideEffect,
            analytics = ::applyAnalytics,
        )

        // Each paginator state becomes the store's preState, so loading, failures and loaded items
        // reach the UI through the reducer.
        eventSource.state.onEach {
            store.emitAction(CommentVotesEvent.NewPreStateData(it))
        }.launchIn(viewModelScope)
    }

    /**
     * Dispatches the click off the main thread; the reducer decides whether it changes anything.
     */
    fun onFilterButtonClick(filter: VoteFilter) = viewModelScope.launch(Dispatchers.Default) {
        store.emitAction(CommentVotesEvent.FilterButtonClick(filter))
    }

    override val uiState: StateFlow<ListState> get() = state
    override val eventSource: EventTracker get() = paginator

    private fun applyAnalytics(listener: (DrareRioAnalytics) -> Unit) {
        listener.invoke(analytics)
    }

    private suspend fun handleSideEffect(sideEffect: CommentVotesSideEffect) {
        // The reducer requests no side effects.
        when (sideEffect) {
            else -> Unit
        }
    }
}
