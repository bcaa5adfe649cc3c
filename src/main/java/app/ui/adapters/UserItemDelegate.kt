/*
 * Binds user rows that show an avatar, the login and the formatted wasted time, inside a delegate
 * that uses Glide's ViewPreloadSizeProvider. The delegate claims UserItem entries and gives each
 * holder the shared image loader and the click callback. On bind, the avatar view receives the
 * loader and the user's avatar data. A tap on the row passes the login, avatar, gender alias and
 * pro flag to the callback. The holder exposes the avatar's image view as its rootView.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.fragment.formatDuration
import app.ui.model.ListItem
import app.ui.model.UserItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemUserBinding

class UserItemDelegate(
    viewSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val onUserClicked: (String, String?, String?, Boolean) -> Unit
) : PreloadSizedDelegate(viewSizeProvider) {

    override fun isForType(item: ListItem): Boolean {
        return item is UserItem
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<UserItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user, parent, false)
        return UserViewHolder(view, imageLoader, onUserClicked)
    }

    class UserViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onUserClicked: (String, String?, String?, Boolean) -> Unit,
    ) : ItemViewHolder<UserItem>(itemView) {

        private val binding by viewBinding(ItemUserBinding::bind)

        override fun onBind(item: UserItem) {
            // The delegated binding is read once into a local and reused for the rest of the bind.
            val binding = this.binding
            val user = item.user
            binding.avatar.run {
                // The loader is attached before bind, which is the call that receives the avatar
                // value.
                this.imageLoader = this@UserViewHolder.imageLoader
                bind(
                    user.gender,
                    user.isDeleted,
                    user.isPro,
                    user.avatar
                )
            }

            binding.name.text = user.login

            // The wasted time is formatted with the context's resources, so the text follows the
            // current locale's strings.
            binding.subtitle.text = user.wastedTime.formatDuration(itemView.context.resources)

            binding.root.setOnClickListener {
                // The gender alias is null when the user has no gender, and the avatar may also be
                // null.
                onUserClicked(user.login, user.avatar, user.gender?.apiAlias, user.isPro)
            }
        }

        /**
         * Returns the avatar image view rather than the whole row, so the delegate's rootView
         * refers only to that image.
         */
        override val rootView: View
            get() = binding.avatar.imageView
    }
}
