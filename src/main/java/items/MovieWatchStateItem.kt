package items

import app.model.MovieWatchStatus
import app.ui.model.UiItem

/** The row showing how far the user is with a movie. */
data class MovieWatchStateItem(val watchState: MovieWatchStatus) : UiItem
