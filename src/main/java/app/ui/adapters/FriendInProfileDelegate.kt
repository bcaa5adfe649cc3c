/*
 * Shows a friend entry on a profile screen. The delegate accepts ProfileData items, inflates
 * item_friend_in_profile and wires a private holder to the shared image loader and a four-argument
 * click callback. Binding reads the nested user, fills an avatar view and the login text, and
 * sends taps to the callback with the user's login, avatar, gender and pro flag.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import app.diff.ItemDelegate
import app.model.UserGender
import app.content.ImageLoader
import app.ui.model.ListItem
import app.ui.model.ProfileData
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFriendInProfileBinding
import app.domain.models.User

class FriendInProfileDelegate(
    private val imageLoader: ImageLoader,
    private val onUserClicked: (
        login: String,
        avatar: String?,
        gender: UserGender,
        isPro: Boolean,
    ) -> Unit,
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ProfileData> {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_friend_in_profile, parent, false)
        return FriendInProfileViewHolder(rootView, imageLoader, onUserClicked)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is ProfileData
    }

    private class FriendInProfileViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onUserClicked: (
            login: String,
            avatar: String?,
            gender: UserGender,
            isPro: Boolean,
        ) -> Unit,
    ) : BaseViewHolder<ProfileData>(itemView) {

        private val binding by viewBinding(ItemFriendInProfileBinding::bind)

        override fun onBind(item: ProfileData) {
            val user = item.user
            // The click listener is replaced on each bind so it captures this item's user rather
            // than one from before the holder was recycled.
            itemView.setOnClickListener {
                onUserClick(user, it)
            }

            // The avatar view is given the loader before bind, which receives only the image
            // reference and user flags; the user's deleted flag is passed as isDeletedOrBlocked.
            binding.avatarView.imageLoader = imageLoader
            binding.avatarView.bind(
                gender = user.gender,
                isDeletedOrBlocked = user.isDeleted,
                isPro = user.isPro,
                image = user.avatar,
            )
            binding.textView.text = user.login
        }

        private fun onUserClick(user: User, view: View) {
            onUserClicked(user.login, user.avatar, user.gender, user.isPro)
        }
    }
}
