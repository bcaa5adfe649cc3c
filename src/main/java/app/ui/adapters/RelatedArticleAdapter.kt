/*
 * Displays a related news article as a card with its publish text, title and cover image. The
 * adapter passes one ImageLoader and one click callback to each holder. On bind the holder fills
 * the texts, requests the cover and attaches a click listener that sends the article's id, comment
 * counts and alias to the callback.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.UiNewsItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemRelatedArticleForNewsBinding

class RelatedArticleAdapter(
    private val imageLoader: ImageLoader,
    private val listener: (id: Int, commentsTotal: Int, commentsNew: Int, alias: String) -> Unit,
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiNewsItem> =
        RelatedArticleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_related_article_for_news, parent, false),
            imageLoader,
            listener
        )

    override fun isForType(item: ListItem): Boolean = item is UiNewsItem

    class RelatedArticleViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ((id: Int, commentsTotal: Int, commentsNew: Int, alias: String) -> Unit),
    ) : BaseViewHolder<UiNewsItem>(itemView) {

        private val binding: ItemRelatedArticleForNewsBinding by viewBinding(ItemRelatedArticleForNewsBinding::bind)

        override fun onBind(item: UiNewsItem) {
            // publishedAt is shown exactly as the item holds it, with no formatting here.
            binding.firstText.text = item.publishedAt
            binding.secondText.text = item.title

            // The cover is requested as a hash in the NEWS category at SIZE_760, with the item's
            // blurHash passed along.
            imageLoader.loadImage(
                view = binding.ivCover,
                type = ImageCategory.NEWS,
                size = ImageSize.SIZE_760,
                hashOrUrl = item.imageHash,
                isHash = true,
                blurhash = item.blurHash,
            )
            // The values come from the item captured by this bind, so a recycled card reports the
            // article it currently shows.
            binding.root.setOnClickListener {
                listener(item.id, item.commentsTotal, item.commentsNew, item.alias)
            }
        }
    }

}
