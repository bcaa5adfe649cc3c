/*
 * Models the screen state of one user list as a sealed hierarchy: loaded data, loading, failure,
 * or not found or deleted, each carrying the list id. The data state turns per-type item counts
 * into the tabs that are shown. It resolves the selected tab to a position in those shown tabs,
 * and each tab maps to a content type.
 */
package ru.drarerio.app.ui.userlists.userlist

import kotlinx.collections.immutable.ImmutableList
import app.domain.models.User
import app.mvi.UiState
import app.ui.model.UiEmotion
import app.ui.model.UserListOrder
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.ui.userlists.UserListContentType

sealed class UserListState(
  open val listId: Int,
) : UiState {

  /**
   * The three counts are private and reach callers only through hasNoItems and availableTabs.
   */
  data class Data(
    override val listId: Int,
    val user: User?,
    val title: String,
    val description: String?,
    val isPrivate: Boolean,
    private val tvShowsCount: Int,
    private val episodesCount: Int,
    private val moviesCount: Int,
    val isTabsVisible: Boolean,
    val selectedTab: Tab?,
    val isMenuItemsVisible: Boolean,
    val unsavedOrder: UserListOrder?,
    private val savedOrder: UserListOrder?,
    val saveOrderError: GenericError?,
    val isOrderSaving: Boolean,
    val isReportSending: Boolean,
    val isMyList: Boolean,
    val emotions: ImmutableList<UiEmotion>,
    val emotionsBackup: ImmutableList<UiEmotion>,
    val isEmotionsLoading: Boolean,
  ) : UserListState(listId) {
    val hasNoItems: Boolean = tvShowsCount == 0 && episodesCount == 0 && moviesCount == 0

    /**
     * Keeps enum order, so counts of 3, 0 and 2 give TV_SHOWS and MOVIES, and a selected MOVIES
     * yields index 1.
     */
    val availableTabs: List<Tab> = Tab.entries.filter { tab ->
      when (tab) {
        Tab.TV_SHOWS -> tvShowsCount > 0
        Tab.EPISODES -> episodesCount > 0
        Tab.MOVIES -> moviesCount > 0
      }
    }

    // Falls back to the first tab when the selected one is absent
    val selectedIndex: Int = availableTabs.indexOfFirst { it == selectedTab }.takeIf { it != -1 } ?: 0

    enum class Tab {
      TV_SHOWS, EPISODES, MOVIES;

      fun toListType(): UserListContentType = when (this) {
        TV_SHOWS -> UserListContentType.SHOW
        EPISODES -> UserListContentType.EPISODE
        MOVIES -> UserListContentType.MOVIE
      }
    }
  }

  /**
   * Title, description, user and emotions may all be null while loading.
   */
  data class Loading(
    override val listId: Int,
    val title: String?,
    val description: String?,
    val user: User?,
    val emotions: ImmutableList<UiEmotion>?,
  ) : UserListState(listId)

  data class Failure(
    override val listId: Int,
    val error: GenericError,
    val title: String?,
    val description: String?,
  ) : UserListState(listId)

  /**
   * Carries only the list id, with no content or error.
   */
  data class NotFoundOrDeleted(
    override val listId: Int,
  ) : UserListState(listId)
}
