/*
 * An embed URL with the optional name and URL of its source.
 */
package app.ui.model

data class UiOnlineEmbed(
    val embedUrl: String,
    val sourceName: String?,
    val sourceUrl: String?
)
