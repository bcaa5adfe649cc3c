/*
 * Shows a story card with a background image, a title from a string resource and a click that
 * reports the story's content id. The adapter gives each holder a shared ImageLoader and the click
 * callback. Every bind loads the cover, sets the title and replaces the card's click listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.StoryItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemStoryBinding

class StoryAdapter(
    private val imageLoader: ImageLoader,
    private val onStoryClicked: ((Int) -> Unit),
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<StoryItem> =
        StoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_story, parent, false),
            imageLoader,
            onStoryClicked
        )

    override fun isForType(item: ListItem): Boolean = item is StoryItem

    class StoryViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onStoryClicked: ((Int) -> Unit),
    ) : BaseViewHolder<StoryItem>(itemView) {

        private val binding: ItemStoryBinding by viewBinding(ItemStoryBinding::bind)

        override fun onBind(item: StoryItem) {
            // The cover is passed as a URL rather than a hash, with no image category or size, and
            // the progress indicator goes to the loader along with the target view.
            imageLoader.loadImage(
                view = binding.ivBackground,
                type = null,
                size = null,
                hashOrUrl = item.cover,
                isHash = false,
                progressView = binding.progressIndicator,
            )
            // Every StoryItem bound here must carry tempTitleRes; the !! throws a NullPointerException
            // during binding when it is null.
            binding.textTitle.setText(item.tempTitleRes!!)
            binding.cardStory.setOnClickListener { onStoryClicked(item.contentId) }
        }
    }
}
