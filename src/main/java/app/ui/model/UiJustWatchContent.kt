/*
 * A title link plus the list of watch-option links for it.
 */
package app.ui.model

data class UiJustWatchContent(
    val titleLink: String,
    val watchLinks: List<UiJustWatchLink>
)
