/*
 * Add-to-list state for favorites or a user list row. Both variants expose their ListAddState
 * through the shared state property.
 */
package app.ui.model

import app.content.ImageCategory

sealed class UserListState(
    open val state: ListAddState
) : UiItem {

    /**
     * Each state carries an explicit integer id from 0 to 3.
     */
    enum class ListAddState(val id: Int) {
        ADDED(0),
        NOT_ADDED(1),
        PROGRESS(2),
        NONE(3),
    }

    data class Favorite(
        override val state: ListAddState
    ) : UserListState(state)

    /**
     * User list row holding display data, click and drag permissions, and a deleting flag
     * alongside its add state.
     */
    data class UserList(
        val listId: Int,
        val title: String,
        val description: String?,
        val cover: String?,
        val imageType: ImageCategory?,
        val isPrivate: Boolean,
        val isLongClickAvailable: Boolean,
        val isDragAvailable: Boolean,
        override val state: ListAddState,
        val isDeleting: Boolean,
    ) : UserListState(state)
}
