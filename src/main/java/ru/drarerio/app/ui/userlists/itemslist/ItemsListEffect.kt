/*
 * Defines the one-off UI effects for the items-list screen: an error to show, navigation to a
 * show, episode or movie, and dialogs for item actions, item removal and buying pro.
 */
package ru.drarerio.app.ui.userlists.itemslist

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

sealed class ItemsListEffect : UiEffect {
  data class Error(val error: GenericError) : ItemsListEffect()

  data class OpenShow(val showId: Int) : ItemsListEffect()

  data class OpenEpisode(val episodeId: Int) : ItemsListEffect()

  data class OpenMovie(val movieId: Int) : ItemsListEffect()

  data class OpenItemActionsDialog(
    val listId: Int,
    val itemId: Int,
    val isPro: Boolean,
    val contentType: UserListContentType
  ) : ItemsListEffect()

  /**
   * Carries itemTitle, which the WantToRemoveItem action lacks, so whatever emits this effect has
   * to supply the title along with the ids.
   */
  data class OpenRemoveItemDialog(
    val listId: Int,
    val itemTitle: String,
    val itemId: Int,
    val contentType: UserListContentType
  ) : ItemsListEffect()

  data object DisplayBuyProDialog: ItemsListEffect()
}
