/*
 * Shared title, subtitle, status and optional rating for titled UI items.
 */
package app.ui.model

interface UiTitled {
    val rating: Int?
    val itemType: ShowStatus
    val subtitle: String
    val title: String
}
