/*
 * Renders season-number cards that report clicks through `onClick`. Each color comes from the
 * optional `AdaptiveColors` and falls back to a resource color when it is absent. Selection swaps
 * the roles: a selected card uses `titleTextColor` for its background and `background` for its
 * text, while an unselected card uses `background` and `bodyTextColor`. Binds with payloads simply
 * run the full `onBind`.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.ShowSeasonItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowSeasonBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

class SeasonDelegate(
    private val showColors: AdaptiveColors?,
    private val onClick: (ShowSeasonItem) -> Unit
) : ItemDelegate() {

    override fun isForType(data: ListItem): Boolean {
        return data is ShowSeasonItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ShowSeasonItem> {
        return SeasonViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_show_season, parent, false), showColors, onClick)
    }

    class SeasonViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val onClick: (ShowSeasonItem) -> Unit,
    ) : BaseViewHolder<ShowSeasonItem>(itemView) {

        private val binding by viewBinding(ItemShowSeasonBinding::bind)

        override fun onBind(data: ShowSeasonItem) = with(binding) {
            // Each null `showColors` field falls back separately. For example, a selected item
            // whose colors are null gets the `month_title` card background and `month_date` text.
            cardSeason.setCardBackgroundColor(
                if (data.isSelected) showColors?.titleTextColor ?: ContextCompat.getColor(
                    root.context,
                    R.color.month_title
                ) else showColors?.background ?: ContextCompat.getColor(
                    root.context,
                    R.color.cardBackgroundGray
                )
            )

            // The listener is replaced on every bind, so a click always reports the currently
            // bound item.
            cardSeason.setOnClickListener {
                onClick(data)
            }

            textTitle.setTextColor(
                if (data.isSelected) showColors?.background ?: ContextCompat.getColor(
                    root.context,
                    R.color.month_date
                ) else showColors?.bodyTextColor ?: ContextCompat.getColor(
                    root.context,
                    R.color.textColorHeadline
                )
            )
            textTitle.text = data.seasonNumber.toString()

            textTitle.invalidate()
            textTitle.requestLayout()
        }

        /**
         * Payloads are ignored, and any partial update redraws everything `onBind` sets.
         */
        override fun onBindWithPayloads(data: ShowSeasonItem, payloads: List<Any?>) {
            onBind(data)
        }
    }
}
