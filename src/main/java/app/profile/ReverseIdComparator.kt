/*
 * Orders comment items by repliesCount, highest first, by swapping the arguments to compareValues.
 */
package app.profile

import app.ui.model.NewCommentItem

class ReverseIdComparator : Comparator<NewCommentItem> {
    override fun compare(a: NewCommentItem, b: NewCommentItem): Int {
        // reverse order
        return compareValues(b.repliesCount, a.repliesCount)
    }
}
