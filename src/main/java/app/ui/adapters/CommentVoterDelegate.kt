/*
 * Shows one voter in a comment's rating list, using a UiCommentRatingData.UiCommentVoter item. The
 * delegate inflates the row, and the holder binds the avatar, the login and a vote badge. The
 * badge's card color, icon and icon tint all depend on item.isPlus. Taps report the voter's login
 * through onUserClicked.
 */
package app.ui.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.ui.adapters.defaultAvatarUrl
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.fragment.setImageTint
import app.ui.model.ListItem
import app.ui.model.UiCommentRatingData
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCommentVoterBinding

class CommentVoterDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val onUserClicked: (String) -> Unit
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is UiCommentRatingData.UiCommentVoter
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<UiCommentRatingData.UiCommentVoter> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_comment_voter, parent, false)
        // The same imageLoader and click callback are shared by every holder this delegate
        // creates.
        return CommentVoterViewHolder(view, imageLoader, onUserClicked)
    }

    private class CommentVoterViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onUserClicked: (String) -> Unit
    ) : ItemViewHolder<UiCommentRatingData.UiCommentVoter>(itemView) {

        private val binding by viewBinding(ItemCommentVoterBinding::bind)

        override val rootView: View
            get() = binding.avatar.imageView

        override fun onBind(item: UiCommentRatingData.UiCommentVoter) {
            with(binding) {
                // The loader is assigned before bind is called so that the avatar has it when
                // loading the image.
                avatar.imageLoader = imageLoader
                // Every argument tolerates a missing user. With user null, gender is null,
                // isDeletedOrBlocked and isPro are false because null == true is false, and the
                // image falls back to defaultAvatarUrl.
                avatar.bind(
                    gender = item.user?.gender,
                    isDeletedOrBlocked = item.user?.isDeleted == true,
                    isPro = item.user?.isPro == true,
                    image = item.user?.avatar ?: defaultAvatarUrl
                )
                nameText.text = item.login
                // Voter rows never show a spent time, so the view is blanked and hidden on each
                // bind, including in holders reused from another item.
                tvSpentTime.text = ""
                tvSpentTime.isVisible = false
                // If login is null, the tap does nothing and onUserClicked is not called.
                root.setOnClickListener { item.login?.let { onUserClicked(it) } }

                // isPlus picks three values that must stay in sync. For isPlus false, the row gets
                // upvote_color_lightest as the card background, ic_thumb as the icon and
                // upvote_color as the tint. For true, it gets plus_color_lightest, ic_plus and
                // plus_color.
                card.setCardBackgroundColor(
                    ContextCompat.getColor(
                        root.context,
                        if (item.isPlus) {
                            R.color.plus_color_lightest
                        } else {
                            R.color.upvote_color_lightest
                        }
                    )
                )
                ivLike.setImageResource(
                    if (item.isPlus) {
                        R.drawable.ic_plus
                    } else {
                        R.drawable.ic_thumb
                    }
                )
                // The tint is wrapped in a single-color ColorStateList, so every state of the icon
                // shows the same color.
                ivLike.setImageTint(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            root.context,
                            if (item.isPlus) {
                                R.color.plus_color
                            } else {
                                R.color.upvote_color
                            }
                        )
                    )
                )
            }
        }
    }
}
