package app.ui.model

/**
 * Sealed, so its implementations share this module and package, and a when over it can be
 * exhaustive.
 */
sealed interface ListItem
