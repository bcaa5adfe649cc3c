package dialogs

import androidx.fragment.app.Fragment
import ru.drarerio.app.R
import ru.drarerio.app.ui.userlists.UserListContentType

/**
 * Dialogs of a user list's items.
 */
object ListDialogHelper {

    interface Callback {
        fun onItemSelected(id: Int)
        fun onCancel()
    }

    /**
     * Asks to confirm removing the item with this id and title from the list; the callback gets
     * the id back.
     */
    fun showRemoveItemDialog(host: Fragment, id: Int, title: String, listType: UserListContentType, callback: Callback) {
        DeleteUserListDialog.showConfirmation(
            host,
            R.string.dialog_title_delete_item,
            title,
            { callback.onItemSelected(id) },
            callback::onCancel,
        )
    }
}
