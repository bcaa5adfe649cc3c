/*
 * Renders the section header above a user list. isForType accepts only UserListHeader items, and
 * createViewHolder inflates item_friends_header without attaching it to the parent. The holder
 * then shows one of three header strings, chosen by the item's scope.
 */
package ui.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.model.UserScope
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.model.UserListHeader
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemFriendsHeaderBinding

class FriendsHeaderDelegate : ItemDelegate() {
    override fun isForType(item: ListItem): Boolean {
        return item is UserListHeader
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UserListHeader> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_friends_header, parent, false)
        return FriendsHeaderViewHolder(view)
    }

    private class FriendsHeaderViewHolder(itemView : View) : BaseViewHolder<UserListHeader>(itemView) {

        private val binding by viewBinding(ItemFriendsHeaderBinding::bind)

        override fun onBind(item : UserListHeader) {
            // This when is used as a value and has no else branch, so it must cover every
            // UserScope case. A new scope will not compile until it gets its own string here.
            binding.textView.setText(when(item.scope) {
                UserScope.FRIENDS -> {
                    R.string.uf_header_friends
                }
                UserScope.FOLLOWERS -> {
                    R.string.uf_header_followers
                }
                UserScope.ALL_USERS -> {
                    R.string.uf_header_all_users
                }
            })
        }
    }
}
