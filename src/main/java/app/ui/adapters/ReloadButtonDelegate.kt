/*
 * Renders a full-width error state with a title, an optional description and a reload button. The
 * delegate passes its fixed color scheme, inset flag and reload callback to each holder. On bind,
 * the holder pads the title for system bars when asked and applies either the adaptive colors or
 * fixed color resources. It shows the description only when it is non-blank and enabled, and sends
 * button clicks to the callback.
 */
package app.ui.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.CenterReloadButtonItem
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCenterReloadButtonBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

class ReloadButtonDelegate(
    private val showColors: AdaptiveColors? = null,
    private val applyInsets: Boolean = false,
    private val onReloadButtonClick: () -> Unit
) : ItemDelegate() {

    /**
     * Each constructor value comes straight from the delegate, so every holder of one delegate
     * binds with identical colors, inset handling and callback.
     */
    private class ReloadButtonViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val applyInsets: Boolean,
        private val onReloadButtonClick: () -> Unit
    ) : BaseViewHolder<CenterReloadButtonItem>(itemView) {

        private val binding by viewBinding(ItemCenterReloadButtonBinding::bind)

        override fun onBind(item: CenterReloadButtonItem) {
            if (applyInsets) {
                // Keeps the error text clear of the status bar and display cutout.
                binding.tvReloadError.applyInsetter {
                    type(statusBars = true, displayCutout = true) {
                        padding(top = true)
                    }
                }
            }
            // With adaptive colors the button inverts the scheme: its tint is the title text color
            // and its label is drawn in the background color. The background falls back to
            // primary_background when colors.background is null.
            showColors?.let { colors ->
                val backgroundColor = colors.background
                    ?: ContextCompat.getColor(binding.root.context, R.color.primary_background)
                binding.root.setBackgroundColor(backgroundColor)
                binding.tvReloadError.setTextColor(colors.titleTextColor)

                binding.reloadButton.backgroundTintList =
                    ColorStateList.valueOf(colors.titleTextColor)
                binding.reloadButton.setTextColor(backgroundColor)
            } ?: run {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(binding.root.context, R.color.color_screen_background)
                )

                binding.tvReloadError.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.color_screen_error_main_text)
                )

                binding.reloadButton.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(binding.root.context, R.color.color_button_primary_background)
                )
                binding.reloadButton.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.color_button_filled_text)
                )
            }

            val description = item.error.codeWithMessage

            // A blank description, including one that is only whitespace, stays hidden even when
            // descriptions are enabled.
            val isDescriptionVisible =
                !description.isBlank() && item.isDescriptionEnabled

            // The text is cleared as well as hidden, so a recycled holder never keeps the previous
            // error's description.
            binding.tvReloadErrorDescription.text =
                if (isDescriptionVisible) description else ""
            binding.tvReloadErrorDescription.visibility =
                if (isDescriptionVisible) View.VISIBLE else View.GONE

            // The title comes from a string resource on the error, while the description uses the
            // error's code and message text.
            binding.tvReloadError.setText(item.error.titleRes)

            // The callback takes no arguments, so it does not identify which item or error was
            // shown.
            binding.reloadButton.setOnClickListener {
                onReloadButtonClick()
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CenterReloadButtonItem> =
        ReloadButtonViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_center_reload_button, parent, false),
            showColors = showColors,
            applyInsets = applyInsets,
            onReloadButtonClick = onReloadButtonClick
        )

    override fun isForType(item: ListItem): Boolean = item is CenterReloadButtonItem
}
