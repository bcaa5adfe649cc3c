/*
 * Shows an EmotionsItem as a Compose row of emotions inside a RecyclerView-style list. The
 * delegate claims items by type, and each holder wraps a ComposeView built in code. On every bind
 * the holder replaces that view's content with an EmotionsGroup for the item's emotions. The click
 * callback, optional adaptive colours and scroll flag are set once in the delegate and passed
 * unchanged to every holder it creates.
 */
package app.ui.adapters

import android.view.ViewGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.EmotionsItem
import app.ui.model.ListItem
import ru.drarerio.app.R
import ru.drarerio.app.ui.composables.EmotionsGroup
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * When showColors is null, every colour below falls back to its resource, so the row gets the
 * default palette.
 */
class EmotionsAdapterDelegate(
    private val onClick: (episodeId: Int, like: Boolean) -> Boolean,
    private val showColors: AdaptiveColors?,
    private val isScrollable: Boolean
) : ItemDelegate() {

    override fun isForType(item: ListItem) = item is EmotionsItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<EmotionsItem> {
        val context = parent.context
        // The view is built here instead of inflated from a layout, so all of its UI comes from
        // setContent in onBind.
        val view = ComposeView(context)
        return EmotionsViewHolder(view, showColors, isScrollable, onClick)
    }

    class EmotionsViewHolder(
        itemView: ComposeView,
        private val showColors: AdaptiveColors?,
        private val isScrollable: Boolean,
        private val onClick: (episodeId: Int, like: Boolean) -> Boolean,
    ) : BaseViewHolder<EmotionsItem>(itemView) {

        private val composeView = itemView

        /**
         * Calling setContent on each bind replaces the previous composition, so a recycled holder
         * shows only the new item's emotions.
         */
        override fun onBind(item: EmotionsItem) {
            // A tap passes the emotion's id and the opposite of its current selection to onClick.
            // A selected emotion therefore asks to be turned off, and an unselected one asks to be
            // turned on. The Boolean that onClick returns becomes the result of onEmotionClick.
            composeView.setContent {

                // Adaptive colours replace resources only for the two background slots and the
                // selected border. Every other colour is always a resource, and the accent
                // variant is chosen only by whether the matching adaptive field is non-null.
                EmotionsGroup(
                    Modifier,
                    isScrollable,
                    false,
                    showCount = true,
                    emotions = item.emotions,
                    backgroundColor = showColors?.background?.let { Color(it) }
                        ?: colorResource(id = R.color.card_background),
                    borderColor = if (showColors?.dividerColor != null) colorResource(id = R.color.divider) else colorResource(
                        id = R.color.inactive
                    ),
                    textColor = if (showColors?.titleTextColor != null) colorResource(id = R.color.secondary_text_accent) else colorResource(
                        id = R.color.secondary_text
                    ),
                    selectedContainerColor = showColors?.background?.let { Color(it) }
                        ?: colorResource(id = R.color.card_background),
                    selectedTextColor = if (showColors?.titleTextColor != null) colorResource(id = R.color.caption_text_accent) else colorResource(
                        id = R.color.caption_text
                    ),
                    selectedBorderColor = showColors?.bodyTextColor?.let { Color(it) }
                        ?: colorResource(id = R.color.card_text),
                    onEmotionClick = { emotion ->
                        onClick(emotion.id, !emotion.isSelected)
                    },
                )
            }
        }
    }
}
