/*
 * Shows a person's role in a piece of content: an actor image, name, role text, and initials that
 * stand in for the picture. onBind first makes the initials visible and then starts loading the
 * first image hash. The load callback hides the initials on success and clears the image on
 * failure. A tap passes the person id and name to the listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.model.UiContentRole
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.google.android.material.imageview.ShapeableImageView
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemRoleBinding
import app.util.getInitials

class RoleDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: (Int, String) -> Unit
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is UiContentRole
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<UiContentRole> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_role, parent, false)
        // The listener receives personId and name, in that order.
        return RoleViewHolder(view, imageLoader, listener)
    }

    class RoleViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: (Int, String) -> Unit
    ) : ItemViewHolder<UiContentRole>(itemView) {

        private val binding by viewBinding(ItemRoleBinding::bind)

        /**
         * The override narrows rootView to ShapeableImageView, the actor image.
         */
        override val rootView: ShapeableImageView
            get() = binding.ivActor

        override fun onBind(item: UiContentRole) {
            // Restored on every bind, because a successful load in an earlier bind of this
            // recycled holder may have set it to GONE.
            binding.firstText.visibility = View.VISIBLE

            imageLoader.loadByHash(
                view = binding.ivActor,
                type = ImageCategory.ROLES,
                size = ImageSize.ORIGINAL,
                hash = item.images.firstOrNull(),
                centerTopCrop = true,
                listener = object : ImageLoader.ImageLoadCallback {
                    override fun onLoadSuccess() {
                        // Once the picture loads, the initials behind it are hidden.
                        binding.firstText.visibility = View.GONE
                    }

                    override fun onLoadFailed() {
                        // On failure, the drawable is cleared so the initials stay readable
                        // instead of leftover content.
                        binding.ivActor.setImageDrawable(null)
                    }
                }
            )

            binding.secondText.setText(item.name)
            binding.thirdText.setText(item.role)
            // The initials come from item.name through getInitials. They are set after the load
            // starts, but they stay hidden only if the load succeeds.
            binding.firstText.setText(item.name.getInitials())
            binding.root.setOnClickListener {
                listener(item.personId, item.name)
            }
        }
    }
}
