package app.utils

import app.ui.model.OnlineLinkItem

/**
 * The online links section of a show, episode or movie: the exclusive link kept apart from the
 * other (paid first, then free) links.
 */
data class OnlineLinksContainer(
    val exclusiveOnlineLinkLink: OnlineLinkItem?,
    val watchedLinks: List<OnlineLinkItem>,
)
