/*
 * Shows an episode note as a list row. The delegate claims every NoteItem, and its holder fills
 * the show, episode, date and text fields, loads the cover and wires two clicks to the
 * NotesPageListener. Tapping the row opens the episode by its id. Tapping the image reports the
 * view, the adapter position and the note.
 */
package app.ui.adapters

import app.ui.base.ItemViewHolder
import app.diff.PreloadSizedDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.content.ImageLoader
import app.ui.model.ListItem
import app.ui.model.NoteItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNoteEpisodeBinding
import ru.drarerio.app.ui.navigation.notes.base.NotesPageListener
import ru.drarerio.app.utils.extensions.linkifyText
import ru.drarerio.app.utils.extensions.setHtmlText
import by.kirich1409.viewbindingdelegate.viewBinding

class EpisodeNoteDelegate(
  viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
  private val imageLoader: ImageLoader,
  private val listener: NotesPageListener
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

  override fun isForType(item: ListItem): Boolean {
    return item is NoteItem
  }

  override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<NoteItem> {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_note_episode, parent, false)
    return EpisodeNoteViewHolder(view, imageLoader, listener)
  }

  class EpisodeNoteViewHolder(
    itemView: View,
    private val imageLoader: ImageLoader,
    private val listener: NotesPageListener
  ) : ItemViewHolder<NoteItem>(itemView) {

    private val binding by viewBinding(ItemNoteEpisodeBinding::bind)

    override val rootView: View get() = binding.cover.imageView

    override fun onBind(item: NoteItem) {
      binding.run {
        subtitle.text = item.episode?.title
        showTitle.text = item.show?.title
        date.text = item.createdAtText
        title.text = item.episode?.shortName
        tvText.setHtmlText(linkifyText(item.text), enableLinks = false)
        cover.setStatus(null)
        // kind and cover must be non-null for any NoteItem bound here, and episode must be
        // non-null when the row is tapped. Each !! throws a NullPointerException otherwise.
        cover.loadImage(imageLoader, item.kind!!, item.cover!!, item.title, null)
        root.setOnClickListener { listener.onEpisodeClick(item.episode!!.id) }
        image.setOnClickListener {
          // bindingAdapterPosition is read when the click happens, so it gives the row's position
          // at tap time, not at bind time.
          listener.onNoteClick(it, bindingAdapterPosition, item)
        }
      }
    }

  }

}
