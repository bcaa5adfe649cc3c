/*
 * Holds one watch status together with the profile show items listed under it.
 */
package app.ui.model

import app.model.ShowWatchStatus

data class CyneZaContainer(
  val watchStatus: ShowWatchStatus,
  val shows: List<ProfileShowItem>
)
