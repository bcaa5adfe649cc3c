/*
 * Binds note rows that pair a note's text with its show's cover. The title view shows the note's
 * creation text and the rating view shows the show title. The body is the note text passed through
 * linkifyText and then setHtmlText with enableLinks set to false. A tap on the row opens the show
 * through NotesPageListener when the note has a show, and a tap on the icon reports the icon view,
 * the holder's adapter position and the note.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.model.ListItem
import app.ui.model.NoteItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNoteShowBinding
import ru.drarerio.app.ui.navigation.notes.base.NotesPageListener
import ru.drarerio.app.utils.extensions.linkifyText
import ru.drarerio.app.utils.extensions.setHtmlText

class NoteShowDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: NotesPageListener,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is NoteItem
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<NoteItem> {
        val inflater = LayoutInflater.from(parent.context)
        return NoteShowViewHolder(
            inflater.inflate(R.layout.item_note_show, parent, false),
            imageLoader,
            listener
        )
    }

    class NoteShowViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: NotesPageListener,
    ) :
        ItemViewHolder<NoteItem>(itemView) {

        private val binding: ItemNoteShowBinding by viewBinding(ItemNoteShowBinding::bind)

        /**
         * The cover's inner imageView, not the row root, is exposed as rootView.
         */
        override val rootView: View
            get() = binding.cover.imageView

        override fun onBind(item: NoteItem) {
            val show = item.show
            // The view named rating receives the show title, which is null when the note has no
            // show.
            binding.rating.text = show?.title
            binding.title.text = item.createdAtText
            binding.tvText.setHtmlText(linkifyText(item.text), enableLinks = false)

            binding.cover.setStatus(show?.status)
            // kind and cover must be set for this row type. The !! throws NullPointerException
            // if either is null.
            binding.cover.loadImage(imageLoader, item.kind!!, item.cover!!, item.title, null)

            binding.root.setOnClickListener {
                // Does nothing when the note has no show; the show is read from the item captured
                // at bind time.
                item.show?.let { s -> listener.onShowClick(s.id, s.imageHash) }
            }
            binding.icon.setOnClickListener {
                // bindingAdapterPosition is read when the icon is clicked, not when the row is
                // bound.
                listener.onNoteClick(it, bindingAdapterPosition, item)
            }

        }

    }

}
