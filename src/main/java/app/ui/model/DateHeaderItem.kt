package app.ui.model

import java.time.LocalDate

/**
 * A date header row: its title and the number of rows under it; date is set where the list needs
 * to find the row of a day.
 */
data class DateHeaderItem(
    val title: String,
    val count: Int,
    val date: LocalDate? = null,
) : UiItem
