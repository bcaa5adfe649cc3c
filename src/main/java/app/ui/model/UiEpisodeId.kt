/*
 * Identifies an episode together with its show; equality compares both ids.
 */
package app.ui.model

data class UiEpisodeId(val episodeId: Int, val showId: Int)
