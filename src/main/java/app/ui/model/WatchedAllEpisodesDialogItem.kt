/*
 * Episode and special counts, split by whether they have dates, plus flags for a dialog.
 */
package app.ui.model

data class WatchedAllEpisodesDialogItem(
  val episodesWithDatesCount: Int,
  val episodesWithoutDatesCount: Int,
  val specialsWithDatesCount: Int,
  val specialsWithoutDatesCount: Int,
  val displayHintForSpecials: Boolean,
  val isFemaleUser: Boolean
) {
  val hasSpecialsWithDates = specialsWithDatesCount > 0
  /**
   * This is computed once at construction, so 0 episodes and 2 specials without dates give true.
   */
  val hasEpisodesWithoutDates = (episodesWithoutDatesCount + specialsWithoutDatesCount) > 0
}
