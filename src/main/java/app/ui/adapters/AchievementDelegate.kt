/*
 * Turns achievement summaries into list rows on top of a preload-sized delegate. isForType claims
 * each AchievementSummary, and createItemViewHolder inflates the row and hands the shared image
 * loader and link callback to the holder. onBind then fills the views. A null achievedAt marks the
 * achievement as locked, and that one flag decides both the cover overlay and what the date line
 * says.
 */
package app.ui.adapters

import app.ui.base.ItemViewHolder
import app.diff.PreloadSizedDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.fragment.formatDateTime
import app.util.toLocalDateTime
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.content.ImageLoader
import app.ui.model.AchievementSummary
import app.ui.model.ListItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemAchievementBinding
import ru.drarerio.app.utils.extensions.setHtmlText

class AchievementDelegate(
  viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
  private val imageLoader: ImageLoader,
  private val onLinkClicked: (String) -> Unit,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

  override fun isForType(item: ListItem): Boolean {
    return item is AchievementSummary
  }

  override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<AchievementSummary> {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_achievement, parent, false)
    return AchievementViewHolder(imageLoader, onLinkClicked, view)
  }

  private class AchievementViewHolder(
    private val imageLoader: ImageLoader,
    private val onLinkClicked: (String) -> Unit,
    itemView: View,
  ) : ItemViewHolder<AchievementSummary>(itemView) {

    private val binding by viewBinding(ItemAchievementBinding::bind)

    /**
     * The holder exposes the achievement image view as its rootView, not the row root, so whatever
     * the base class does with rootView acts on the image.
     */
    override val rootView: View get() = binding.ivAchievement

    override fun onBind(item: AchievementSummary) {
      val locked = item.achievedAt == null
      binding.run {
        // The cover is shown only while the achievement is not reached yet
        ivAchievementCover.isVisible = locked
        imageLoader.loadUrl(ivAchievement, item.image, false)

        thirdTextView.text = item.title

        // A locked row shows a fixed string instead of a date. For a reached one, achievedAt is
        // converted to a local date-time and formatted, and the text ends up null only if that
        // conversion yields null.
        firstTextView.text = if (locked) {
          root.context.getString(R.string.achievement_is_locked_default)
        } else {
          item.achievedAt?.toLocalDateTime?.formatDateTime()
        }
        // Links in the HTML description stay clickable, and each tap passes the link's target
        // string on to onLinkClicked.
        tvAchievementDescription.setHtmlText(item.description, enableLinks = true) { onLinkClicked(it) }
        badgeNew.isVisible = item.isNew
      }
    }

  }

}
