package dialogs

import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogDeleteUserListBinding

/**
 * Asks to confirm deleting a user list. The callback gets the id passed to show.
 */
object DeleteUserListDialog {

    interface Callback {
        fun onConfirm(requestId: Int)
        fun onCancel()
    }

    fun show(host: Fragment, requestId: Int, title: String, callback: Callback) {
        showConfirmation(host, R.string.dialog_title_delete_list, title, { callback.onConfirm(requestId) }, callback::onCancel)
    }

    /**
     * The sheet of dialog_delete_user_list: a title, the name of what is deleted, and the delete
     * and cancel buttons. Closing it any other way counts as cancel.
     */
    internal fun showConfirmation(
        host: Fragment,
        @StringRes titleRes: Int,
        message: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ) {
        val context = host.context ?: return
        val binding = DialogDeleteUserListBinding.inflate(LayoutInflater.from(context))
        val dialog = BottomSheetDialog(context)
        var confirmed = false
        binding.titleText.setText(titleRes)
        binding.messageText.text = message
        binding.progressIndicator.isVisible = false
        binding.deleteButton.setText(R.string.delete)
        binding.cancelButton.setText(R.string.action_cancel)
        binding.deleteButton.setOnClickListener {
            confirmed = true
            dialog.dismiss()
            onConfirm()
        }
        binding.cancelButton.setOnClickListener { dialog.cancel() }
        dialog.setOnDismissListener { if (!confirmed) onCancel() }
        dialog.setContentView(binding.root)
        dialog.show()
    }
}
