/*
 * Holds a product's title, alias, currency, amount and paid-till string, each nullable.
 */
package ru.drarerio.app.data.network.models.site

data class ApiProduct(
    val title: String?,
    val alias: String?,
    val currency: String?,
    val amount: Double?,
    val expectedPaidTill: String?,
)
