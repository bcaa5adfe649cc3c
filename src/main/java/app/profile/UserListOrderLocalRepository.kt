/*
 * Keeps, in memory only, the show, episode and movie orderings of each list, keyed by list id, and
 * publishes them as a flow. Each of the three setters replaces one ordering for a list id and
 * keeps the other two; when the id has no entry yet, it creates one with the other two empty.
 * Observers of an id get the new entry after each write.
 */
package app.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import app.ui.model.UserListOrder

class UserListOrderLocalRepository {

    /**
     * Each write swaps in a new map, and StateFlow emits only when that map is unequal to the
     * current one, so setting an identical order emits nothing.
     */
    private val listOrdersState = MutableStateFlow<Map<Int, UserListOrder>>(emptyMap())

    fun getUserListLocalOrderByListId(listId: Int): Flow<UserListOrder?> {
        // Emits null until some order is set for listId, and re-emits the same entry whenever
        // another list id changes, since nothing filters repeats.
        return listOrdersState.map { it[listId] }
    }

    suspend fun setOrder(listId: Int, order: List<Int>) {
        // update may run this lambda more than once if another writer races it, so the lambda only
        // computes a value and has no side effects.
        listOrdersState.update { currentMap ->
            val currentList = currentMap[listId]
            val updatedList = if (currentList != null) {
                // Only episodeOrder changes. For an entry with showOrder [3, 1], setOrder(7, [5,
                // 2]) keeps [3, 1] and sets episodeOrder to [5, 2].
                currentList.copy(episodeOrder = order)
            } else {
                UserListOrder(
                    listId = listId,
                    showOrder = emptyList(),
                    episodeOrder = order,
                    movieOrder = emptyList()
                )
            }
            // The plus operator returns a new map and overwrites any earlier entry for listId.
            currentMap + (listId to updatedList)
        }
    }

    suspend fun setSecondaryOrder(listId: Int, order: List<Int>) {
        listOrdersState.update { currentMap ->
            val currentList = currentMap[listId]
            val updatedList = if (currentList != null) {
                // Only movieOrder changes here, and the show and episode orders are kept.
                currentList.copy(movieOrder = order)
            } else {
                UserListOrder(
                    listId = listId,
                    showOrder = emptyList(),
                    episodeOrder = emptyList(),
                    movieOrder = order
                )
            }
            currentMap + (listId to updatedList)
        }
    }

    suspend fun setAlternateOrder(listId: Int, order: List<Int>) {
        listOrdersState.update { currentMap ->
            val currentList = currentMap[listId]
            val updatedList = if (currentList != null) {
                // Only showOrder changes here, and the episode and movie orders are kept.
                currentList.copy(showOrder = order)
            } else {
                UserListOrder(
                    listId = listId,
                    showOrder = order,
                    episodeOrder = emptyList(),
                    movieOrder = emptyList()
                )
            }
            currentMap + (listId to updatedList)
        }
    }

}
