/*
 * Renders achievement feed events as list rows and reports taps on them. The delegate accepts only
 * matching items through isForType, then inflates the row layout and hands its image loader,
 * full-feed flag and tap callback to each new holder. On every bind the holder fills the row from
 * the event. A tap forwards the event's achievement to the callback, but only when the event has
 * one.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.model.UserGender
import app.ui.base.BaseViewHolder
import app.ui.model.AchievementSummary
import app.ui.model.FeedEventItem
import app.ui.model.ListItem
import app.ui.model.UiProfileFriendsFeed
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFeedAchivementBinding

class AchievementFeedDelegate(
    private val imageLoader: ImageLoader,
    private val isFullFeed: Boolean,
    private val listener: (item: AchievementSummary) -> Unit,
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FeedEventItem> {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val contentView: View = inflater.inflate(R.layout.item_feed_achivement, parent, false)
        return AchievementViewHolder(contentView, listener, imageLoader, isFullFeed)
    }

    override fun isForType(item: ListItem): Boolean {
        // Only FeedEventItem values whose data type is ACHIEVEMENT are accepted; every other list
        // item is rejected.
        return item is FeedEventItem && item.data.type == UiProfileFriendsFeed.FeedType.ACHIEVEMENT
    }


    class AchievementViewHolder(
        itemView: View,
        private val listener: (item: AchievementSummary) -> Unit,
        private val imageLoader: ImageLoader,
        private val isFullFeed: Boolean,
    ) : BaseViewHolder<FeedEventItem>(itemView) {

        private val binding by viewBinding(ItemFeedAchivementBinding::bind)

        override fun onBind(item: FeedEventItem) {
            binding.secondText.text = item.data.formatCreatedAt(isProfileFeed = isFullFeed)
            // In the full feed the timestamp can shrink to any width; otherwise it stays at least
            // 3 ems wide.
            binding.secondText.minEms = if (isFullFeed) 0 else 3
            binding.firstText.setText(
                when (item.data.user.gender) {
                    // Any gender other than FEMALE, including null, gets the male title.
                    UserGender.FEMALE -> R.string.feed_title_gained_female
                    else -> R.string.feed_title_gained_male
                }
            )
            // With no achievement the title is set to null and no image load is requested.
            binding.thirdText.text = item.data.achievement?.title
            binding.ivAchievement.apply {
                if (item.data.achievement != null) {
                    imageLoader.loadUrl(this, item.data.achievement.image, false)
                }
            }

            // The listener is set again on each bind, so it captures this bind's item and not one
            // from an earlier use of the recycled holder.
            binding.root.setOnClickListener { view -> onItemClick(item, this, view) }
        }

        /**
         * Taps on rows without an achievement do nothing.
         */
        private fun onItemClick(item: FeedEventItem, holder: AchievementViewHolder, view: View) {
            if (item.data.achievement != null) {
                holder.listener(item.data.achievement)
            }
        }
    }
}
