/*
 * Holds a news tag's title and alias from the network, both nullable.
 */
package ru.drarerio.app.data.network.models.news

data class ApiNewsTag(
    val title: String?,
    val alias: String?
)
