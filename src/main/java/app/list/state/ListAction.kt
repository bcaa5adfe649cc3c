/*
 * Groups the actions a list screen reduces into three kinds: load requests, the success and
 * failure results of each load kind, and edits of already loaded items. The edit actions carry
 * functions instead of data.
 */
package app.list.state

import app.mvi.Intent2
import app.ui.model.ItemList
import app.ui.model.ListItem
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Actions that [ListReducer] reduces: load requests, their results, and edits of the loaded items.
 */
sealed interface ListAction : Intent2 {
    data object FirstLoad : ListAction

    data class FirstLoadFailed(val error: GenericError) : ListAction

    data object LoadNextPage : ListAction

    data class LoadMoreFailed(val error: GenericError) : ListAction

    data class PageLoaded(val page: Int, val items: List<ListItem>) : ListAction

    data object SwipeToRefresh : ListAction

    data class SwipeToRefreshResult(val data: ItemList) : ListAction

    data class SwipeToRefreshFailed(val error: GenericError) : ListAction

    data object Reload : ListAction

    data class SilentRefreshResult(val data: ItemList) : ListAction

    data class SilentRefreshFailed(val error: GenericError) : ListAction

    /**
     * Data class equality compares the lambda by reference, so two RemoveItems built from separate
     * lambdas are not equal even when the logic matches.
     */
    data class RemoveItems(val predicate: (ListItem) -> Boolean) : ListAction

    data class InsertItem(val index: Int, val item: ListItem) : ListAction

    data class TransformItems(val transform: suspend (ListItem) -> ListItem) : ListAction

    data class TransformList(val transform: (List<ListItem>) -> List<ListItem>) : ListAction
}
