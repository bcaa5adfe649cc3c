/*
 * Author link data for an article, with all three fields nullable.
 */
package ru.drarerio.app.data.network.models.news

data class ApiNewsAuthor(
    val href: String?,
    val anchor: String?,
    val targetBlank: Boolean?
)
