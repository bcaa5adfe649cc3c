/*
 * Stateless singleton ListItem, so every use shares one instance.
 */
package app.ui.model

object Empty : ListItem
