/*
 * Renders follow events as list rows, covering both the USER_FOLLOWING and USER_FOLLOWER types.
 * Each bound holder shows the event date and the affected user's login and avatar. It also shows a
 * title whose gendered wording comes from the acting user for USER_FOLLOWING and from the affected
 * user for USER_FOLLOWER. A tap passes the affected user to the callback if the event carries one.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.domain.models.User
import app.model.UserGender
import app.ui.base.BaseViewHolder
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.UiProfileFriendsFeed
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFeedAffectedUserBinding

class AffectedUserFeedDelegate(
    private val imageLoader: ImageLoader,
    private val isFullFeed: Boolean,
    private val listener: (item: User) -> Unit,
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FeedEventItem> {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val contentView: View = inflater.inflate(R.layout.item_feed_affected_user, parent, false)
        return AffectedUserViewHolder(contentView, listener, imageLoader, isFullFeed)
    }

    override fun isForType(item: ListItem): Boolean {
        // The delegate takes only feed events of the two follow types.
        return item is FeedEventItem
                && (item.data.type == UiProfileFriendsFeed.FeedType.USER_FOLLOWER || item.data.type == UiProfileFriendsFeed.FeedType.USER_FOLLOWING)
    }


    class AffectedUserViewHolder(
        itemView: View,
        private val listener: (item: User) -> Unit,
        private val imageLoader: ImageLoader,
        private val isFullFeed: Boolean
    ) : BaseViewHolder<FeedEventItem>(itemView) {

        private val binding by viewBinding(ItemFeedAffectedUserBinding::bind)

        override fun onBind(item: FeedEventItem) {
            binding.secondTextView.text = item.data.formatCreatedAt(isProfileFeed = isFullFeed)
            // Outside the full feed, the timestamp keeps a minimum width of 3 ems.
            binding.secondTextView.minEms = if (isFullFeed) 0 else 3
            val user = item.data.affectedUser
            binding.avatarView.let {
                binding.thirdTextView.text = user?.login

                it.imageLoader = imageLoader
                // A missing affected user binds a null gender and avatar, with the deleted and pro
                // flags false.
                it.bind(user?.gender, user?.isDeleted ?: false, user?.isPro ?: false, user?.avatar)
            }
            // Stays null for any other type, which leads to an empty title below.
            var genderSpecificTitle: Int? = null
            if (item.data.type == UiProfileFriendsFeed.FeedType.USER_FOLLOWING) {
                genderSpecificTitle = when (item.data.user.gender) {
                    UserGender.FEMALE -> R.string.feed_subtitle_subscribed_female
                    else -> R.string.feed_subtitle_subscribed_male
                }
            } else if (item.data.type == UiProfileFriendsFeed.FeedType.USER_FOLLOWER) {
                // A null affected user or a non-FEMALE gender selects the male wording.
                genderSpecificTitle = when (item.data.affectedUser?.gender) {
                    UserGender.FEMALE -> R.string.feed_subtitle_follows_female
                    else -> R.string.feed_subtitle_follows_male
                }
            }
            // bringToFront moves the view to the end of its parent's child order, so the login or
            // the title is placed last depending on the direction of the follow.
            when (item.data.type) {
                UiProfileFriendsFeed.FeedType.USER_FOLLOWING ->
                    binding.thirdTextView.bringToFront()

                UiProfileFriendsFeed.FeedType.USER_FOLLOWER ->
                    binding.firstTextView.bringToFront()

                else -> {}
            }
            if (genderSpecificTitle != null) {
                binding.firstTextView.setText(genderSpecificTitle)
            } else {
                // The title is cleared instead of left alone, so a recycled row never keeps the
                // previous event's text.
                binding.firstTextView.text = ""
            }
            binding.root.setOnClickListener { view -> onItemClick(item, this, view) }
        }

        /**
         * Rows without an affected user ignore taps.
         */
        private fun onItemClick(item: FeedEventItem, holder: AffectedUserViewHolder, view: View) {
            if (item.data.affectedUser != null) {
                holder.listener(item.data.affectedUser)
            }
        }
    }
}
