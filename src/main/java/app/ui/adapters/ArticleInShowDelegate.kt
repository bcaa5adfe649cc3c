/*
 * Turns a news list item into a card row that shows its publish date, title and cover image, and
 * reports taps with the item's id and alias. The delegate claims every UiNewsItem, inflates the
 * row and hands it to the nested holder along with the image loader, the optional text color and
 * the callback. The holder fills the row on each bind. A non-null color affects both steps: it
 * sets the night placeholder style when the row is created and the text colors when it is bound.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.model.ListItem
import app.ui.model.UiNewsItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemArticleInShowBinding
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView

class ArticleInShowDelegate(
    private val imageLoader: ImageLoader,
    private val articleTextColor: Int?,
    private val listener: (articleId: Int, alias: String) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiNewsItem> {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_article_in_show, parent, false)
            .apply {
                // The cover style is set only here, once per created row, and onBind never touches
                // it. So the style depends only on whether this delegate was given a color.
                if (articleTextColor != null) {
                    ItemArticleInShowBinding.bind(this).ivCover.apply {
                        setStyle(PlaceholderAwareShapeableImageView.PlaceholderStyle.S_NIGHT)
                    }
                }
            }
            .let { ArticleInShowViewHolder(it, imageLoader, articleTextColor, listener) }
    }

    override fun isForType(item: ListItem): Boolean {
        return item is UiNewsItem
    }

    class ArticleInShowViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val articleTextColor: Int?,
        private val listener: (articleId: Int, alias: String) -> Unit
    ) : BaseViewHolder<UiNewsItem>(itemView) {

        private val binding: ItemArticleInShowBinding by viewBinding(ItemArticleInShowBinding::bind)

        private fun onArticleClicked(item: UiNewsItem) {
            listener(item.id, item.alias)
        }

        override fun onBind(item: UiNewsItem) {
            // titleView receives the publish date and subtitleView the article title. When no
            // color was given, both views keep the text colors the layout defines.
            binding.titleView.text = item.publishedAt
            binding.subtitleView.text = item.title
            if (articleTextColor != null) {
                binding.titleView.setTextColor(articleTextColor)
                binding.subtitleView.setTextColor(articleTextColor)
            }
            // imageHash is passed as a hash (isHash = true) together with blurHash, at the 760
            // size.
            imageLoader.loadImage(
                view = binding.ivCover,
                type = ImageCategory.NEWS,
                size = ImageSize.SIZE_760,
                hashOrUrl = item.imageHash,
                isHash = true,
                blurhash = item.blurHash,
                isPlaceholderEnabled = true,
            )
            binding.root.setOnClickListener { onArticleClicked(item) }
        }
    }
}
