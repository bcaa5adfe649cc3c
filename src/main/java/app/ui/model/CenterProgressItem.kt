package app.ui.model

/**
 * The single row shown while a screen's list is loading: a progress indicator in the middle.
 */
data object CenterProgressItem : UiItem
