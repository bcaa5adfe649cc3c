/*
 * Shows a watch-count row with a progress indicator and an action area, driven entirely by a
 * WatchCountItem. The delegate passes its two optional colors and its click callback to every view
 * holder. onBind applies the colors, the gendered label, the count and the optional date, then
 * enables or disables the row click and swaps the action and progress views according to
 * isLoading. A tap on an enabled row calls onButtonClicked with no arguments.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatDateTime
import app.ui.model.ListItem
import app.ui.model.WatchCountItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemRewatchButtonBinding

/**
 * Delegate for rewatch button displaying watch count and handling button clicks
 */
class RewatchButtonDelegate(
    private val primaryTextColor: Int?,
    private val secondaryTextColor: Int?,
    private val onButtonClicked: () -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<WatchCountItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rewatch_button, parent, false)
        return RewatchButtonViewHolder(view, primaryTextColor, secondaryTextColor, onButtonClicked)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is WatchCountItem
    }

    class RewatchButtonViewHolder(
        itemView: View,
        private val primaryTextColor: Int?,
        private val secondaryTextColor: Int?,
        private val onButtonClicked: () -> Unit
    ) : BaseViewHolder<WatchCountItem>(itemView) {

        private val binding: ItemRewatchButtonBinding by viewBinding(ItemRewatchButtonBinding::bind)

        override fun onBind(item: WatchCountItem) {
            // Apply primary color to the progress indicator and count text
            primaryTextColor?.let { color ->
                binding.pb.setIndicatorColor(color)
                // A null color leaves the layout's own colors; the same primary color tints both
                // the indicator and the count text.
                binding.thirdText.setTextColor(color)
            }

            // Apply secondary text color
            secondaryTextColor?.let { color ->
                binding.secondText.setTextColor(color)
            }

            // Set gender-specific "Watched" text
            binding.secondText.setText(if (item.isFemale) R.string.so_watched_female else R.string.so_watched_male)

            // Bind watch data
            bindWatchData(item)

            // Set click behavior (disabled when not available or loading)
            updateClickState(item.isChangeAvailable, item.isLoading)

            // Update visibility based on loading state
            binding.btnAction.visibility = if (item.isLoading) View.INVISIBLE else View.VISIBLE
            // INVISIBLE rather than GONE keeps space for both views, so the row doesn't change
            // size when loading starts or ends, and exactly one of the two is visible at a time.
            binding.pb.visibility = if (item.isLoading) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Binds watch count and optional date
         */
        private fun bindWatchData(item: WatchCountItem) {
            val watchDate = item.watchDate?.let {
                it.formatDateTime(itemView.context)
            }
            // The plural form is picked by count, and the same count fills the format argument, so
            // a count of 1 and a count of 5 can use different wording with the number inserted.
            val count = itemView.context.resources.getQuantityString(
                R.plurals.watching_times_count,
                item.count,
                item.count
            )

            // Show date if available, hide otherwise
            val isDateAvailable = watchDate != null
            // With no watch date, both the divider and the date are GONE and the date text is set
            // to null, so no date from an earlier bind remains.
            binding.dividerWatchData.visibility = if (isDateAvailable) View.VISIBLE else View.GONE
            binding.tvWatchDate.visibility = if (isDateAvailable) View.VISIBLE else View.GONE
            binding.tvWatchDate.text = watchDate
            binding.thirdText.text = count
        }

        /**
         * Updates click state based on whether change is available and not loading
         */
        private fun updateClickState(isChangeAvailable: Boolean, isLoading: Boolean) {
            // The row is clickable only when a change is available and nothing is loading. For
            // example, isChangeAvailable true with isLoading true takes the else branch, which
            // clears the flags and the listener so one set by an earlier bind can't fire.
            if (isChangeAvailable && !isLoading) {
                itemView.isClickable = true
                itemView.isFocusable = true
                itemView.setOnClickListener { onButtonClick(it) }
            } else {
                itemView.isClickable = false
                itemView.isFocusable = false
                itemView.setOnClickListener(null)
            }
        }

        private fun onButtonClick(view: View) {
            onButtonClicked.invoke()
        }
    }
}
