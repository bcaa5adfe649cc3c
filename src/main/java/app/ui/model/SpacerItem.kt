/*
 * A list item that holds no data and is shared as a single instance.
 */
package app.ui.model

object SpacerItem : UiItem
