/*
 * Sealed parent for new-comment content; each subtype exposes a nullable content id.
 */
package ru.drarerio.app.data.network.models.profile

sealed interface ApiProfileNewCommentsContent {
    val contentId: Int?
}
