/*
 * Defines the closed set of MVI actions for a list screen: loading, favorites, adding to or
 * removing from a list by id, the create-list dialog, closing, failure, and three non-pro
 * refusals.
 */
package evvenex

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

sealed class ListAction : Action {
  data object Load : ListAction()
  data object AddToFavorites : ListAction()
  data object RemoveFromFavorites : ListAction()
  data class AddToList(val listId: Int) : ListAction()
  data class RemoveFromList(val listId: Int) : ListAction()
  data object OpenCreateListDialog : ListAction()
  /**
   * The three ForbiddenForNotPro cases carry no data, so whatever handles them only learns which
   * operation was refused.
   */
  data object CreateListForbiddenForNotPro : ListAction()
  data object AddToListForbiddenForNotPro : ListAction()
  data object RemoveFromListForbiddenForNotPro : ListAction()
  data object Close : ListAction()
  data class Failed(val error: GenericError) : ListAction()
}
