/*
 * Binds filter and sorting rows: the delegate claims every FilterItem, and its holder turns a
 * Filter or a Sorting into a label, a value summary, colors and an enabled state, then reports
 * taps through the onClicked callback. Each bind branches on the concrete subtype several times,
 * and any other subtype throws from onBind.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.filters2.Filter
import app.filters2.FilterItem
import app.filters2.Sorting
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFilterBinding

internal class FilterAdapterDelegate(
    private val onClicked: (FilterItem) -> Unit,
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean = item is FilterItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FilterItem> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter, parent, false)

        return FilterViewHolder(itemView, onClicked)
    }

    class FilterViewHolder(
        itemView: View,
        private val onClicked: (FilterItem) -> Unit,
    ) : BaseViewHolder<FilterItem>(itemView) {

        private val binding by viewBinding(ItemFilterBinding::bind)

        override fun onBind(item: FilterItem) = with(binding) {
            // empty drives both the blank Filter summary and the disabled color of the second
            // line, for Filter and Sorting alike.
            var empty = item.currentValues.isEmpty()

            val secondText = if (item is Filter) {
                if (empty) {
                    ""
                } else {
                    // Each value shows its title, else its resolved titleRes; values with neither
                    // are dropped, and joinToString uses its default ", " separator, so titles "A"
                    // and "B" become "A, B".
                    item
                        .currentValues
                        .mapNotNull { value ->
                            value.title ?: value.titleRes?.let { root.context.getString(it) }
                        }
                        .joinToString { it }
                }
            } else if (item is Sorting) {
                // Sorting shows only its first value; with no values, or a first value lacking
                // both title and titleRes, it falls back to label_nothing_chosen.
                item.currentValues.firstOrNull()?.title
                    ?: root.context.getString(item.currentValues.firstOrNull()?.titleRes ?: R.string.label_nothing_chosen)
            } else {
                // An unknown subtype throws here, before any view has been changed.
                throw NoWhenBranchMatchedException()
            }

            // Both subtypes use the same title-then-titleRes rule, with label_nothing_chosen when
            // both are null.
            val firstText = (if (item is Filter) {
                item.title
                    ?: item.titleRes?.let { root.context.getString(it) }
            } else if (item is Sorting) {
                item.title
                    ?: item.titleRes?.let { root.context.getString(it) }
            } else {
                throw IllegalArgumentException("Unknown FilterItem")
            })
                ?: root.context.getString(R.string.label_nothing_chosen)

            val secondTextColor = ContextCompat.getColor(
                root.context,
                if (empty) R.color.textSecondDisabledColor else R.color.textSecondColor
            )

            val firstTextColor = if (item is Filter) {
                // A disabled row keeps its click listener, but Android does not deliver clicks to
                // a disabled view, so a non-applicable filter cannot be tapped.
                root.isEnabled = item.isApplicable
                ContextCompat.getColor(root.context, R.color.textColor)
            } else if (item is Sorting) {
                root.isEnabled = true
                ContextCompat.getColor(root.context, R.color.textColor)
            } else {
                throw NoWhenBranchMatchedException()
            }

            root.setOnClickListener { onItemClick(item, it) }

            // Sorting rows use the sheet background, while filter rows use item_selector.
            root.setBackgroundColor(
                ContextCompat.getColor(
                    root.context,
                    if (item is Sorting) {
                        R.color.sheetBackgroundColor
                    } else {
                        R.color.item_selector
                    }
                )
            )

            firstTextView.text = firstText
            secondTextView.text = secondText

            firstTextView.setTextColor(firstTextColor)
            // A non-applicable filter label is drawn at half opacity; sorting labels stay fully
            // opaque.
            firstTextView.alpha = if (item is Filter) {
                if (item.isApplicable) 1f else 0.5f
            } else if (item is Sorting) {
                1f
            } else {
                throw NoWhenBranchMatchedException()
            }

            secondTextView.setTextColor(secondTextColor)
        }

        private fun onItemClick(item: FilterItem, view: View) {
            onClicked(item)
        }

    }
}
