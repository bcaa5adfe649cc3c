/*
 * Shows a row of category chips inside a horizontal scroll container and hands the alias of a
 * tapped category to the callback given to the delegate. The delegate claims NewsCategoryItem rows
 * and inflates the row layout. Its view holder then either rebuilds every chip or restyles the
 * existing ones in place. Each bind reapplies title, checked state and click listener, so a reused
 * chip acts for the category now at its index.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.NewsCategoryItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.chip.Chip
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNewsCategoriesBinding
import ui.comments.styleFilterChip

class CategoriesDelegate(
    private val onCategoryClick: (String) -> Unit
) : ItemDelegate() {

    override fun isForType(listItem: ListItem): Boolean =
        listItem is NewsCategoryItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<NewsCategoryItem> =
        CategoriesViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_news_categories, parent, false),
            onCategoryClick = onCategoryClick
        )

    class CategoriesViewHolder(
        itemView: View,
        private val onCategoryClick: (String) -> Unit
    ) : BaseViewHolder<NewsCategoryItem>(itemView) {

        private val binding by viewBinding(ItemNewsCategoriesBinding::bind)

        override fun onBind(listItem: NewsCategoryItem) {
            val itemsToDisplay = listItem.categories.size
            val currentItems = binding.cgCategories.childCount
            // Chips are rebuilt only when the category count differs from the chip count: with 5
            // categories and 5 chips each chip is restyled by index, while with 6 categories and 5
            // chips all are removed and 6 created.
            val needsRebuild = itemsToDisplay != currentItems
            if (needsRebuild) {
                binding.cgCategories.removeAllViews()
            }

            listItem.categories.forEachIndexed { index, category ->
                if (needsRebuild) {
                    binding.cgCategories.addView(
                        bindChip(
                            createChip(binding.root.context),
                            category
                        )
                    )
                } else {
                    // The index lookup throws when out of range and the cast gives null for a
                    // non-Chip child; in either case that category is not updated.
                    runCatching { binding.cgCategories[index] as? Chip }.getOrNull()?.let { chip ->
                        bindChip(chip, category)
                    }
                }
            }
        }

        private fun bindChip(chip: Chip, item: NewsCategoryItem.Category): Chip {
            chip.styleFilterChip(
                titleRes = item.titleRes,
                title = item.title,
                checked = item.isActive
            )
            chip.setOnClickListener { onChipClick(item, it) }

            return chip
        }

        private fun onChipClick(item: NewsCategoryItem.Category, view: View) {
            // The strip is scrolled back to its start before the alias is passed on.
            binding.hsvChips.smoothScrollTo(0, 0)
            onCategoryClick(item.alias)
        }

        private fun createChip(context: Context) = Chip(context).apply {
            id = View.generateViewId()
        }
    }
}
