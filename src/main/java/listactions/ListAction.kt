/*
 * Defines the closed set of intents for a list screen: load and close commands, a loaded-items
 * result, and request, success and failure variants for creating a list, favoriting, and adding to
 * or removing from a list. Each failure variant carries a GenericError, and list-level results
 * repeat the listId of their request.
 */
package listactions

import app.mvi.Intent2
import app.ui.model.ListItem
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Because the class is sealed, a when over ListAction can be exhaustive without an else branch.
 */
sealed class ListAction : Intent2 {
    data object Load : ListAction()

    data object Close : ListAction()

    data class Updated(val items: List<ListItem>): ListAction()
    data class UpdateFailed(val error: GenericError): ListAction()

    data class WantToCreateList(val isPro: Boolean): ListAction()
    data class CreateListSucceeded(val listId: Int, val title: String, val isPrivate: Boolean): ListAction()

    data object AddToFavorites : ListAction()
    data object AddToFavoritesSucceeded : ListAction()
    data class AddToFavoritesFailed(val error: GenericError): ListAction()

    data object RemoveFromFavorites : ListAction()
    data object RemoveFromFavoritesSucceeded : ListAction()
    data class RemoveFromFavoritesFailed(val error: GenericError): ListAction()

    data class AddToList(val listId: Int, val isPro: Boolean): ListAction()
    data class AddToListSucceeded(val listId: Int): ListAction()
    data class AddToListFailed(val listId: Int, val error: GenericError): ListAction()

    data class RemoveFromList(val listId: Int, val isPro: Boolean): ListAction()
    data class RemoveFromListSucceeded(val listId: Int): ListAction()
    data class RemoveFromListFailed(val listId: Int, val error: GenericError): ListAction()
}
