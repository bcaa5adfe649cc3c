/*
 * Renders a user note attached to a movie. The delegate claims NoteItem items and inflates
 * item_note_movie into a holder that shares the image loader and NotesPageListener. Each bind
 * fills the text views, passes the note text through linkifyText and shows it with setHtmlText,
 * and loads the movie poster by hash. Tapping the card opens the movie, and tapping the icon hands
 * the note, the clicked view and its adapter position to the listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.ItemViewHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.PreloadSizedDelegate
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.ListItem
import app.ui.model.NoteItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNoteMovieBinding
import ru.drarerio.app.ui.navigation.notes.base.NotesPageListener
import ru.drarerio.app.utils.extensions.linkifyText
import ru.drarerio.app.utils.extensions.setHtmlText

class NoteMovieDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: NotesPageListener,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is NoteItem
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<NoteItem> {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_note_movie, parent, false)
        return NoteMovieViewHolder(rootView, imageLoader, listener)
    }

    class NoteMovieViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: NotesPageListener,
    ) : ItemViewHolder<NoteItem>(itemView) {

        private val binding by viewBinding(ItemNoteMovieBinding::bind)

        /**
         * The movie may be null; then the year view gets null text, and the poster load receives a
         * null hash and blur hash.
         */
        override fun onBind(item: NoteItem) {
            val movie = item.movie
            binding.year.text = movie?.title
            binding.title.text = item.createdAtText
            binding.tvText.setHtmlText(linkifyText(item.text), false)

            imageLoader.loadImage(
                view = binding.ivPoster,
                type = ImageCategory.MOVIES,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hashOrUrl = movie?.imageHash,
                isHash = true,
                blurhash = movie?.imageInfo?.blurhash,
                isPlaceholderEnabled = true,
            )
            binding.root.setOnClickListener { v -> openMovie(item, v) }
            binding.icon.setOnClickListener { v -> onMenuClick(item, v) }
        }

        override val rootView: View
            get() = binding.ivPoster

        /**
         * With no movie attached, the tap does nothing.
         */
        private fun openMovie(item: NoteItem, view: View) {
            item.movie?.let { listener.onMovieClick(it.id) }
        }

        /**
         * bindingAdapterPosition is read at click time, so it gives the holder's current position
         * even if items moved after binding.
         */
        private fun onMenuClick(item: NoteItem, view: View) {
            listener.onNoteClick(view, bindingAdapterPosition, item)
        }
    }
}
