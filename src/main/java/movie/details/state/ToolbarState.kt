package movie.details.state

/**
 * The content screen's collapsing toolbar: the title it shows and whether it is shown.
 */
data class ToolbarState(
    val title: String,
    val isVisible: Boolean,
)
