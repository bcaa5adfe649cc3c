/*
 * Describes a purchasable product for display, with a store id and an optional API id.
 */
package app.ui.model

data class BillingProductItem(
    val title: String,
    val description: String,
    val formattedPrice: String,
    val priceCurrencyCode: String,
    val apiProductId: String?,
    val storeProductId: String,
)
