/*
 * Network form of an online link whose fields may all be null.
 */
package ru.drarerio.app.data.network.models.common

data class ApiOnlineLink(
    val title: String?,
    val description: String?,
    val source: String?,
    val url: String?,
    val adsLabel: String?
)
