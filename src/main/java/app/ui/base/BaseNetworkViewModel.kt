/*
 * Connects a list screen to an EventTracker that the subclass supplies. Its state and events are
 * exposed, and the button handlers send ListAction values to it. initialize copies each
 * ListState's nextPage into networkStatus on the Default dispatcher, then clears the tracker.
 * networkStatus stays null until initialize runs and a state arrives.
 */
package app.ui.base

import app.env.EventTracker
import app.list.state.ListAction
import app.list.state.ListEvent
import app.list.state.ListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2

/**
 * Base view model for network state.
 */
abstract class BaseNetworkViewModel : BaseViewModel() {

    /**
     * The refresher calls onRefreshClick, so a subclass that overrides that method also changes
     * what a lifecycle-driven refresh does.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {
        onRefreshClick()
    }

    private val networkState = MutableStateFlow<Int?>(null)

    val networkStatus = networkState.asStateFlow()

    override fun initialize() {
        super.initialize()

        // The compareAndSet loop rereads and retries until a write succeeds, so networkState ends
        // up holding this state's nextPage.
        uiState
            .onEach { state ->
                var last: Int?
                do {
                    last = networkState.value
                } while (!networkState.compareAndSet(last, state.nextPage))
            }
            .flowOn(Dispatchers.Default)
            .launchIn(viewModelScope)

        eventSource.clear()
    }

    fun handleEvents(events: List<ListEvent>) {
        eventSource.trackAll(events)
    }

    abstract val eventSource: EventTracker

    open val events: StateFlow<List<ListEvent>>
        get() = eventSource.events

    open val uiState: StateFlow<ListState>
        get() = eventSource.state

    open fun onCloseClick() {
        eventSource.dispatch(ListAction.Reload)
    }

    open fun onRetryClick() {
        eventSource.dispatch(ListAction.LoadNextPage)
    }

    open fun onRefreshClick() {
        eventSource.dispatch(ListAction.Reload)
    }

    open fun onLoginClick() {
        eventSource.dispatch(ListAction.SwipeToRefresh)
    }
}
