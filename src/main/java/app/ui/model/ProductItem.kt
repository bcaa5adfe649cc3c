/*
 * Holds a product's API id, title, amount in a currency and optional paid-till text.
 */
package app.ui.model

data class ProductItem(
    val apiProductId: String,
    val title: String,
    val currency: String,
    val amount: Double,
    val expectedPaidTill: String?,
)
