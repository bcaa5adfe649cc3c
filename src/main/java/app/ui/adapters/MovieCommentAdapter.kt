/*
 * Binds a row for a new comment on a movie: the movie title, a summary line built from the item, a
 * poster, and a background that marks items highlighted by a push. The adapter extends
 * PreloadSizedDelegate with a Glide ViewPreloadSizeProvider and creates holders that share one
 * ImageLoader and one CommentActionListener. Row clicks and the row's context menu both forward
 * the item's movie data to that listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.NewCommentItem.MovieNewCommentItem
import app.ui.model.ListItem
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemNewMovieCommentBinding
import ru.drarerio.app.ui.navigation.navnew.newcomments.BaseNewCommentsFragment
import ui.comments.formatNewCommentsText

class MovieCommentAdapter(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: BaseNewCommentsFragment.CommentActionListener,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<MovieNewCommentItem> =
        MovieCommentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_new_movie_comment, parent, false),
            imageLoader,
            listener
        )

    override fun isForType(item: ListItem): Boolean = item is MovieNewCommentItem

    class MovieCommentViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: BaseNewCommentsFragment.CommentActionListener,
    ) : ItemViewHolder<MovieNewCommentItem>(itemView) {

        private val binding: ItemNewMovieCommentBinding by viewBinding(ItemNewMovieCommentBinding::bind)

        /**
         * The poster view, not the whole row, is what this holder exposes to its base class as
         * rootView.
         */
        override val rootView: View get() = binding.ivMoviePoster

        override fun onBind(item: MovieNewCommentItem) {
            // When the movie is missing the title is set to null, which a TextView shows as empty
            // text.
            binding.text.text = item.movie?.title
            binding.author.text = formatNewCommentsText(itemView.context, item)
            // The poster is loaded from imageHash as a hash, with the movie's blurhash passed
            // along, and both are null when the movie is missing.
            imageLoader.loadImage(
                view = binding.ivMoviePoster,
                type = ImageCategory.MOVIES,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hashOrUrl = item.movie?.imageHash,
                isHash = true,
                blurhash = item.movie?.imageInfo?.blurhash,
            )

            // The color is set on every bind, not only for highlighted items, so a recycled row
            // drops an earlier highlight.
            binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isHighlightedByPush) R.color.white_030 else R.color.white_010
                )
            )
            binding.root.setOnClickListener {
                // Nothing happens when the movie or its id is null.
                item.movie?.id?.let(listener::onMovieClick)
            }
            binding.root.setOnCreateContextMenuListener { menu, _, _ ->
                if (menu != null) {
                    // One entry is added each time the menu is built; its handler returns true to
                    // mark the click as handled and does nothing when the movie is null.
                    menu.add(R.string.comments_add_to_notes_text)
                        .setOnMenuItemClickListener {
                            item.movie?.let { movie -> listener.onMovieTitleClick(movie.id, movie.title) }
                            true
                        }
                }
            }
        }
    }
}
