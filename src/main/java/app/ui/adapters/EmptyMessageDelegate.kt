/*
 * Renders ErrorTextViewItem entries as a single text view whose message is picked from the item's
 * EmptyState. The text can be tinted with one optional color. The delegate claims matching items,
 * inflates the message layout and passes its color to every holder it creates, so all holders from
 * one delegate share that color.
 */
package app.ui.adapters

import app.ui.model.ListItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.model.EmptyState
import app.ui.base.BaseViewHolder
import app.ui.fragment.dpToPxFloor
import app.ui.model.ErrorTextViewItem
import app.ui.model.UiItem
import com.google.android.material.textview.MaterialTextView
import ru.drarerio.app.R

class EmptyMessageDelegate(
    private val textColor: Int? = null
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is ErrorTextViewItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ErrorTextViewItem> {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_message, parent, false)
        return EmptyMessageViewHolder(view, textColor)
    }

    class EmptyMessageViewHolder(
        itemView: View,
        private val textColor: Int?
    ) : BaseViewHolder<ErrorTextViewItem>(itemView) {

        override fun onBind(item: ErrorTextViewItem) {
            // The cast needs the root of item_message to be a MaterialTextView; any other root
            // type throws ClassCastException on bind.
            val textView = itemView as MaterialTextView
            val textRes =  when(item.type){
                EmptyState.EMPTY_TV_SHOW_EPISODES -> R.string.progress_tv_show_episodes_empty
                EmptyState.UNWATCHED_OR_SOON_SEARCH_EMPTY -> {
                    textView.setPadding(0, 16.dpToPxFloor(), 0, 0)
                    R.string.hidden_shows_search_empty_message
                }
            }
            textView.setText(textRes)
            // A null color leaves the layout's own text color in place.
            textColor?.run {
                textView.setTextColor(this)
            }
        }
    }
}
