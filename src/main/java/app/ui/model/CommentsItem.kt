/*
 * Comments-entry list item for one piece of content, with comment counts and episode flags; the
 * checks below are recomputed on every read.
 */
package app.ui.model

import app.model.ContentType

data class CommentsItem(
    val type: ContentType,
    val contentId: Int,
    val commentsTotal: Int,
    val commentsNew: Int,
    val isSoonEpisode: Boolean,
    val isWatchedEpisode: Boolean,
    val contentAlias: String?
) : ListItem
{
    val hasCommentsTotal: Boolean
        get() = commentsTotal != 0
    val hasCommentsNew: Boolean
        get() = commentsNew != 0

    // True only for an episode that is not watched and has comments, none of them new.
    val isUnwatchedEpisode: Boolean
        get() = type == ContentType.EPISODE && !isWatchedEpisode && hasCommentsTotal && !hasCommentsNew

}
