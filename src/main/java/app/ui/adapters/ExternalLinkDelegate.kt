/*
 * Renders exclusive online-link rows. `isForType` accepts only `OnlineLinkItem` values whose
 * `isExclusive` flag is set, and `createViewHolder` passes the delegate's colors, theme flag and
 * click callback into `ExternalLinkViewHolder`. On each bind the holder first lets the
 * `OnlineLinkViewHolder` base bind the item, then gives both text lines one color and resets the
 * primary margins. It then chooses one of three layouts by `item.source`. Holders are recycled, so
 * every branch sets the icon visibility, both texts and the secondary margins again.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import app.ui.fragment.dpToPxFloor
import app.ui.model.ListItem
import app.ui.model.OnlineLinkItem
import com.google.android.material.textview.MaterialTextView
import ru.drarerio.app.R
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import ru.drarerio.app.utils.extensions.setHtmlText

class ExternalLinkDelegate(
    private val adaptiveColors: AdaptiveColors?,
    private val isNightThemeSelected: Boolean,
    private val onLinkClicked: (OnlineLinkItem) -> Unit
) : OnlineLinkDelegate() {
    /**
     * Returns false for any other `ListItem` and for `OnlineLinkItem` values whose `isExclusive`
     * is false.
     */
    override fun isForType(item: ListItem): Boolean {
        return item is OnlineLinkItem && item.isExclusive
    }

    override fun createViewHolder(parent: ViewGroup): OnlineLinkViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_online_link_exclusive,
            parent, false
        )
        return ExternalLinkViewHolder(itemView, adaptiveColors, isNightThemeSelected, onLinkClicked)
    }

    class ExternalLinkViewHolder(
        itemView: View,
        adaptiveColors: AdaptiveColors?,
        isNightThemeSelected: Boolean,
        onLinkClicked: (OnlineLinkItem) -> Unit
    ) : OnlineLinkViewHolder(itemView, adaptiveColors, isNightThemeSelected, onLinkClicked) {

        /**
         * Views are looked up once, when the holder is created, and reused on every later bind.
         */
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val primaryText: MaterialTextView = itemView.findViewById(R.id.textPrimary)
        private val secondaryText: MaterialTextView = itemView.findViewById(R.id.textSecondary)

        override fun onBind(item: OnlineLinkItem) {
            super.onBind(item)

            // One resolved color is applied to both lines, so they always match.
            val textColor = resolveTextColor(item)

            primaryText.setTextColor(textColor)
            secondaryText.setTextColor(textColor)

            (primaryText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd = 8.dpToPxFloor()
                topMargin = 0

                // The params are assigned back to the view so that it picks up the changed
                // margins.
                primaryText.layoutParams = this
            }

            when {
                // The title is split on the separator string. If the separator occurs exactly
                // once, "X<sep>Y" gives primary "X" and secondary "Y". If it occurs zero times or
                // more than once, the split size is not 2, so the primary line falls back to
                // `online_top_exclusive` and the secondary line is hidden.
                item.source == "okko" -> {
                    icon.isVisible = true

                    val separatorRegex = "Okko"
                    val split = item.title.split(separatorRegex)
                    val displayPrimary = split.size == 2
                    val primaryTextValue = if (displayPrimary) split.firstOrNull()?.trim() else itemView.context.getString(R.string.online_top_exclusive)

                    primaryText.setHtmlText(primaryTextValue, enableLinks = false)

                    (secondaryText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = 8.dpToPxFloor()
                        topMargin = 0

                        secondaryText.layoutParams = this
                    }

                    val secondaryTextValue = if (displayPrimary) split.lastOrNull()?.trim() else null
                    secondaryText.setHtmlText(secondaryTextValue, enableLinks = false)

                    primaryText.isVisible = true
                    secondaryText.isVisible = displayPrimary
                }

                item.source == "wink" -> {
                    // The first segment becomes `subText` only when the description holds at least
                    // one "<br>". The segment is trimmed, one trailing comma is dropped and it is
                    // trimmed again. For example, "Premium, <br>more" gives "Premium".
                    val split = item.description.split("<br>")
                    val displayPrimary = split.size > 1

                    var subText: String? = null
                    if (displayPrimary) {
                        subText = split.firstOrNull()?.trim()
                            ?.removeSuffix(",")?.trim()
                    }

                    // With a non-blank `subText`, only the secondary line shows, with that text, a
                    // 16dp start margin and a 2dp top margin. Otherwise the primary line shows
                    // `subscription_premium`, the secondary line is hidden and its margins are 8dp
                    // and 0.
                    val allowOnlyText = !subText.isNullOrBlank()

                    icon.isVisible = false
                    primaryText.text = if (allowOnlyText) null else itemView.context.getString(R.string.subscription_premium)

                    (secondaryText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = if (allowOnlyText) 16.dpToPxFloor() else 8.dpToPxFloor()
                        topMargin = if (allowOnlyText) 2.dpToPxFloor() else 0

                        secondaryText.layoutParams = this
                    }

                    secondaryText.setHtmlText(if (allowOnlyText) subText else null, enableLinks = false)

                    primaryText.isVisible = allowOnlyText.not()
                    secondaryText.isVisible = allowOnlyText
                }

                else -> {
                    // The icon shows only when the item is both paid and flagged with
                    // `showPlayIcon`. The secondary line is cleared and hidden, so only the
                    // premium label remains.
                    icon.isVisible = item.isPaid && item.showPlayIcon

                    primaryText.setText(R.string.subscription_premium)

                    (secondaryText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = 8.dpToPxFloor()
                        topMargin = 0

                        secondaryText.layoutParams = this
                    }
                    secondaryText.text = ""
                    secondaryText.isVisible = false
                }
            }
        }
    }
}
