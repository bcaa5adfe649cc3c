/*
 * Links each badge option to a position, a stored key and a title resource, and can look an option
 * up by either position or key.
 */
package app.model

import ru.drarerio.app.R

/**
 * The types of the new comments badge can be used on UI.
 */
enum class NewCommentsBadgeOption(val position: Int, val value: String, val titleRes: Int) {
    COMMENTS(position = 0, value = "comments", titleRes = R.string.new_comments_badge_comments),
    REPLIES(position = 1, value = "replies", titleRes = R.string.new_comments_badge_replies);

    companion object {
        /**
         * Throws NoSuchElementException instead of returning null; the range in the message comes
         * from the first and last entries' positions, so it currently reads 0..1, and position 2
         * fails.
         */
        fun fromPosition(position: Int): NewCommentsBadgeOption {
            return NewCommentsBadgeOption.entries.firstOrNull { it.position == position }
                ?: throw NoSuchElementException(
                    "Unaccepted NewCommentsBadgeOption position: '$position'. Position must be in the range ${NewCommentsBadgeOption.entries.first().position}..${NewCommentsBadgeOption.entries.last().position}"
                )
        }

        /**
         * Unlike fromPosition, an unmatched key returns null instead of throwing.
         */
        fun fromKey(value: String): NewCommentsBadgeOption? {
            return NewCommentsBadgeOption.entries.firstOrNull { it.value == value }
        }
    }
}
