/*
 * Pairs an index with a season number, and equality compares both fields.
 */
package app.profile

data class SelectedSeason(val index: Int, val seasonNumber: Int)
