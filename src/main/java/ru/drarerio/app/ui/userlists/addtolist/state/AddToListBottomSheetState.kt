package ru.drarerio.app.ui.userlists.addtolist.state

import app.mvi.UiState
import app.ui.model.ListItem
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

/**
 * State of the add-to-list sheet. Every state carries the content type of the item being added.
 */
sealed class AddToListBottomSheetState(open val contentType: UserListContentType) : UiState {
    data class Loading(override val contentType: UserListContentType) : AddToListBottomSheetState(contentType)

    data class Loaded(
        val items: List<ListItem>,
        override val contentType: UserListContentType,
    ) : AddToListBottomSheetState(contentType)

    data class Error(
        val error: GenericError,
        override val contentType: UserListContentType,
    ) : AddToListBottomSheetState(contentType)
}
