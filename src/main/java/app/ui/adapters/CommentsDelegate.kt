/*
 * Renders a comments row in a delegate-based list. createViewHolder inflates item_comments and
 * gives every CommentsViewHolder the same click listener, and isForType claims only CommentsItem
 * entries. On bind, the holder sets the button label from whether any comments exist and builds
 * the count text from the item's flags and counts. It then wires the button to send the item's
 * content id, soon-episode flag and alias back to that listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.CommentsItem
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCommentsBinding

/**
 * Keeps no per-item state; the single listener passed in here is shared by every holder this
 * delegate creates.
 */
class CommentsDelegate(
    private val listener: CommentsClickListener
) : ItemDelegate() {

    interface CommentsClickListener {
        fun onCommentsClick(contentId: Int, isSoonEpisode: Boolean, contentAlias: String?)
    }

    class CommentsViewHolder(
        itemView: View,
        private val listener: CommentsClickListener
    ) : BaseViewHolder<CommentsItem>(itemView) {

        private val binding by viewBinding(ItemCommentsBinding::bind)

        /**
         * The click listener is replaced on every bind, so a recycled holder reports the item it
         * currently shows rather than one it showed earlier.
         */
        override fun onBind(item: CommentsItem) {
            binding.run {
                bindComments(item)

                button.setOnClickListener {
                    listener.onCommentsClick(item.contentId, item.isSoonEpisode, item.contentAlias)
                }
            }
        }

        private fun bindComments(item: CommentsItem) {

            bindCommentsLabel(item.hasCommentsTotal)
            bindCommentsText(item)
        }

        private fun bindCommentsText(item: CommentsItem) {
            // With no total, a fixed empty-state string is used; otherwise an unwatched episode
            // takes its own plural and every other item the general one. In each plural call the
            // same count both selects the plural form and fills the placeholder.
            var comments: String = if (!item.hasCommentsTotal) {
                itemView.context.getString(R.string.comments_text_empty)
            } else if (item.isUnwatchedEpisode) {
                itemView.context.resources.getQuantityString(
                    R.plurals.comments_text_unwatched_episode,
                    item.commentsTotal,
                    item.commentsTotal
                )
            } else {
                itemView.context.resources.getQuantityString(
                    R.plurals.comments_text,
                    item.commentsTotal,
                    item.commentsTotal
                )
            }

            // The new-comments phrase is appended directly with no separator, so any spacing must
            // come from the plural resources. It is checked independently of hasCommentsTotal, and
            // appends nothing when hasCommentsNew is false.
            comments += if (item.hasCommentsNew) {
                itemView.context.resources.getQuantityString(
                    R.plurals.text_new_comments,
                    item.commentsNew,
                    item.commentsNew
                )
            } else {
                ""
            }

            binding.countText.text = comments
        }

        private fun bindCommentsLabel(hasComments: Boolean) {
            // The label only distinguishes whether comments exist; the counts themselves appear
            // only in countText.
            val comments = if (hasComments) {
                R.string.comments_button_text_new
            } else {
                R.string.comments_button_text_add
            }
            binding.button.setText(comments)
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CommentsItem> =
        CommentsViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comments, parent, false),
            listener = listener
        )

    override fun isForType(item: ListItem): Boolean = item is CommentsItem
}
