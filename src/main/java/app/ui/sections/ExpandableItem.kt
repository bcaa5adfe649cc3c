package app.ui.sections

import app.model.ContentFeed
import app.ui.model.UiItem

/**
 * A simple header row for a content block. value carries what the title needs: the count for the
 * COUNT feeds, the title for a COLLECTION. bottomPaddingRes, when set, replaces the bottom padding.
 */
data class ExpandableItem(
    val feed: ContentFeed,
    val value: Any? = null,
    val bottomPaddingRes: Int? = null,
) : UiItem
