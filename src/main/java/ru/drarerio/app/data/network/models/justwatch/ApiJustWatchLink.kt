/*
 * Holds one nullable watch-link entry from the network and maps it to a UI link with defaults for
 * missing values.
 */
package ru.drarerio.app.data.network.models.justwatch

import app.ui.model.UiJustWatchLink

// ==================== JustWatch Models ====================

data class ApiJustWatchLink(
    val name: String?,
    val slug: String?,
    val imageUrl: String?,
    val url: String?,
    val isSubscription: Boolean?,
    val isFree: Boolean?,
    val buyPrice: Float?,
    val rentPrice: Float?,
    val currency: String?,
    val buyPriceString: String?,
    val rentPriceString: String?,
) {
    /**
     * Missing strings become empty and missing flags false. Missing prices become 0f, so a null
     * buyPrice turns into 0f. Only imageUrl is passed through unchanged and may stay null.
     */
    fun toUi() = UiJustWatchLink(
        name = name.orEmpty(),
        slug = slug.orEmpty(),
        imageUrl = imageUrl,
        url = url.orEmpty(),
        isSubscription = isSubscription ?: false,
        isFree = isFree ?: false,
        buyPrice = buyPrice ?: 0f,
        rentPrice = rentPrice ?: 0f,
        currency = currency.orEmpty(),
        buyPriceString = buyPriceString.orEmpty(),
        rentPriceString = rentPriceString.orEmpty()
    )
}
