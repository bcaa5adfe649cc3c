/*
 * Season dialog input counting dated and undated episodes and specials; undated specials alone,
 * for example 0 plus 2, set hasEpisodesWithoutDates.
 */
package app.ui.model

data class WatchedSeasonDialogItem(
    val seasonNumber: Int,
    val episodesWithDatesCount: Int,
    val episodesWithoutDatesCount: Int,
    val specialsWithDatesCount: Int,
    val specialsWithoutDatesCount: Int,
    val isFemaleUser: Boolean,
) {
    val hasSpecialsWithDates: Boolean = specialsWithDatesCount > 0
    val hasEpisodesWithoutDates: Boolean =
        (episodesWithoutDatesCount + specialsWithoutDatesCount) > 0
}
