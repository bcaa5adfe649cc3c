package app.ui.adapters

import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.model.CenterProgressItem
import items.UiItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemProgressCenterBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import app.ui.base.BaseViewHolder

/**
 * Centred progress row. With showColors it takes the show's adaptive colours; without them it uses
 * theme colours.
 */
class ProgressAdapterDelegate(
    private val showColors: AdaptiveColors? = null,
    private val applyInsets: Boolean = false
) : ItemDelegate<CenterProgressItem>() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CenterProgressItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_center, parent, false)
        return ProgressViewHolder(view, showColors, applyInsets)
    }

    override fun isForType(item: UiItem): Boolean = item is CenterProgressItem

    private class ProgressViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val applyInsets: Boolean,
    ) : BaseViewHolder<CenterProgressItem>(itemView) {

        private val binding by viewBinding(ItemProgressCenterBinding::bind)

        override fun bind(item: CenterProgressItem) {
            // Inset setup runs only for holders built with applyInsets true, and it is repeated on
            // each bind.
            if (applyInsets) {
                S8.e_2.a(binding.pb) { insetter: S8.d_2 ->
                    S8.d_2.e(insetter, false, false, true, false, false, true, false, false, { insetType: S8.c_2 ->
                        S8.c_2.d(insetType, false, 1, null)
                    }, 219, null)
                }
            }
            // A null adaptive background falls back to surfaceContainer, not the
            // surfaceContainerHigh used when no showColors are given.
            if (showColors != null) {
                binding.root.setBackgroundColor(
                    showColors.background
                        ?: ContextCompat.getColor(binding.root.context, R.color.md_theme_surfaceContainer)
                )
                // The indicator takes the show's title text colour rather than the theme primary
                // used without showColors.
                binding.pb.setIndicatorColor(showColors.titleTextColor)
            } else {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(binding.root.context, R.color.md_theme_surfaceContainerHigh)
                )
                binding.pb.setIndicatorColor(
                    ContextCompat.getColor(binding.root.context, R.color.md_theme_primary)
                )
            }
        }
    }
}
