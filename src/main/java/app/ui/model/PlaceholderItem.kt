package app.ui.model

/**
 * A single shared instance, so every placeholder compares equal to every other.
 */
object PlaceholderItem : UiItem
