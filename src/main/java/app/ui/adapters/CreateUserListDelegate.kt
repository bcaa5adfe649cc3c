/*
 * Supplies the list row for items of type Empty: createViewHolder inflates item_create_user_list
 * and hands the delegate's click listener to a CreateUserListViewHolder, and each bind forwards
 * taps on the row's root view to that listener.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.Empty
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCreateUserListBinding

/**
 * Delegate for the create user list button
 */
class CreateUserListDelegate(
    private val listener: View.OnClickListener
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<Empty> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_create_user_list, parent, false)
        return CreateUserListViewHolder(view, listener)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is Empty
    }

    class CreateUserListViewHolder(
        itemView: View,
        private val listener: View.OnClickListener
    ) : BaseViewHolder<Empty>(itemView) {

        private val binding: ItemCreateUserListBinding by viewBinding(ItemCreateUserListBinding::bind)

        /**
         * The listener is set again on every bind, and the view passed on to the outer listener is
         * the bound root view itself.
         */
        override fun onBind(item: Empty) {
            binding.root.setOnClickListener { onClick(it) }
        }

        private fun onClick(view: View) {
            listener.onClick(view)
        }
    }
}
