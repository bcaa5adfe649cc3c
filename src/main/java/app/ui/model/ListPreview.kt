/*
 * A serializable preview of a list, keyed by listId, where every other field may be null.
 */
package app.ui.model

import app.domain.models.User
import kotlinx.serialization.Serializable

@Serializable
data class ListPreview(
    val listId: Int,
    val title: String?,
    val description: String?,
    val user: User?,
    val emotions: List<UiEmotion>?
)
