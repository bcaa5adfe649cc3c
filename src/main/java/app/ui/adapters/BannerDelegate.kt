/*
 * Renders a promo banner card in a delegating list: createViewHolder inflates the banner layout
 * and gives each holder the shared ImageLoader and listener, and isForType claims only BannerItem
 * entries. Because holders are reused, onBind sets colors, visibility, text and click handlers of
 * the card's views from the item on every bind, so values from the previous banner do not carry
 * over. Dark mode switches colors, outline and elevation, the blur flag controls a blurred copy of
 * the image behind the content, and a PRO tag changes image scaling, corners and a badge. Clicks
 * go back through BannerListener: the action button reports the tag and link, the close button
 * only the tag.
 */
package app.ui.adapters

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.domain.models.PromoKey
import app.ui.base.BaseViewHolder
import app.ui.fragment.dpToPxFloat
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.setImageTintColor
import app.ui.fragment.setShadowColorRes
import app.ui.model.BannerItem
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.google.android.material.shape.ShapeAppearanceModel
import jp.wasabeef.glide.transformations.BlurTransformation
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemBannerInNewBinding

/**
 * Делегат для отображения баннеров в списке.
 */
class BannerDelegate(
    private val imageLoader: ImageLoader, private val listener: BannerListener
) : ItemDelegate() {

    /**
     * Callbacks raised by the holder: onTagClick comes from the close button with the banner tag,
     * and onLinkClick from the action button with the tag and a link already checked to be
     * non-blank.
     */
    interface BannerListener {
        fun onTagClick(tag: String)

        fun onLinkClick(tag: String, link: String)
    }

    /**
     * The view is inflated with attachToRoot false, since the RecyclerView attaches it itself.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<BannerItem> {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_banner_in_new, parent, false)
        return BannerViewHolder(v, imageLoader, listener)
    }

    override fun isForType(item: ListItem): Boolean = item is BannerItem

    class BannerViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: BannerListener
    ) : BaseViewHolder<BannerItem>(itemView) {

        /**
         * The binding is created lazily from itemView with ItemBannerInNewBinding::bind, so it
         * reuses the inflated views.
         */
        private val binding by viewBinding(ItemBannerInNewBinding::bind)

        override fun onBind(item: BannerItem) {
            // PRO banners are recognised only by tag equality with PromoKey.PRO_FEATURE; the flag
            // drives the image scale type, corner radius and the badge.
            val isPro = item.tag == PromoKey.PRO_FEATURE.tag
            val ctx = binding.root.context

            binding.cvBanner.apply {
                // Dark mode uses no outline but an 8dp elevation; light mode uses a 1dp outline
                // and a flat card.
                strokeWidth =
                    if (item.isDarkModeEnabled) 0 else dpToPxFloor(1)
                cardElevation = if (item.isDarkModeEnabled) {
                    dpToPxFloat(8)
                } else {
                    0f
                }
                // Shadow colors only exist from Android P, so older devices keep the default
                // shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setShadowColorRes(
                            if (item.isDarkModeEnabled) R.color.BlueDark else R.color.Blue
                    )
                }
            }

            binding.pbImage.apply {
                setIndicatorColor(
                        ContextCompat.getColor(
                                ctx,
                                if (item.isDarkModeEnabled) R.color.GreyLight else R.color.BlueDark
                        )
                )
                // The spinner starts hidden on every bind; it is passed to imageLoader as the
                // progress view further down.
                visibility = View.GONE
            }

            // True only for a non-null, non-blank URL: a null URL gives null == true, which is
            // false.
            val hasImageUrl = item.imageUrl?.let { !it.isBlank() } == true
            binding.ivBg.let {
                when {
                    // The blurred background uses Glide with blur radius 25 and sampling 1, and
                    // cross-fades the bitmap in.
                    item.isBlurBackgroundEnabled && hasImageUrl -> {
                        Glide.with(ctx).asBitmap()
                                .transform(BlurTransformation(25, 1))
                                .transition(BitmapTransitionOptions.withCrossFade())
                                .load(item.imageUrl).into(binding.ivBg)
                    }

                    else -> {
                        // Clearing cancels any pending Glide request on this reused view and
                        // dropping the drawable removes the previous banner's blurred image.
                        Glide.with(ctx).clear(it)
                        it.setImageDrawable(null)
                    }
                }
                it.visibility = if (item.isBlurBackgroundEnabled) View.VISIBLE else View.GONE
            }

            binding.bg.let {
                it.setBackgroundColor(
                        ContextCompat.getColor(ctx, if (item.isDarkModeEnabled) R.color.Blue else R.color.White)
                )
                // The plain background is hidden only in light mode without blur; otherwise it is
                // shown in Blue for dark mode or White.
                it.visibility = if (!item.isBlurBackgroundEnabled && !item.isDarkModeEnabled) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            binding.ivBannerImage.apply {
                // PRO images are shown whole, other banners fill the frame and are cropped.
                scaleType = if (isPro) {
                    ImageView.ScaleType.CENTER_INSIDE
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }

                // The corner size is computed from the view bounds: with circleImageCrop it is
                // half the width, so a 96px square gets 48px corners and becomes a circle;
                // otherwise PRO images get square corners and others 8dp. circleImageCrop wins
                // over isPro.
                shapeAppearanceModel = ShapeAppearanceModel().withCornerSize { r ->
                    if (item.circleImageCrop) {
                        r.width() * 0.5f
                    } else {
                        if (isPro) {
                            0f
                        } else {
                            dpToPxFloat(8)
                        }
                    }
                }

                // The image is shown when either source exists; with neither, nothing is loaded
                // and the view is hidden.
                visibility = if (hasImageUrl || item.imageDrawableRes != null) View.VISIBLE else View.GONE
                when {
                    // A drawable resource takes precedence, so when both a resource and a URL are
                    // set the URL is ignored.
                    item.imageDrawableRes != null -> setImageDrawable(
                            ContextCompat.getDrawable(itemView.context, item.imageDrawableRes)
                    )
                    hasImageUrl -> {
                        // The URL is loaded as a direct address (isHash false) with no category or
                        // size and no placeholder.
                        imageLoader.loadImage(
                            view = this,
                            type = null,
                            size = null,
                            hashOrUrl = item.imageUrl,
                            isHash = false,
                            progressView = binding.pbImage,
                            isPlaceholderEnabled = false,
                        )
                    }
                }
            }

            binding.tvHeader.apply {
                setTextColor(
                        ContextCompat.getColor(
                                ctx,
                                if (item.isDarkModeEnabled) R.color.White else R.color.Black
                        )
                )
                // The header is resolved against the context; a null or blank result hides the
                // view instead of leaving an empty gap.
                val header = item.header?.resolve(ctx)
                text = header
                visibility = if (!header.isNullOrBlank()) View.VISIBLE else View.GONE
                invalidate()
                requestLayout()
            }

            binding.tvSubheader.apply {
                setTextColor(
                        ContextCompat.getColor(
                                ctx,
                                if (item.isDarkModeEnabled) R.color.GreyLight else R.color.Black
                        )
                )
                // Same resolve-and-hide rule as the header.
                val subHeader = item.subHeader?.resolve(ctx)
                text = subHeader
                visibility = if (!subHeader.isNullOrBlank()) View.VISIBLE else View.GONE
                invalidate()
                requestLayout()
            }

            binding.tvBannerDescription.apply {
                setTextColor(
                        ContextCompat.getColor(
                                ctx,
                                if (item.isDarkModeEnabled) R.color.GreyLight else R.color.Black
                        )
                )
                // Same resolve-and-hide rule as the header.
                val description = item.description?.resolve(ctx)
                text = description
                visibility = if (!description.isNullOrBlank()) View.VISIBLE else View.GONE
                invalidate()
                requestLayout()
            }

            binding.tvButtonDescription.apply {
                setTextColor(
                        ContextCompat.getColor(
                                ctx,
                                if (item.isDarkModeEnabled) {
                                    R.color.GreyLight
                                } else {
                                    R.color.Black
                                }
                        )
                )
                // Same resolve-and-hide rule as the header.
                val desc = item.buttonDescription?.resolve(ctx)
                text = desc
                visibility = if (!desc.isNullOrBlank()) View.VISIBLE else View.GONE
                invalidate()
                requestLayout()
            }

            // The divider is shown only when the item asks for it; its color is set further down.
            binding.dividerView.visibility = if (item.hasDividerBeforeButton) View.VISIBLE else View.GONE

            binding.actionButton.apply {
                val text = item.buttonText?.resolve(ctx)
                val link = item.buttonActionLink

                // Both non-blank text and a non-blank link are needed; if either is missing the
                // button is hidden and its listener cleared, so a reused holder cannot fire the
                // previous banner's link.
                if (text != null && !text.isBlank() && link != null && !link.isBlank()) {
                    this.text = text
                    visibility = View.VISIBLE
                    setOnClickListener { bindLinkClick(item, link) }
                } else {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
                setTextColor(
                        ContextCompat.getColor(ctx, if (item.isDarkModeEnabled) R.color.Blue else R.color.WhiteText)
                )
                // Dark mode inverts the button: white background with Blue text, while light mode
                // uses BlueDark with WhiteText.
                backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                                ctx,
                                if (item.isDarkModeEnabled) R.color.White else R.color.BlueDark
                        )
                )
                invalidate()
                requestLayout()
            }

            binding.btnClose.apply {
                setImageTintColor(ContextCompat.getColor(
                    ctx,
                    if (item.isDarkModeEnabled) R.color.GreyDark else R.color.Grey
                ))
                // Closing only reports the tag through onTagClick; the holder itself does not hide
                // the banner.
                setOnClickListener { bindCloseClick(item) }
            }

            binding.dividerView
                    .setBackgroundColor(
                            ContextCompat.getColor(
                                    ctx,
                                    if (item.isDarkModeEnabled) {
                                        R.color.DividerDark
                                    } else {
                                        R.color.DividerLight
                                    }
                            )
                    )

            // The badge follows the same tag check as isPro above.
            binding.proBadgeAfterHeader.visibility = if (isPro) View.VISIBLE else View.GONE
        }

        /**
         * Forwards the item tag together with the link captured when the button was bound.
         */
        private fun bindLinkClick(item: BannerItem, link: String) {
            listener.onLinkClick(item.tag, link)
        }

        private fun bindCloseClick(item: BannerItem) {
            listener.onTagClick(item.tag)
        }
    }
}
