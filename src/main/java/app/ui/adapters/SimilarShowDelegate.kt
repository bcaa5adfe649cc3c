/*
 * Shows similar shows as a compact version of the shared show-or-episode layout. All layout
 * changes happen once, when the view holder is created: the cover is resized, several labels are
 * hidden and the row background is applied. Binding an item then sets only the title, status,
 * cover image and click. The optional text and background colours come from the constructor and
 * are shared by every holder this delegate creates. When they are null, the layout's text colour
 * is kept and the background is transparent.
 */
package app.ui.adapters

import app.ui.model.ListItem
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.dpToPxFloor
import app.ui.listeners.ShowClickListener
import app.ui.model.SimilarTvShowItem
import app.ui.model.UiItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.textview.MaterialTextView
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowOrEpisodeInNewBinding
import ru.drarerio.app.ui.custom.views.ShowStatusView

class SimilarShowDelegate(
    private val imageLoader: ImageLoader,
    @ColorInt private val textColor: Int?,
    @ColorInt private val backgroundColor: Int?,
    private val listener: ShowClickListener,
) : ItemDelegate() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SimilarTvShowItem> {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_show_or_episode_in_new, parent, false)

        // Compact variant of the shared layout: smaller cover and fewer labels
        val image: ImageView = view.findViewById<ImageView>(R.id.cover_image)
        // The cover background colour is applied only when a text colour is supplied; the
        // background colour argument plays no part here.
        if (textColor != null) image.setBackgroundColor(ContextCompat.getColor(image.context, R.color.cover_background))
        (image.layoutParams as FrameLayout.LayoutParams).apply {
            width = dpToPxFloor(144)
            height = dpToPxFloor(81)
            image.layoutParams = this
        }

        // The date text, which the holder fills with the title, is capped at the cover's 144dp
        // width.
        view.findViewById<MaterialTextView>(R.id.text_date).maxWidth = dpToPxFloor(144)
        view.findViewById<ShowStatusView>(R.id.status_second).visibility = View.GONE
        view.findViewById<MaterialTextView>(R.id.show_status_icon).visibility = View.GONE
        view.findViewById<MaterialTextView>(R.id.text_category).visibility = View.GONE
        view.findViewById<MaterialTextView>(R.id.text_day).visibility = View.GONE
        view.findViewById<ShowStatusView>(R.id.status).visibility = View.VISIBLE
        // A null background colour falls back to transparent.
        view.setBackgroundColor(backgroundColor ?: Color.TRANSPARENT)
        view.requestLayout()

        return ShowOrEpisodeViewHolder(view, imageLoader, textColor, backgroundColor, listener)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is SimilarTvShowItem
    }

    class ShowOrEpisodeViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        @ColorInt private val textColor: Int?,
        @ColorInt private val backgroundColor: Int?,
        private val listener: ShowClickListener,
    ) : BaseViewHolder<SimilarTvShowItem>(itemView) {
        private val binding by viewBinding(ItemShowOrEpisodeInNewBinding::bind)

        override fun onBind(item: SimilarTvShowItem) {
            with(binding) {
                // The text size is fixed at 14sp on every bind, overriding the layout value.
                textDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.toFloat())
                // Without a configured colour, the text keeps the layout default. This stays
                // consistent across recycling because all holders share the same textColor.
                if (textColor != null) {
                    textDate.setTextColor(textColor)
                }
                textDate.text = item.title
                statusSecond.setStatus(item.status)

                // The image is requested by hash (isHash = true) at the fit-960 size, with the
                // item's blurhash supplied alongside.
                imageLoader.loadImage(
                    view = ivCover,
                    type = ImageCategory.SHOWS,
                    size = ImageSize.SIZE_FIT_960_NORMAL,
                    hashOrUrl = item.imageHash,
                    isHash = true,
                    blurhash = item.blurHash,
                )
                root.setOnClickListener { view -> onRowClick(item, view) }
            }
        }

        /**
         * Only the id and image hash reach the listener; the view argument is unused.
         */
        private fun onRowClick(item: SimilarTvShowItem, view: View?) {
            listener.onShowClick(item.id, item.imageHash)
        }
    }
}
