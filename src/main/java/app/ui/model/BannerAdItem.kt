/*
 * Banner ad list item holding an id, a BannerCache and a provider.
 */
package app.ui.model

data class BannerAdItem(val id: Int, val model: BannerCache, private val provider: AdProvider) :
    UiItem
