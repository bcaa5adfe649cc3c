/*
 * List item with a watch count, change and loading flags, and an optional date.
 */
package app.ui.model

import java.time.LocalDateTime

data class WatchCountItem(
  val count: Int,
  val isChangeAvailable: Boolean,
  val isFemale: Boolean,
  val isLoading: Boolean,
  val watchDate: LocalDateTime?
) : ListItem
