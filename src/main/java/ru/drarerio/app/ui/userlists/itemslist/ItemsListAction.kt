/*
 * Defines the closed set of intents the items-list screen can receive as Intent2 values: refresh
 * and observe requests, load results, reorder saves, navigation to a show, episode or movie, item
 * actions, the removal steps and the buy-pro prompt. Because it is sealed, a when over it can be
 * exhaustive without an else branch.
 */
package ru.drarerio.app.ui.userlists.itemslist

import app.domain.UiUserMovieSummary
import app.mvi.Intent2
import app.ui.model.ListItem
import app.ui.model.ShowSummary
import app.ui.model.UiEpisodeSummary
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

sealed class ItemsListAction: Intent2 {

  data class UpdateListData(val bySwipeToRefresh: Boolean): ItemsListAction()

  data object ObserveListData: ItemsListAction()

  /**
   * The class is final and its constructor is protected, so only code inside this class can create
   * it, and the private setter means error can also only be assigned from inside.
   */
  class Error protected constructor(): ItemsListAction() {
    lateinit var error: GenericError
      private set

    /**
     * Equality compares only error after the identity shortcut; reading error before it is
     * assigned throws UninitializedPropertyAccessException, and the same holds for hashCode and
     * toString.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Error) return false
      return error == other.error
    }

    override fun hashCode(): Int = error.hashCode()

    override fun toString(): String = "Error(error=$error)"
  }

  data class LoadFailed(val error: GenericError): ItemsListAction()

  data class LoadSucceeded(
    val shows: List<ShowSummary>,
    val episodes: List<UiEpisodeSummary>,
    val movies: List<UiUserMovieSummary>,
    val contentType: UserListContentType,
    val isMyProfile: Boolean
  ): ItemsListAction()

  data class SaveOrder(
    val contentType: UserListContentType,
    val itemsNewOrder: List<ListItem>
  ): ItemsListAction()

  data class OpenShow(val showId: Int): ItemsListAction()

  data class OpenEpisode(val episodeId: Int): ItemsListAction()

  data class OpenMovie(val movieId: Int): ItemsListAction()

  data class OpenItemActions(
    val listId: Int,
    val itemId: Int,
    val contentType: UserListContentType,
    val isPro: Boolean
  ): ItemsListAction()

  data class WantToRemoveItem(
    val listId: Int,
    val itemId: Int,
    val contentType: UserListContentType
  ): ItemsListAction()

  data class RemoveItemConfirm(
    val listId: Int,
    val itemId: Int,
    val contentType: UserListContentType
  ): ItemsListAction()

  data class RemoveItemSucceeded(
    val listId: Int,
    val itemId: Int,
    val contentType: UserListContentType
  ): ItemsListAction()

  /**
   * Unlike the other removal cases, this one carries no listId, only the item, its content type
   * and the failure.
   */
  data class RemoveItemFailed(
    val itemId: Int,
    val contentType: UserListContentType,
    val error: GenericError
  ): ItemsListAction()

  data object DisplayBuyProDialog: ItemsListAction()
}
