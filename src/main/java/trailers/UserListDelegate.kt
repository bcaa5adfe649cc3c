/*
 * Renders a ContentSection.ProfileFriendsOrFollowers item as a horizontal list of users.
 * createViewHolder inflates item_recycler_view, creates a UserListViewHolder and calls
 * setupRecycler on it once. Each onBind then replaces the nested adapter's list with item.data.
 * Taps are handled by FriendInProfileDelegate, which receives onUserClicked with login, optional
 * name, gender and friend flag.
 */
package trailers

import app.ui.adapters.FriendInProfileDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewHolder
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.model.UserGender
import ru.drarerio.app.R
import app.ui.model.ContentSection
import app.ui.model.ListItem

/**
 * The callback's userGender is non-null, and only userName may be null.
 */
class UserListDelegate(
    private val imageLoader: ImageLoader,
    private val onUserClicked: (
        userLogin: String,
        userName: String?,
        userGender: UserGender,
        isFriend: Boolean
    ) -> Unit
) : ItemDelegate() {


    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ContentSection.ProfileFriendsOrFollowers> {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_recycler_view,
            parent,
            false
        )

        val viewHolder = UserListViewHolder(view, imageLoader, onUserClicked)
        // Runs once per new holder, so the adapter and layout manager are attached before the
        // first bind.
        viewHolder.setupRecycler()

        return viewHolder
    }

    override fun isForType(item: ListItem) = item is ContentSection.ProfileFriendsOrFollowers

    /**
     * Nested rather than inner, because it needs nothing from the delegate. Unlike the
     * achievements row, no start or end padding is applied to the inner list.
     */
    class UserListViewHolder(
        view: View,
        imageLoader: ImageLoader,
        onUserClicked: (
            userLogin: String,
            userName: String?,
            userGender: UserGender,
            isFriend: Boolean
        ) -> Unit
    ) : BaseViewHolder<ContentSection.ProfileFriendsOrFollowers>(view) {

        private val recyclerView: RecyclerView =
            view.findViewById(R.id.rv_list)
        /**
         * Created per holder, because a LayoutManager instance cannot be shared between
         * RecyclerViews.
         */
        private val layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)

        private val adapter = ListDelegationAdapter(
            FriendInProfileDelegate(
                imageLoader,
                onUserClicked
            )
        )

        /**
         * Called on every bind, recycled holders included, so the row shows the latest section's
         * data while the setup is not repeated.
         */
        override fun onBind(item: ContentSection.ProfileFriendsOrFollowers) {
            adapter.submitList(item.data)
        }

        fun setupRecycler() {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = layoutManager
            // Tells RecyclerView that adapter content changes do not alter its own size, so a new
            // list need not relayout the parent.
            recyclerView.setHasFixedSize(true)
        }

    }

}
