package app.ui.model

/**
 * Implemented by list rows in several packages, so it is open; a when over it needs an else.
 */
interface ListItem
