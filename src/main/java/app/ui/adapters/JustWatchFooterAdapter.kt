/*
 * Supplies the list delegate for the JustWatch footer row. createViewHolder inflates the footer
 * layout and passes the optional show colors and the link callback to a view holder, while
 * isForType matches only JustWatchFooterItem entries. On each bind the holder paints the row
 * background and tints the logo from the show colors, falling back to theme color resources when
 * they are null. It also sets the logo click to hand the item's link to the callback.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.ItemDelegate
import app.ui.fragment.setImageTintColor
import app.ui.model.JustWatchFooterItem
import app.ui.model.ListItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemJustwatchFooterBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import app.ui.base.BaseViewHolder

class JustWatchFooterAdapter(
    private val showColors: AdaptiveColors?,
    private val onJustWatchLinkClick: (link: String) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<JustWatchFooterItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_justwatch_footer, parent, false)
        return JustWatchViewHolder(view, showColors, onJustWatchLinkClick)
    }

    override fun isForType(item: ListItem) = item is JustWatchFooterItem

    class JustWatchViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val onJustWatchLinkClick: (link: String) -> Unit
    ) : BaseViewHolder<JustWatchFooterItem>(itemView) {

        private val binding by viewBinding(ItemJustwatchFooterBinding::bind)

        private fun onLinkClicked(item: JustWatchFooterItem, view: View) {
            // When justWatchLink is null the tap is ignored, so the callback never receives a null
            // link.
            item.justWatchLink?.let(onJustWatchLinkClick)
        }

        override fun onBind(item: JustWatchFooterItem) {

            // showColors is fixed for the whole adapter, so every footer it binds gets the same
            // background; without colors the secondary background resource is used.
            val backgroundColor = showColors?.background ?: ContextCompat.getColor(
                binding.root.context, R.color.background_secondary
            )
            binding.root.setBackgroundColor(backgroundColor)

            // The logo tint follows the show's body text color so it stays readable on the
            // background chosen above.
            val logoTintColor = showColors?.bodyTextColor ?: ContextCompat.getColor(
                binding.root.context, R.color.textColorPrimary
            )
            binding.ivLogoJustWatch.setImageTintColor(logoTintColor)

            // The listener is set again on every bind so that a recycled holder captures the
            // current item and not the one it showed before.
            binding.ivLogoJustWatch.setOnClickListener { v -> onLinkClicked(item, v) }
        }
    }
}
