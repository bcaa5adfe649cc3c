/*
 * Shows a streaming provider as a clickable logo card, tinted with the show's adaptive colors when
 * the delegate has them. The delegate claims JustWatchLinkItem entries and passes the image
 * loader, colors and click callback to each holder. On bind, the holder colors the root, the card,
 * the logo backdrop and the card stroke, falling back to app colors when no adaptive value exists.
 * It then installs the click callback and finally loads the logo URL.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.JustWatchLinkItem
import app.ui.model.ListItem
import app.ui.model.UiJustWatchLink
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemJustWatchProviderBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

class ProviderDelegate(
    private val imageLoader: ImageLoader,
    private val showColors: AdaptiveColors?,
    private val listener: (UiJustWatchLink) -> Unit
) :
    ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is JustWatchLinkItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<JustWatchLinkItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_just_watch_provider, parent, false)
        return ProviderViewHolder(view, showColors, imageLoader, listener)
    }

    class ProviderViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val imageLoader: ImageLoader,
        private val listener: (UiJustWatchLink) -> Unit
    ) : BaseViewHolder<JustWatchLinkItem>(itemView) {

        private val binding by viewBinding(ItemJustWatchProviderBinding::bind)

        override fun onBind(item: JustWatchLinkItem) {
            // The same resolved color goes to both the root and the card, so the card blends into
            // the row.
            val backgroundColor =
                showColors?.background ?: ContextCompat.getColor(binding.root.context, ru.drarerio.app.R.color.black_light)
            binding.root.setBackgroundColor(backgroundColor)
            binding.cardView.run {
                setCardBackgroundColor(backgroundColor)
            }
            // The logo gets a white backdrop whenever an adaptive background exists, and
            // provider_logo_background otherwise.
            binding.ivLogo.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (showColors?.background != null) ru.drarerio.app.R.color.white else ru.drarerio.app.R.color.provider_logo_background
                )
            )

            binding.cardView.strokeColor =
                showColors?.dividerColor ?: ContextCompat.getColor(binding.root.context, ru.drarerio.app.R.color.colorDivider)
            // The listener is reinstalled on every bind, so a recycled card reports the link of
            // the item it currently shows.
            binding.cardView.setOnClickListener {
                listener(item.link)
            }
            // Called after all colors are set.
            imageLoader.loadUrl(binding.ivLogo, item.link.imageUrl)
        }
    }
}
