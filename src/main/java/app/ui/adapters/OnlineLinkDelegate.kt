/*
 * Renders a card for one OnlineLinkItem and forwards taps on the card to onLinkClicked. onBind
 * runs a fixed sequence: logo visibility, card colour, stroke and background image, then text
 * colour, title or logo, click listener and the ad info row. Colours come from the item only when
 * it is paid and carries its own value. Otherwise they come from adaptiveColors when present, and
 * from the theme after that. The background image is a gradient picked by the item's source
 * string. One source needs the laid-out width of the image, so its gradient may wait for the first
 * layout pass.
 */
package app.ui.adapters

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.setImageTintColor
import app.ui.fragment.clearImageTint
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.dpToPxInt
import app.ui.model.OnlineLinkItem
import gradient.GradientBuilder
import app.utils.resolveThemeColor
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import ru.drarerio.app.R
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * Делегат для отображения ссылок на онлайн-кинотеатры в списке.
 *
 * Показывает ссылки на внешние платформы с возможностью перехода при клике.
 *
 * @see ItemDelegate базовый класс делегата
 * @see OnlineLinkViewHolder ViewHolder для отображения
 */
abstract class OnlineLinkDelegate : ItemDelegate() {
    /**
     * Holds one OnlineLinkItem card. When adaptiveColors is given or the night theme is selected, the
     * night stroke and night ad-free text colors are used instead of the day ones.
     */
    open class OnlineLinkViewHolder(
        itemView: View,
        private val adaptiveColors: AdaptiveColors?,
        private val isNightThemeSelected: Boolean,
        private val onLinkClicked: (OnlineLinkItem) -> Unit,
    ) : BaseViewHolder<OnlineLinkItem>(itemView) {
        private val logoImage: ImageView = itemView.findViewById(R.id.logoImage)
        private val titleText: MaterialTextView = itemView.findViewById(R.id.titleText)
        private val cardView: MaterialCardView = itemView.findViewById(R.id.cardView)
        private val backgroundImage: ImageView = itemView.findViewById(R.id.backgroundImage)
        private val accentIcon: ImageView = itemView.findViewById(R.id.accentIcon)
        /**
         * This container is public, unlike the other views, so code outside the holder can reach
         * it. bindTitle overwrites its padding on every bind.
         */
        val paddingContainer: ViewGroup = itemView.findViewById(R.id.paddingContainer)
        private val actionContainer: ViewGroup = itemView.findViewById(R.id.actionContainer)
        private val actionIcon: ImageView = itemView.findViewById(R.id.actionIcon)
        private val actionText: MaterialTextView = itemView.findViewById(R.id.actionText)

        /**
         * The value is true whenever adaptiveColors is present, even in the day theme. It only
         * picks between the night and day stroke and ad-free text colours, not the card or title
         * colours.
         */
        private val usesAdaptiveColors: Boolean
            get() = adaptiveColors != null || isNightThemeSelected

        override fun onBind(item: OnlineLinkItem) {
            bindIcon(item)
            bindBackground(item)

            // The text colour is resolved once and shared, so the title, the logo tint and the
            // tint of an unpaid accent icon always match.
            val onBackgroundColor = resolveTextColor(item)
            bindTextColor(onBackgroundColor)
            bindTitle(item, onBackgroundColor)
            bindClickListener(item)
            bindActions(item)
        }

        private fun bindIcon(item: OnlineLinkItem) {
            // The play logo needs both a paid item and showPlayIcon, so a free item never shows
            // it.
            logoImage.isVisible = item.isPaid && item.showPlayIcon
        }

        private fun bindBackground(item: OnlineLinkItem) {
            val cardBackgroundColor = resolveCardColor(item)
            cardView.setCardBackgroundColor(cardBackgroundColor)
            val strokeColor = if (usesAdaptiveColors) item.strokeColorNight else item.strokeColorDay
            // A stroke is drawn only for paid items with a stroke colour. In every other case the
            // width is set back to 0, so a recycled card loses any earlier stroke.
            if (strokeColor != null && item.isPaid) {
                cardView.strokeColor = strokeColor
                cardView.strokeWidth = 1f.dpToPxInt()
            } else {
                cardView.strokeWidth = 0
            }
            when (item.source) {
                "kinopoisk" -> {
                    // The gradient is sized by the view width, so wait for the first layout if needed
                    if (backgroundImage.isLaidOut && !backgroundImage.isLayoutRequested) {
                        applyKpGradient(backgroundImage.width)
                    } else {
                        // The listener removes itself on its first call, so the gradient is
                        // applied once with the width after layout rather than the 0 width of an
                        // unmeasured view.
                        backgroundImage.addOnLayoutChangeListener(
                            object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int,
                                ) {
                                    backgroundImage.removeOnLayoutChangeListener(this)
                                    applyKpGradient(backgroundImage.width)
                                }
                            },
                        )
                    }
                }

                "okko" -> {
                    // This gradient is fixed and does not depend on the view size, so it is
                    // applied at once.
                    GradientBuilder
                        .gradient()
                        .withColors(
                            *intArrayOf(
                                Color.parseColor("#24065F"),
                                Color.parseColor("#5D0EF5"),
                            ),
                        ).withOffsets(*floatArrayOf(0f, 1f))
                        .withAngle(0f)
                        .withStartPoint(1f, 1f)
                        .applyToImageView(backgroundImage)
                }

                "kion" -> {
                    GradientBuilder
                        .gradient()
                        .withColors(
                            *intArrayOf(
                                Color.parseColor("#b9136a"),
                                Color.parseColor("#26276a"),
                            ),
                        ).withOffsets(*floatArrayOf(0.2f, 1f))
                        .withAngle(190f)
                        .withStartPoint(2f, 1f)
                        .applyToImageView(backgroundImage)
                }

                else -> backgroundImage.setImageDrawable(null)
            }
        }

        private fun applyKpGradient(width: Int) {
            // The width is forced to at least 1, so a view measured at 0 still gets a valid
            // gradient size.
            GradientBuilder
                .gradientForWidth(width.toFloat().coerceAtLeast(1f))
                .withColors(
                    *intArrayOf(
                        Color.parseColor("#ff5300"),
                        Color.parseColor("#bbff00"),
                    ),
                ).withOffsets(*floatArrayOf(0.7f, 1f))
                .withCenter(0, 0)
                .withStartPoint(1.2f, 0.25f)
                .applyToImageView(backgroundImage)
        }

        private fun bindTextColor(onBackgroundColor: Int) {
            titleText.setTextColor(onBackgroundColor)
            logoImage.setImageTintColor(onBackgroundColor)
        }

        private fun bindTitle(
            item: OnlineLinkItem,
            onBackgroundColor: Int,
        ) {
            // A card shows either a text title or a logo drawable, never both. The branch that is
            // not taken hides its view and sets the padding, so nothing stays from a recycled
            // item.
            val drawable = item.drawable

            if (drawable == null) {
                titleText.text = item.title
                titleText.isVisible = true
                accentIcon.isVisible = false
                paddingContainer.setPaddingRelative(0, 0, 0, 0)
            } else {
                titleText.isVisible = false
                accentIcon.isVisible = true
                val resolvedDrawable = ContextCompat.getDrawable(itemView.context, drawable)
                accentIcon.setImageDrawable(resolvedDrawable)

                paddingContainer.setPaddingRelative(
                    0,
                    item.logoPaddingTop,
                    0,
                    item.logoPaddingBottom,
                )
                // Paid logos keep their own colours unless logoColor is set, and clearing the tint
                // drops any tint from an earlier bind. Unpaid logos take the same colour as the
                // text.
                if (item.isPaid) {
                    val logoColor = item.logoColor
                    if (logoColor != null) {
                        accentIcon.setImageTintColor(logoColor)
                    } else {
                        accentIcon.clearImageTint()
                    }
                } else {
                    accentIcon.setImageTintColor(onBackgroundColor)
                }
            }
        }

        private fun bindClickListener(item: OnlineLinkItem) {
            itemView.setOnClickListener { onLinkClicked(item) }
        }

        private fun bindActions(item: OnlineLinkItem) {
            // With ad info enabled, the padding is 36 dp at the start and 0 dp at the end.
            // Otherwise it is 16 dp on both sides. The vertical padding is left as it was.
            val startPadding =
                if (item.isAdInfoEnabled) {
                    36.dpToPxFloor()
                } else {
                    16.dpToPxFloor()
                }
            val endPadding =
                if (item.isAdInfoEnabled) {
                    0.dpToPxFloor()
                } else {
                    16.dpToPxFloor()
                }
            actionContainer.setPaddingRelative(
                startPadding,
                actionContainer.paddingTop,
                endPadding,
                actionContainer.paddingBottom,
            )
            // A plain tap on the icon triggers a long click, so it shows the same tooltip that
            // TooltipCompat attaches to a long press. Haptic feedback is turned off so that this
            // forwarded long click does not vibrate.
            actionIcon.isHapticFeedbackEnabled = false
            actionIcon.setOnClickListener(
                if (item.isAdInfoEnabled) View.OnClickListener { actionIcon.performLongClick() } else null,
            )
            actionIcon.isVisible = item.isAdInfoEnabled
            val onBackgroundColor =
                ContextCompat.getColor(
                    itemView.context,
                    if (usesAdaptiveColors) {
                        R.color.adfree_txt_night
                    } else {
                        R.color.adfree_txt_day
                    },
                )
            actionText.setTextColor(onBackgroundColor)
            // The badge text follows isAdBadgeEnabled, not isAdInfoEnabled, so it can appear
            // without the info icon and the other way round.
            actionText.isVisible = item.isAdBadgeEnabled
            TooltipCompat.setTooltipText(actionIcon, item.adDescription)
        }

        /**
         * The order of choice is: the item's own colour for paid items, then the divider colour
         * from adaptiveColors, then the surface colour. For example, a paid item with no
         * backgroundColor and no adaptiveColors falls back to colorSurface.
         */
        fun resolveCardColor(item: OnlineLinkItem): Int =
            when {
                // The !! only repeats the null check already made in the condition on this line.
                item.isPaid && item.backgroundColor != null -> item.backgroundColor!!
                adaptiveColors != null -> adaptiveColors.dividerColor
                else -> ContextCompat.getColor(itemView.context, R.color.colorSurface)
            }

        /**
         * This uses the same order as resolveCardColor: the item's own colour for paid items, then
         * the title colour from adaptiveColors, then the theme's primary text colour.
         */
        fun resolveTextColor(item: OnlineLinkItem): Int =
            when {
                item.isPaid && item.onBackgroundColor != null -> item.onBackgroundColor!!
                adaptiveColors != null -> adaptiveColors.titleTextColor
                else -> resolveThemeColor(itemView.context, android.R.attr.textColorPrimary)
            }
    }
}
