/*
 * Carries a single season number for one dialog item.
 */
package app.ui.model

data class UnWatchedSeasonDialogItem(val seasonNumber: Int)
