/*
 * Shows a user profile as a feed row with avatar and login, and reports clicks on it. The delegate
 * takes ProfileData items and builds a UserViewHolder, handing the preload size provider to its
 * base class. On bind the holder gives the avatar view the image loader, binds the user's gender,
 * deleted flag, pro flag and avatar hash, and sets the login text. A click passes login, avatar
 * hash, gender alias and pro flag to the callback.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.PreloadSizedDelegate
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.ui.base.ItemViewHolder
import app.content.ImageLoader
import app.ui.model.ListItem
import app.ui.model.ProfileData
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFeedProfileBinding
import app.domain.models.User

class UserFeedDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val onUserClicked: (login: String, avatarHash: String?, gender: String?, isPro: Boolean) -> Unit
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is ProfileData
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<ProfileData> {
        return UserViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_feed_profile, parent, false),
            imageLoader,
            onUserClicked
        )
    }

    class UserViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onUserClicked: (login: String, avatarHash: String?, gender: String?, isPro: Boolean) -> Unit
    ) : ItemViewHolder<ProfileData>(itemView) {

        private val binding: ItemFeedProfileBinding by viewBinding(ItemFeedProfileBinding::bind)

        /**
         * The holder reports the avatar's image view, not the whole row, as its rootView.
         */
        override val rootView: View
            get() = binding.avatarView.imageView

        override fun onBind(item: ProfileData) = binding.bindProfile(item.user)

        private fun ItemFeedProfileBinding.bindProfile(user: User) {
            avatarView.apply {
                // Assigned before bind so the avatar view already has the loader when bind runs.
                imageLoader = this@UserViewHolder.imageLoader
                bind(user.gender, user.isDeleted, user.isPro, user.avatar)
            }
            textView.text = user.login
            // Replaced on each bind, so the click always reports the user currently bound.
            binding.root.setOnClickListener { onProfileClicked(this@UserViewHolder, user, it) }
        }

        private fun onProfileClicked(
            userViewHolder: UserViewHolder,
            user: User,
            view: View
        ) {
            userViewHolder.onUserClicked(
                user.login,
                user.avatar,
                user.gender?.apiAlias,
                user.isPro
            )
        }
    }
}
