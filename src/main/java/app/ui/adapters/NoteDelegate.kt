/*
 * Renders note entries in a list, optionally in one fixed pair of background and text colors. The
 * delegate claims NoteItem entries, inflates the note layout and hands the click listener and both
 * optional colors to each view holder. On bind, the holder applies the card background, divider
 * and text colors, then sets the linkified HTML text and the creation label. It also wires the
 * menu button to the listener. A null color leaves the layout default for that part and selects
 * fallback colors for links, the divider and the menu tint.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.setImageTintColor
import app.ui.fragment.clearImageTint
import app.ui.model.ListItem
import app.ui.model.NoteItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNoteBinding
import ru.drarerio.app.ui.navigation.notes.base.NotesPageListener
import ru.drarerio.app.utils.extensions.linkifyText
import ru.drarerio.app.utils.extensions.setHtmlText

class NoteDelegate(
    private val noteBackgroundColor: Int?,
    private val noteTextColor: Int?,
    private val listener: NotesPageListener
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is NoteItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<NoteItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_note, parent, false)
        return NoteViewHolder(view, listener, noteBackgroundColor, noteTextColor)
    }

    class NoteViewHolder(
        itemView: View,
        private val listener: NotesPageListener,
        private val noteBackgroundColor: Int?,
        private val noteTextColor: Int?
    ) : BaseViewHolder<NoteItem>(itemView) {
        private val binding by viewBinding(ItemNoteBinding::bind)

        override fun onBind(item: NoteItem) {
            // Both colors come from the delegate, so every holder it creates shares them; with a
            // null background the card keeps its layout color.
            if (noteBackgroundColor != null) {
                binding.root.setCardBackgroundColor(noteBackgroundColor)
            }

            applyBackground()
            applyColors(noteTextColor)

            bindText(item.text)

            binding.label.text = item.createdAtText

            // bindingAdapterPosition is read when the tap happens, not at bind time, so the
            // position reflects any later moves in the adapter.
            binding.btnMenu.setOnClickListener {
                listener.onNoteClick(
                    view = it,
                    position = bindingAdapterPosition,
                    note = item
                )
            }
        }

        /**
         * Only the custom branch changes the body text color; the null branch keeps the layout's
         * text color and resets just the link color and the menu tint, which undoes values a
         * recycled view may hold.
         */
        private fun applyColors(color: Int?) {
            if (color != null) {
                binding.tvText.setTextColor(color)
                binding.tvText.setLinkTextColor(ContextCompat.getColor(itemView.context, ru.drarerio.app.R.color.primary_red))
                binding.label.setTextColor(ContextCompat.getColor(itemView.context, ru.drarerio.app.R.color.neutral_500))
                binding.btnMenu.setImageTintColor(ContextCompat.getColor(itemView.context, ru.drarerio.app.R.color.neutral_500))
            } else {
                binding.btnMenu.clearImageTint()
                binding.tvText.setLinkTextColor(ContextCompat.getColor(itemView.context, R.color.primaryTextColor))
            }
        }

        private fun applyBackground() {
            // Either custom color switches the divider to positive_400; for example, a background
            // color with a null text color still gets the positive divider.
            if (noteBackgroundColor != null || noteTextColor != null) {
                binding.divider.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, ru.drarerio.app.R.color.positive_400)
                )
            } else {
                binding.divider.setBackgroundColor(
                    ContextCompat.getColor(itemView.context, ru.drarerio.app.R.color.colorDivider)
                )
            }
        }

        private fun bindText(text: String) {
            // URLs are linkified before the HTML is applied, and each tapped link's text is passed
            // to listener.onLinkClick.
            binding.tvText.setHtmlText(linkifyText(text), enableLinks = true) { clickedText ->
                listener.onLinkClick(clickedText)
            }
        }
    }

}
