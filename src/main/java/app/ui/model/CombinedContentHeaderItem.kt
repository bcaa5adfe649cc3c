/*
 * Immutable UI item carrying a header's own-profile flag, nullable login, gender, content kind
 * (shows or movies) and four counts.
 */
package app.ui.model

import app.model.UserGender

internal data class CombinedContentHeaderItem(
    val isMyProfile: Boolean,
    val userLogin: String?,
    val userGender: UserGender,
    val type: ContentType,
    val watchingCount: Int,
    val willCount: Int,
    val stopperCount: Int,
    val watchedCount: Int,
): UiItem {

    enum class ContentType{
        SHOWS,
        MOVIES
    }

}
