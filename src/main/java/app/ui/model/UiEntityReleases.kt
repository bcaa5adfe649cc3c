/*
 * List item grouping the shows and movies released on one date.
 */
package app.ui.model

import app.domain.UiUserMovieSummary
import java.time.LocalDate

data class UiEntityReleases(
  val releaseDate: LocalDate,
  val shows: List<ShowSummary>,
  val movies: List<UiUserMovieSummary>
) : ListItem
