/*
 * Rewatch dialog input: the starting watch count and whether the user is female.
 */
package app.ui.model

data class RewatchDialogItem(
    val initialWatchCount: Int,
    val isFemale: Boolean,
)
