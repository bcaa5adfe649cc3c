/*
 * Holds two checked flags, one for shows and one for movies, as a list item.
 */
package app.ui.model

data class CalendarChipGroupState(
    val isShowsChecked: Boolean,
    val isMoviesChecked: Boolean,
) : ListItem
