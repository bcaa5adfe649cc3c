/*
 * Supplies a single comment-rating step for a guided tour over a comments list. findItem reacts
 * only to the comment-rating tag. It checks that the comment at the given adapter position is on
 * screen, then builds the highlight from that row's rating view. The step is passed true as its
 * last-step flag, so the tour ends after it.
 */
package showcase3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tagging.CommentRatingTag
import app.tagging.MainSection
import app.tagging.Show
import ru.drarerio.app.R
import ru.drarerio.app.ui.showhost.episode.comments.CommentsFragment
import showcase2.ShowCaseItem

class CommentsShowCase constructor(showCaseTags: List<Show>, fragment: CommentsFragment, private val commentPosition: Int) : ShowCaseSequence(showCaseTags) {

    /**
     * The list is looked up in the activity at construction, so the fragment must already be
     * attached and the list must be in the layout.
     */
    private val recyclerView: RecyclerView = fragment.requireActivity().findViewById(R.id.comments_list)
    private val layoutManager = recyclerView.layoutManager as LinearLayoutManager

    override fun findItem(tag: Show, callback: (ShowCaseItem?) -> Unit) {
        if(tag == CommentRatingTag.TAG_COMMENT_RATING) {
            scrollToCommentRating(callback)
        }
    }

    private fun scrollToCommentRating(callback: (ShowCaseItem?) -> Unit) {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // Only a row inside the visible window is looked up. For example, with rows 4 to 9 on
        // screen, position 6 qualifies and position 12 does not.
        if(first <= commentPosition && commentPosition <= last) {
            ShowCaseScrollHelper.scrollToPosition(recyclerView, commentPosition) { holder: RecyclerView.ViewHolder? ->
                if(holder == null) {
                    callback(null)
                } else {
                    callback(ShowCaseItem(
                        CommentRatingTag.TAG_COMMENT_RATING,
                        holder.itemView.findViewById(R.id.rating_view),
                        R.string.title_showcase_comment_watch_episode,
                        R.string.message_showcase_comment_watch_episode,
                        true
                    ))
                }
            }
        }
    }

    override fun getSequenceId(): MainSection {
        return MainSection.COMMENTS
    }
}
