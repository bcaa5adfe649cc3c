package app.ui.model

/**
 * Sealed, so a `when` over UiItem can be exhaustive without an else.
 */
sealed interface UiItem : ListItem
