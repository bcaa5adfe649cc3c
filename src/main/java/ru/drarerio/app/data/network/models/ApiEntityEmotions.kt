/*
 * Maps an entity's emotion list to UI form, reusing ApiEmotion.toUi for each item.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.UiEntityEmotions

data class ApiEntityEmotions(
    val entityId: Int?,
    val emotions: List<ApiEmotion>?,
) {
    fun toUi(): UiEntityEmotions? {
        val resolvedEntityId = entityId ?: return null
        // Emotions lacking an id or emoji are dropped; if none remain, the whole entity yields
        // null.
        val normalizedEmotions = emotions.orEmpty().mapNotNull { it.toUi() }
        if (normalizedEmotions.isEmpty()) return null

        return UiEntityEmotions(
            entityId = resolvedEntityId,
            emotions = normalizedEmotions,
        )
    }
}
