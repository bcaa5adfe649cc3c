/*
 * Groups loaded comments and their count with tracking, disabled and restricted flags and nullable
 * summaries of the commented content.
 */
package app.ui.model

import app.domain.UiMovieSummary

data class ContentCommentsItem(
  val isTracking: Boolean,
  val count: Int,
  val comments: List<UiComment>,
  val news: UiNewsSummary?,
  val show: ShowSummary?,
  val episode: UiEpisodeSummary?,
  val movie: UiMovieSummary?,
  val isCommentsDisabled: Boolean,
  val isContentRestricted: Boolean
)
