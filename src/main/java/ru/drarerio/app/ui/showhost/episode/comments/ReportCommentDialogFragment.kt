/*
 * Turns the parallel reason ids and titles stored by newInstance into a multi-choice alert dialog
 * and records each tick in a BooleanArray. On send, it passes the ticked ids and the comment id to
 * the parent CommentsFragment.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ui.model.ReportCommentDialogItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.drarerio.app.R

/**
 * Lets the user pick the reasons to report a comment for, from the reasons the server offers. The
 * chosen reason ids go to the CommentsFragment that shows this dialog; sending with nothing
 * checked sends nothing.
 */
class ReportCommentDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val commentId = arguments.getInt(ARG_COMMENT_ID)
        // Ids and titles share positions, because newInstance maps both from the same reasons
        // list; a missing array reads as empty.
        val ids = arguments.getStringArray(ARG_REASON_IDS).orEmpty()
        val titles = arguments.getStringArray(ARG_REASON_TITLES).orEmpty()
        // All boxes start unticked, and the array is rebuilt each time the dialog is created.
        val checked = BooleanArray(ids.size)
        // Example: with ids a, b and c and only the second ticked, send passes a list holding b; a
        // parent that is not a CommentsFragment receives nothing.
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.menu_show_feed_more_action_overflow_report)
            .setMultiChoiceItems(titles, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.report_user_send) { _, _ ->
                val reasons = ids.filterIndexed { index, _ -> checked[index] }
                (parentFragment as? CommentsFragment)?.onReportReasonsChosen(commentId, reasons)
            }
            .create()
    }

    companion object {
        private const val ARG_COMMENT_ID = "arg_comment_id"
        private const val ARG_REASON_IDS = "arg_reason_ids"
        private const val ARG_REASON_TITLES = "arg_reason_titles"

        fun newInstance(item: ReportCommentDialogItem) = ReportCommentDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_COMMENT_ID, item.commentId)
                putStringArray(ARG_REASON_IDS, item.reasons.map { it.id }.toTypedArray())
                putStringArray(ARG_REASON_TITLES, item.reasons.map { it.title }.toTypedArray())
            }
        }
    }
}
