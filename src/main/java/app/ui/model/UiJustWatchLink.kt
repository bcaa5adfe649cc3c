/*
 * One watch option with provider details, subscription and free flags, and buy and rent prices
 * both raw and preformatted.
 */
package app.ui.model

data class UiJustWatchLink(
    val name: String,
    val slug: String,
    val imageUrl: String?,
    val url: String,
    val isSubscription: Boolean,
    val isFree: Boolean,
    val buyPrice: Float,
    val rentPrice: Float,
    val currency: String,
    val buyPriceString: String,
    val rentPriceString: String,
) : ListItem
