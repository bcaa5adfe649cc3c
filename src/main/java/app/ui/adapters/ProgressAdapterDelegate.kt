/*
 * Shows a centered progress indicator row. The delegate passes its optional AdaptiveColors and an
 * insets flag into every holder it creates. On bind, the holder first optionally applies inset
 * padding to the indicator. It then sets the row background and indicator color, taking them from
 * the show's adaptive colors when present and from theme colors otherwise.
 */
package app.ui.adapters

import dev.chrisbanes.insetter.applyInsetter
import app.ui.model.ListItem
import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.model.CenterProgressItem
import app.ui.model.UiItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemProgressCenterBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import app.ui.base.BaseViewHolder

/**
 * A null showColors selects theme colors for every holder this delegate creates.
 */
class ProgressAdapterDelegate(
    private val showColors: AdaptiveColors? = null,
    private val applyInsets: Boolean = false
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CenterProgressItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_center, parent, false)
        return ProgressViewHolder(view, showColors, applyInsets)
    }

    /**
     * Matching is by runtime type, so only CenterProgressItem reaches this holder.
     */
    override fun isForType(item: ListItem): Boolean = item is CenterProgressItem

    private class ProgressViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val applyInsets: Boolean,
    ) : BaseViewHolder<CenterProgressItem>(itemView) {

        private val binding by viewBinding(ItemProgressCenterBinding::bind)

        override fun onBind(item: CenterProgressItem) {
            if (applyInsets) {
                binding.pb.applyInsetter {
                    // Status bars and display cutout, applied as padding.
                    type(false, false, true, false, false, true, false, false) {
                        padding()
                    }
                }
            }
            // Adaptive colors still fall back to the theme for the background: a null background
            // uses surfaceContainer. Without adaptive colors, the row uses the different
            // surfaceContainerHigh shade and the primary indicator color.
            if (showColors != null) {
                binding.root.setBackgroundColor(
                    showColors.background
                        ?: ContextCompat.getColor(binding.root.context, R.color.md_theme_surfaceContainer)
                )
                // When adaptive colors are present, the indicator is tinted with the show's title
                // text color, so it matches the show header.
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
