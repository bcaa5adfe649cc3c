/*
 * Renders a banner row on the content screen. The delegate claims BannerOnContentScreenItem
 * entries, inflates item_banner_in_tv_show and gives each BannerViewHolder the image loader, the
 * optional colours and the click sink it was built with. On bind, the holder sets the description
 * and applies whichever colours were supplied. It then shows the image from a local drawable
 * resource or, failing that, from a URL, and pushes the item to the sink when the banner is
 * tapped.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.content.ImageLoader
import consumer.ItemSink
import app.ui.model.BannerOnContentScreenItem
import app.ui.model.ListItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemBannerInTvShowBinding

class BannerAdapter(
    private val imageLoader: ImageLoader,
    private val textColor: Int?,
    private val backgroundColor: Int?,
    private val listener: ItemSink<BannerOnContentScreenItem>,
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is BannerOnContentScreenItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<BannerOnContentScreenItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_in_tv_show, parent, false)
        return BannerViewHolder(
            view,
            imageLoader,
            textColor,
            backgroundColor,
            listener,
        )
    }

    class BannerViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val textColor: Int?,
        private val backgroundColor: Int?,
        private val listener: ItemSink<BannerOnContentScreenItem>,
    ) : BaseViewHolder<BannerOnContentScreenItem>(itemView) {

        private val binding: ItemBannerInTvShowBinding by viewBinding(ItemBannerInTvShowBinding::bind)

        override fun onBind(item: BannerOnContentScreenItem) {
            with(binding) {
                secondText.text = item.description
                // A null colour leaves the layout's own text or background colour in place. Every
                // holder from one adapter gets the same values, so a recycled view is never left
                // with another row's colour.
                if (textColor != null) {
                    secondText.setTextColor(textColor)
                }
                if (backgroundColor != null) {
                    root.setBackgroundColor(backgroundColor)
                }
                // A local drawable resource takes precedence. Only when imageDrawableRes is null
                // is imageUrl loaded, as a plain URL with no category, no size and no placeholder.
                if (item.imageDrawableRes != null) {
                    ivBannerImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            item.imageDrawableRes,
                        ),
                    )
                } else {
                    imageLoader.loadImage(
                        view = ivBannerImage,
                        type = null,
                        size = null,
                        hashOrUrl = item.imageUrl,
                        isHash = false,
                        isPlaceholderEnabled = false,
                    )
                }
                // The listener is set again on every bind, capturing the current item, so a
                // recycled holder pushes the banner it now shows rather than an earlier one.
                root.setOnClickListener {
                    listener.push(item)
                }
            }
        }
    }
}
