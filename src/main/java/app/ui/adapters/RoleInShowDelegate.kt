/*
 * Renders one person's role in a show: name, role, and an avatar with an initials fallback. The
 * delegate hands its image loader, optional adaptive colors and click listener to each holder. On
 * bind, the holder applies the adaptive colors if present, makes the initials visible and starts
 * loading the first image hash. A successful load hides the initials and a failure clears the
 * image. A click reports the person's id and name.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.UiContentRole
import app.util.getInitials
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemRoleInShowBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

class RoleInShowDelegate(
    private val imageLoader: ImageLoader,
    private val showColors: AdaptiveColors?,
    private val listener: (Int, String) -> Unit
) : ItemDelegate() {

    class RoleViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val imageLoader: ImageLoader,
        private val listener: (Int, String) -> Unit
    ) : BaseViewHolder<UiContentRole>(itemView) {

        private val binding by viewBinding(ItemRoleInShowBinding::bind)

        override fun onBind(item: UiContentRole) {
            binding.run {
                // Colors are changed only when adaptive colors are given; otherwise the layout's
                // own colors stay. Because showColors is fixed per delegate, every holder takes
                // the same branch.
                if (showColors != null) {
                    thirdText.setTextColor(showColors.titleTextColor)
                    secondText.setTextColor(showColors.bodyTextColor)

                    firstText.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.color_on_strong_background_text)
                    )
                    ivActorAvatar.setBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.color_person_image_background)
                    )
                }

                // The initials are made visible again on every bind, because a successful load on
                // a previous item hides them and the holder may be recycled.
                firstText.visibility = View.VISIBLE

                // Only the first image hash is used. When images is empty, the hash passed is
                // null.
                imageLoader.loadByHash(
                    view = ivActorAvatar,
                    type = ImageCategory.ROLES,
                    size = ImageSize.ORIGINAL,
                    hash = item.images.firstOrNull(),
                    listener = object : ImageLoader.ImageLoadCallback {
                        // The initials are hidden only after a successful load, so they stay
                        // visible while the load is pending or after it fails.
                        override fun onLoadSuccess() {
                            firstText.visibility = View.GONE
                        }

                        override fun onLoadFailed() {
                            // A failed load clears any previous avatar left on a recycled holder,
                            // leaving the initials, which stay visible, in its place.
                            ivActorAvatar.setImageDrawable(null)
                        }
                    }
                )

                thirdText.text = item.name

                secondText.text = item.role

                // The initials are set after the load starts. The callbacks only change visibility
                // or the image, so a callback that fires early does not conflict with this text.
                firstText.text = item.name.getInitials()

                root.setOnClickListener {
                    // The listener receives the person's id and display name, not the role text.
                    listener(item.personId, item.name)
                }
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UiContentRole> =
        RoleViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_role_in_show, parent, false),
            showColors = showColors,
            listener = listener,
            imageLoader = imageLoader
        )

    override fun isForType(item: ListItem): Boolean = item is UiContentRole
}
