/*
 * Maps a network emotion to a UI emotion, discarding it when the id or emoji is missing.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.UiEmotion

data class ApiEmotion(
    val emotionId: Int?,
    val title: String?,
    val emoji: String?,
    val count: Int?,
    val isSelected: Boolean?,
) {
    fun toUi(): UiEmotion? {
        val resolvedEmotionId = emotionId ?: return null
        val resolvedEmoji = emoji ?: return null

        // The other fields get defaults: a missing count becomes 0 and a missing selection flag
        // becomes false.
        return UiEmotion(
            id = resolvedEmotionId,
            title = title.orEmpty(),
            emoji = resolvedEmoji,
            count = count ?: 0,
            isSelected = isSelected ?: false,
        )
    }
}
