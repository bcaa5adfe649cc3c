/*
 * Serializable emoji reaction with its vote count and whether it is selected.
 */
package app.ui.model

import app.ui.fragment.formatCount
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.drarerio.app.data.ui.UiEmotion")
data class UiEmotion(
    val id: Int,
    val title: String,
    val emoji: String,
    val count: Int,
    val isSelected: Boolean
) {
    /**
     * Set once when the object is built; copy with a new count sets it again.
     */
    val countFormatted: String = count.formatCount(withDelimiter = false)
}
