/*
 * Shows a two-button row for the PlaceholderItem entry and forwards its clicks to an
 * AuthorizationListener: the first button calls onSignUp and the second calls onSignIn. The
 * delegate inflates item_authorization_in_new and gives every holder it builds the same listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.PlaceholderItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemAuthorizationInNewBinding

class AuthorizationDelegate(
    private val listener: AuthorizationListener
) : ItemDelegate() {


    /**
     * Matches by equality with PlaceholderItem rather than by a type check, so only that value is
     * accepted.
     */
    override fun isForType(item: ListItem): Boolean {
        return item == PlaceholderItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<PlaceholderItem> {
        val inflater = LayoutInflater.from(parent.context)
        return AuthorizationViewHolder(
            inflater.inflate(
                R.layout.item_authorization_in_new,
                parent,
                false
            ),
            listener
        )
    }

    class AuthorizationViewHolder(
        itemView: View,
        private val listener: AuthorizationListener
    ) :
        BaseViewHolder<PlaceholderItem>(itemView) {

        private val binding: ItemAuthorizationInNewBinding by viewBinding(ItemAuthorizationInNewBinding::bind)

        /**
         * No data from the bound item is used here; each bind only reattaches the two click
         * handlers, replacing any handlers set before.
         */
        override fun onBind(item: PlaceholderItem) {
            binding.firstButton.setOnClickListener {
                listener.onSignUp()
            }

            binding.secondButton.setOnClickListener {
                listener.onSignIn()
            }

        }

    }

    interface AuthorizationListener {
        fun onSignIn()
        fun onSignUp()
    }

}
