/*
 * Binds a UiContentInCollection to one list row whose layout holds a movie-style block and a
 * show-style block, filling the block that matches item.type and hiding the other.
 * ContentItemDelegate claims items by type and inflates item_content_in_collection for new
 * holders, passing its imageLoader and onClick to each holder it creates.
 * ContentItemViewHolder.onBind loads the image, writes title, year and rating into the matching
 * views, colours the rating and wires the click. A row whose item is its own parent gets a scrim
 * and a badge, and a tap on it vibrates instead of calling onClick.
 */
package app.diff

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.content.ImageLoader
import app.ui.base.BaseViewHolder
import app.ui.fragment.setImageTintColor
import app.ui.fragment.vibrateClick
import app.ui.model.ListItem
import app.ui.model.UiContentInCollection
import app.ui.model.UiContentInCollection.ContentKind
import app.utils.getRatingIconRes
import by.kirich1409.viewbindingdelegate.viewBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemContentInCollectionBinding

class ContentItemDelegate(
    private val imageLoader: ImageLoader,
    private val onClick: (UiContentInCollection) -> Unit
) : ItemDelegate() {
    override fun isForType(item: ListItem): Boolean = item is UiContentInCollection

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiContentInCollection> =
        ContentItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_content_in_collection, parent, false),
            imageLoader,
            onClick
        )

    class ContentItemViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onClick: (UiContentInCollection) -> Unit
    ) : BaseViewHolder<UiContentInCollection>(itemView) {

        // US symbols keep the decimal separator a dot whatever the device locale, and the pattern
        // gives exactly one fraction digit, so 8f prints as 8.0 and 6.66f as 6.7.
        private val ratingFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))

        private val binding by viewBinding(ItemContentInCollectionBinding::bind)

        override fun onBind(item: UiContentInCollection) {
            // Movies load into coverImage and shows into posterImage; the image is passed as a
            // direct address rather than a hash, with its blurhash, at original size.
            imageLoader.loadImage(
                view = when (item.type) {
                    ContentKind.MOVIE -> binding.coverImage
                    ContentKind.SHOW -> binding.posterImage
                },
                type = null,
                size = null,
                hashOrUrl = item.image,
                isHash = false,
                blurhash = item.blurhash,
                useOriginalSize = true
            )

            // Both views follow isParentSelf on every bind, so a reused holder loses the scrim and
            // badge when its next item is not its own parent.
            binding.viewScrim.isVisible = item.isParentSelf
            binding.cvYouAreHere.isVisible = item.isParentSelf

            // Movie/Show
            when (item.type) {
                ContentKind.MOVIE -> {
                    // isInvisible rather than isGone keeps the unused block in the layout, so it
                    // still takes up space while hidden.
                    binding.containerShow.isInvisible = true
                    binding.containerMovie.isVisible = true
                }
                ContentKind.SHOW -> {
                    binding.containerShow.isVisible = true
                    binding.containerMovie.isInvisible = true
                }
            }

            // Минимальное число строк в зависимости от типа item
            binding.genreText.minLines = when (item.type) {
                ContentKind.MOVIE -> 1
                ContentKind.SHOW -> 3
            }
            // Min line counts are set on every bind because holders are reused between movie and
            // show items, and genreText needs 1 line for one kind and 3 for the other.
            binding.durationText.minLines = 1
            binding.titleText.minLines = 1
            binding.subtitleText.minLines = 1

            // Title + Year
            val title = item.title.takeIf { it.isNotBlank() }

            when (item.type) {
                ContentKind.MOVIE -> {
                    binding.genreText.text = title
                    // A year of 0 or below prints as N/A, while 2010 prints as 2010.
                    binding.titleText.text = item.year.takeIf { it > 0 }?.toString() ?: "N/A"
                }
                ContentKind.SHOW -> {
                    binding.durationText.text = title
                    binding.subtitleText.text = item.year.takeIf { it > 0 }?.toString() ?: "N/A"
                }
            }

            // Rating
            val rating = item.rating
            when (item.type) {
                ContentKind.MOVIE -> {
                    // A rating of exactly 0 hides the whole rating card; any other value is shown
                    // formatted.
                    binding.cardThree.isGone = rating == 0f
                    binding.ratingText.text = ratingFormat.format(rating)
                }
                ContentKind.SHOW -> {
                    binding.cardFour.isGone = rating == 0f
                    binding.yearText.text = ratingFormat.format(rating)
                }
            }
            // The colour is applied to the icon and text of the active block only when
            // getRatingIconRes returns a resource.
            getRatingIconRes(rating)?.also {
                val ratingColor = ContextCompat.getColor(binding.root.context, it)
                when (item.type) {
                    ContentKind.MOVIE -> {
                        binding.iconOne.setImageTintColor(ratingColor)
                        binding.ratingText.setTextColor(ratingColor)
                    }
                    ContentKind.SHOW -> {
                        binding.iconTwo.setImageTintColor(ratingColor)
                        binding.yearText.setTextColor(ratingColor)
                    }
                }
            }

            // The listener is replaced on each bind, so it always captures the item currently
            // shown.
            binding.cardContainer.setOnClickListener { view ->
                if (item.isParentSelf) {
                    view.vibrateClick()
                } else {
                    onClick(item)
                }
            }
        }
    }
}
