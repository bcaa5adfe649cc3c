/*
 * Binds a UserList into a card row showing the author's avatar and login, the title, an optional
 * description, an item count, up to four preview images and a fixed, non-scrolling row of
 * emotions. The delegate claims items by type and inflates the row, passing the image loader and
 * both callbacks to each view holder. Both bind entry points go through bindItem, so every rebind
 * resets all views and attaches fresh listeners for the current item.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.PreloadSizedDelegate
import app.domain.models.UserList
import app.ui.base.ItemViewHolder
import app.ui.model.ListItem
import app.ui.model.UiEmotion
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemListInCollectionsBinding
import ru.drarerio.app.ui.composables.EmotionsGroup

class ListInCollectionsDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val onClick: (UserList) -> Unit,
    private val onEmotionClick: (UserList, UiEmotion) -> Boolean,
) : PreloadSizedDelegate(viewSizeProvider) {
    override fun isForType(item: ListItem): Boolean =
        item is UserList

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<out ListItem> {
        // attachToRoot is false: the parent only supplies layout params, and the RecyclerView
        // attaches the view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_in_collections, parent, false)
        return ListInCollectionsViewHolder(
            itemView = itemView,
            imageLoader = imageLoader,
            onClick = onClick,
            onEmotionClick = onEmotionClick,
        )
    }

    class ListInCollectionsViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onClick: (UserList) -> Unit,
        private val onEmotionClick: (UserList, UiEmotion) -> Boolean,
    ) : ItemViewHolder<UserList>(itemView) {

        private val binding by viewBinding(ItemListInCollectionsBinding::bind)

        /**
         * Exposes the avatar's image view to the base class as rootView, not the card itself.
         */
        override val rootView: View get() = binding.avatarView.imageView

        override fun onBind(item: UserList) = binding.run {
            bindItem(item, null)
        }

        /**
         * Payloads take the same full bind path, so a partial update still redraws the whole row.
         */
        override fun onBindWithPayloads(item: UserList, payloads: List<Any?>) = binding.run {
            bindItem(item, payloads)
        }

        private fun bindItem(item: UserList, @Suppress("UNUSED_PARAMETER") payloads: List<Any?>?) {
            binding.secondCardView.setOnClickListener { view ->
                onItemClick(item, view)
            }

            // The loader is set as a property of the avatar view before bind, not passed as a bind
            // argument.
            binding.avatarView.imageLoader = imageLoader
            binding.avatarView.bind(
                item.user?.gender,
                item.user?.isDeleted ?: false,
                item.user?.isPro ?: false,
                item.user?.avatar,
            )
            // A missing user and a blank login both fall back to the deleted-user string: a null
            // user gives "", which is blank, so R.string.user_deleted is shown.
            val userName = item.user?.login ?: ""
            binding.textThird.text = userName.ifBlank {
                ContextCompat.getString(itemView.context, R.string.user_deleted)
            }
            binding.textFourth.text = item.title
            binding.tvDescription.isVisible = item.description.isNotBlank()
            binding.tvDescription.text = item.description
            binding.tvDescription.invalidate()
            binding.tvDescription.requestLayout()

            // A null image list counts as 0 and hides all four slots; with 2 images, img1 and img2
            // are shown and img3 and img4 are hidden.
            val imagesCount = item.images?.size ?: 0
            binding.img1.isVisible = imagesCount >= 1
            binding.img2.isVisible = imagesCount >= 2
            binding.img3.isVisible = imagesCount >= 3
            binding.img4.isVisible = imagesCount >= 4
            // take(4) limits loading to the four slots, so a list of 6 images loads only the first
            // 4.
            item.images?.take(4)?.forEachIndexed { index, image ->
                val view = when (index) {
                    0 -> binding.img1
                    1 -> binding.img2
                    2 -> binding.img3
                    3 -> binding.img4
                    else -> return@forEachIndexed
                }
                // Each visible slot loads at SIZE_FIT_960_NORMAL and passes the image's blurhash
                // when image info is present.
                imageLoader.loadImage(
                    view,
                    image.objectType,
                    ImageSize.SIZE_FIT_960_NORMAL,
                    image.imageHash,
                    true,
                    image.imageInfo?.blurhash,
                )
            }
            // A null count is shown as "0".
            binding.textSecond.text = (item.count ?: 0).toString()

            // Calling setContent on every bind replaces the previous composition with this item's
            // emotions.
            binding.composeView.setContent {
                EmotionsGroup(
                    modifier = Modifier,
                    scrollable = false,
                    showTitles = false,
                    showCount = true,
                    emotions = item.emotions,
                    onEmotionClick = { emotion ->
                        onClick(item)
                        onEmotionClick(item, emotion)
                        true
                    },
                )
            }
        }

        private fun onItemClick(item: UserList, @Suppress("UNUSED_PARAMETER") view: View) {
            onClick(item)
        }
    }
}
