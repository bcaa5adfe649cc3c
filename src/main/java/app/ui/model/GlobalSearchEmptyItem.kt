/*
 * Stateless singleton list item for global search; it carries no data.
 */
package app.ui.model

object GlobalSearchEmptyItem : UiItem
