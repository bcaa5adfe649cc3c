/*
 * A stateless singleton list item, so every use refers to the same instance.
 */
package app.ui.model

object EmptySmallItem : ListItem
