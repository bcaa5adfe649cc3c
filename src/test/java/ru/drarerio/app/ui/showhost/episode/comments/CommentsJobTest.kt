package ru.drarerio.app.ui.showhost.episode.comments

import app.model.ContentType
import app.navigation.screens.Screens
import app.ui.model.UiComment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.StubRpc
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentCommentsBinding
import ru.drarerio.app.databinding.ItemCommentBinding
import ru.drarerio.app.ui.custom.views.Switch
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * U32: the comments of an episode, opened as the episode screen opens them, read and written
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class CommentsJobTest {
    private lateinit var run: ProgramRun

    @After
    fun close() {
        if (::run.isInitialized) run.close()
    }

    private fun CommentsFragment.comments(): List<UiComment> =
        (FragmentCommentsBinding.bind(requireView()).rvComments.adapter as app.diff.ListDelegationAdapter)
            .currentList.filterIsInstance<UiComment>()

    @Test
    fun readPostAndAnEmptyMessage() {
        run = ProgramRun("alice", "password1").start()
        val fragment = run.open<CommentsFragment>(
            Screens.commentsScreen(run.koin(), "test", ContentType.EPISODE, 101, null),
            run.tabRouter("new"),
        )
        assertTrue(run.idleUntil { fragment.comments().any { it.text == "What an opening episode!" } })
        val binding = FragmentCommentsBinding.bind(fragment.requireView())
        // Opening the thread leaves alice, who wrote in it, following it on the server.
        val rpc = StubRpc(run.server)
        val thread = rpc.call(rpc.token("alice", "password1")!!, "shows.EpisodeComments", """{"episodeId":101}""")!!.asJsonObject
        assertTrue(thread["isTracking"].asBoolean)

        // A tap on the follow switch turns following the thread over, on the server.
        assertTrue(run.idleUntil { fragment.model().trackingState.value != null })
        val following = binding.switchView.isChecked()
        run.tap(binding.switchView)
        assertTrue(run.idleUntil { fragment.model().trackingState.value == if (following) Switch.State.UNCHECKED else Switch.State.CHECKED })

        binding.imageView3.performClick()
        assertTrue(run.idleUntil { ShadowToast.getLatestToast() != null })
        assertEquals(fragment.getString(DrareRioError.COMMENT_MESSAGE_TOO_SHORT.titleRes!!), ShadowToast.getTextOfLatestToast())

        binding.commentEditText.setText("A fine second look.")
        binding.imageView3.performClick()
        assertTrue(run.idleUntil { fragment.comments().any { it.text == "A fine second look." && it.isMyComment } })
        assertTrue(run.idleUntil { binding.commentEditText.text.isNullOrEmpty() })
    }

    private fun CommentsFragment.row(commentId: Int): ItemCommentBinding {
        val rv = FragmentCommentsBinding.bind(requireView()).rvComments
        val position = (rv.adapter as app.diff.ListDelegationAdapter).currentList.indexOfFirst { it is UiComment && it.id == commentId }
        rv.scrollToPosition(position)
        run.idle(200)
        return ItemCommentBinding.bind(rv.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun CommentsFragment.model(): CommentsViewModel =
        (CommentsFragment::class.java.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }.get(this) as Lazy<CommentsViewModel>).value

    @Test
    fun voteReplyAttachAnImageReportAndShare() {
        // Uploading a comment image takes PRO on the server: the test gives it to bob.
        run = ProgramRun("bob", "secret42").apply { server.setPro("bob", 90) }.start()
        val fragment = run.open<CommentsFragment>(
            Screens.commentsScreen(run.koin(), "test", ContentType.EPISODE, 101, null),
            run.tabRouter("new"),
        )
        val binding = FragmentCommentsBinding.bind(fragment.requireView())
        assertTrue(run.idleUntil { fragment.comments().any { it.id == 2 } })

        // Alice's reply to bob: a like, then a reply to it.
        fragment.row(2).cbVoteUp.performClick()
        assertTrue(run.idleUntil { fragment.comments().first { it.id == 2 }.let { it.isMyPlus && it.rating == 1 } })
        fragment.row(2).btnReply.performClick()
        binding.commentEditText.setText("Glad you liked it.")
        binding.imageView3.performClick()
        assertTrue(run.idleUntil { fragment.comments().any { it.text == "Glad you liked it." && it.parentIdDirect == 2 } })
        // The new-replies cell shows under the list, and the list keeps its height and rows.
        val cell = binding.scrollToNewCommentCell
        assertTrue("list ${binding.rvComments.height} px, cell ${cell.height} px", run.idleUntil {
            cell.isShown && binding.rvComments.height > 0 && (binding.rvComments.getChildAt(0)?.height ?: 0) > 0
        })

        // The photo picker's answer is attached and uploaded with the next comment.
        val png = File(fragment.requireContext().cacheDir, "picked.png").apply { writeBytes(PNG) }
        binding.imageView4.performClick()
        assertTrue(shadowOf(run.activity).nextStartedActivityForResult != null)
        // What the picker's callback does with the picked file (its content: URI is read through a
        // file descriptor, which the test JVM does not open to Robolectric).
        fragment.model().attachImage(png)
        assertTrue(run.idleUntil { binding.imageView5.isShown })
        binding.commentEditText.setText("The lighthouse, as promised.")
        binding.imageView3.performClick()
        assertTrue(run.idleUntil { fragment.comments().any { it.text == "The lighthouse, as promised." && it.image != null } })

        // Reporting offers the server's reasons; the chosen one is sent.
        fragment.model().reportCommentClicked(2)
        var report: ReportCommentDialogFragment? = null
        assertTrue(run.idleUntil {
            report = fragment.childFragmentManager.fragments.filterIsInstance<ReportCommentDialogFragment>().firstOrNull()
            report?.dialog?.isShowing == true
        })
        val dialog = report!!.dialog as AlertDialog
        dialog.listView.performItemClick(dialog.listView, 0, 0)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(run.idleUntil { ShadowToast.getTextOfLatestToast() == fragment.getString(R.string.report_sent) })

        fragment.model().shareCommentClicked(2)
        assertTrue(run.idleUntil { shadowOf(run.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        val shared = shadowOf(run.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("The lighthouse scene was lovely."))
    }

    private companion object {
        /** A 1x1 PNG. */
        val PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==",
            android.util.Base64.DEFAULT,
        )
    }
}
