/*
 * Holds separate id orderings for a list's shows, episodes and movies.
 */
package app.ui.model

data class UserListOrder(
  val listId: Int,
  val showOrder: List<Int>,
  val episodeOrder: List<Int>,
  val movieOrder: List<Int>
)
