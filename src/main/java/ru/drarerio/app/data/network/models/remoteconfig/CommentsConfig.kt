/*
 * Remote config model holding a single non-nullable integer count setting.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class CommentsConfig(
    val autoTranslateToEnCommentsCount: Int,
)
