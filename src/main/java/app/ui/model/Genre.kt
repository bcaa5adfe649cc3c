/*
 * Pairs a numeric genre id with its display title; equality compares both.
 */
package app.ui.model

data class Genre(val id: Int, val title: String)
