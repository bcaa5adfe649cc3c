/*
 * Renders an achievement summary as a compact image tile in a profile feed. The delegate claims
 * AchievementSummary items, inflates the tile layout and gives the image loader and click callback
 * to its holder. Binding loads the image, shows the badge only for new items and makes the whole
 * tile report the bound summary when tapped.
 */
package app.ui.adapters

import app.ui.base.BaseViewHolder
import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import app.content.ImageLoader
import app.ui.model.AchievementSummary
import app.ui.model.ListItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemAchievementInProfileFeedBinding
import app.ui.base.ItemViewHolder

class AchievementInProfileDelegate(
  private val imageLoader: ImageLoader,
  private val onAchievementsClicked: (AchievementSummary) -> Unit,
) : ItemDelegate() {

  override fun isForType(item: ListItem): Boolean {
    return item is AchievementSummary
  }

  override fun createViewHolder(parent: ViewGroup): BaseViewHolder<AchievementSummary> {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_achievement_in_profile_feed, parent, false)
    return AchievementInProfileViewHolder(view, imageLoader, onAchievementsClicked)
  }

  private class AchievementInProfileViewHolder(
    itemView: View,
    private val imageLoader: ImageLoader,
    private val onAchievementsClicked: (AchievementSummary) -> Unit,
  ) : BaseViewHolder<AchievementSummary>(itemView) {

    private val binding by viewBinding(ItemAchievementInProfileFeedBinding::bind)

    override fun onBind(item: AchievementSummary) {
      imageLoader.loadUrl(binding.ivAchievement, item.image, false)
      // The listener is replaced on every bind, so a recycled tile reports the summary it shows
      // now rather than one bound earlier.
      binding.root.setOnClickListener { onAchievementsClicked(item) }

      binding.badgeNew.isVisible = item.isNew
    }
  }
}
