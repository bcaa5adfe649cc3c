/*
 * Renders a search suggestion as a single button that offers a search for a movie or a TV show.
 * The adapter passes an optional text color and a click callback to each holder. Binding picks the
 * label from the item's SuggestType and sends the whole item back on click.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.TextButtonItem
import com.google.android.material.button.MaterialButton
import ru.drarerio.app.R

class SuggestionAdapter(
    private val textColor: Int?,
    private val listener: (item: TextButtonItem) -> Unit,
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<TextButtonItem> =
        SuggestionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_suggestion, parent, false),
            textColor,
            listener
        )

    override fun isForType(item: ListItem): Boolean = item is TextButtonItem

    class SuggestionViewHolder(
        itemView: View,
        private val buttonTextColor: Int?,
        private val listener: (item: TextButtonItem) -> Unit,
    ) : BaseViewHolder<TextButtonItem>(itemView) {

        override fun onBind(item: TextButtonItem) {
            (itemView as MaterialButton).apply {
                setText(
                    when (item.type) {
                        TextButtonItem.SuggestType.SUGGEST_MOVIE -> R.string.search_suggest_movie_text
                        TextButtonItem.SuggestType.SUGGEST_TV_SHOW -> R.string.search_suggest_tv_show_text
                    }
                )
                // A null color leaves the layout's text color untouched; because one value serves
                // all holders, recycled buttons stay consistent.
                buttonTextColor?.let { this.setTextColor(it) }
                setOnClickListener {
                    listener(item)
                }
            }
        }
    }
}
