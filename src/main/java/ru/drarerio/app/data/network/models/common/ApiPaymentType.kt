/*
 * Network form of a payment type: display title and alias, both nullable.
 */
package ru.drarerio.app.data.network.models.common

data class ApiPaymentType(
    val title: String?,
    val alias: String?
)
