/*
 * Network record of desktop and mobile embed strings plus their source.
 */
package ru.drarerio.app.data.network.models

data class ApiOnlineEmbed(
    val embedDesktop: String?,
    val embedMobile: String?,
    val sourceName: String?,
    val sourceUrl: String?
)
