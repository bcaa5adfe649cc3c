/*
 * List row holding an optional link plus a country title and value.
 */
package app.ui.model

data class JustWatchFooterItem(
    val justWatchLink: String?,
    val countryTitle: String,
    val countryValue: String,
) : UiItem
