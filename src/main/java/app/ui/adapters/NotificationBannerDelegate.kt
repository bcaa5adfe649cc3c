/*
 * Renders small notification banners in a list. The delegate accepts only BannerSmallItem entries
 * and inflates the banner layout into a view holder that holds the listener. Each bind fully
 * restyles the card, text, action button, progress indicator and close button for dark or light
 * mode and for the loading state. Because holders are recycled, every bind sets each of these
 * properties again. Taps go out only through the listener's two callbacks, which carry the item's
 * tag and, for the action button, its link.
 */
package app.ui.adapters

import app.ui.model.ListItem
import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.dpToPxFloat
import app.ui.fragment.setShadowColorRes
import app.ui.model.BannerSmallItem
import app.ui.model.UiItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNotificationBannerSmallBinding

class NotificationBannerDelegate(private val imageLoader: ImageLoader, private val listener: NotificationBannerListener) :
    ItemDelegate() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<BannerSmallItem> {
        val inflater = LayoutInflater.from(parent.context)
        return NotificationBannerViewHolder(inflater.inflate(R.layout.item_notification_banner_small, parent, false), imageLoader, listener)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is BannerSmallItem
    }

    class NotificationBannerViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: NotificationBannerListener,
    ) : BaseViewHolder<BannerSmallItem>(itemView) {
        private val binding by viewBinding(ItemNotificationBannerSmallBinding::bind)

        public override fun onBind(item: BannerSmallItem) {
            // The card never has an outline, and it is raised by 8dp only in dark mode; in light
            // mode it lies flat.
            binding.cvBanner.strokeWidth = 0
            binding.cvBanner.cardElevation = if (item.isDarkModeEnabled) dpToPxFloat(8) else 0f
            // Setting the shadow colour needs Android P (API 28) or later, so older devices keep
            // the default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.cvBanner.setShadowColorRes(if (item.isDarkModeEnabled) R.color.gray100 else R.color.black)
            }
            binding.cvBanner.setCardBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context, if (item.isDarkModeEnabled) R.color.black else R.color.gray25
                )
            )
            val context = itemView.getContext()
            binding.text.setTextColor(
                ContextCompat.getColor(
                    binding.root.context, if (item.isDarkModeEnabled) R.color.gray800 else R.color.gray100
                )
            )
            // A null text clears the view, so a recycled holder does not keep the previous
            // banner's message.
            binding.text.text = if (item.text != null) item.text!!.resolve(context) else null
            binding.text.invalidate()
            binding.text.requestLayout()
            val buttonLabel: String? = if (item.buttonText != null) item.buttonText!!.resolve(context) else null
            val link = item.buttonActionLink
            // The button is hidden when either the label or the link is null or blank. For
            // example, a label of "  " hides it even when a link exists. The click listener is
            // also cleared so that a recycled holder cannot fire the previous item's link.
            if (buttonLabel == null || buttonLabel.isBlank() || link == null || link.isBlank()) {
                binding.button.visibility = View.GONE
                binding.pb.visibility = View.GONE
                binding.button.setOnClickListener(null)
            } else {
                binding.pb.visibility = if (item.isActionLoading) View.VISIBLE else View.GONE
                binding.button.text = buttonLabel
                binding.button.visibility = View.VISIBLE
                binding.button.setOnClickListener { view: View -> onBannerClick(item, view) }
            }
            // The loading state dims the button to 30% and disables click and focus on both the
            // button and the close button. This runs even when the button is hidden.
            binding.button.alpha = if (item.isActionLoading) 0.3f else 1f
            binding.button.isClickable = !item.isActionLoading
            binding.button.isFocusable = !item.isActionLoading
            binding.btnClose.isClickable = !item.isActionLoading
            binding.btnClose.isFocusable = !item.isActionLoading
            // While loading, the text colour matches the background tint set below (gray800 in
            // dark mode, gray100 in light mode), so the label merges into the button behind the
            // progress indicator.
            binding.button.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isActionLoading) (if (item.isDarkModeEnabled) R.color.gray800 else R.color.gray100)
                    else if (item.isDarkModeEnabled) R.color.black else R.color.gray900
                )
            )
            binding.button.setBackgroundTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        binding.root.context,
                        if (item.isDarkModeEnabled) R.color.gray800 else R.color.gray100
                    )
                )
            )
            binding.button.invalidate()
            binding.button.requestLayout()
            binding.btnClose.iconTint = ColorStateList.valueOf(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isDarkModeEnabled) R.color.gray300 else R.color.gray500
                )
            )
            // Dismissal reports only the tag, so the listener must identify the banner by it.
            binding.btnClose.setOnClickListener { view: View -> onCloseClick(item, view) }
            binding.btnClose.isClickable = !item.isActionLoading
        }

        /**
         * The link passed here is the item's raw value. The branch at bind attaches this handler
         * only when that value is non-null and non-blank.
         */
        private fun onBannerClick(item: BannerSmallItem, view: View?) {
            listener.onLinkClick(item.tag, item.buttonActionLink)
        }

        private fun onCloseClick(item: BannerSmallItem, view: View?) {
            listener.onTagDismissed(item.tag)
        }
    }

    /**
     * Both callbacks take a nullable tag because BannerSmallItem's tag is passed through
     * unchecked.
     */
    interface NotificationBannerListener {
        fun onTagDismissed(tag: String?)

        fun onLinkClick(tag: String?, link: String?)
    }
}
