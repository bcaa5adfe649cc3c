package ru.drarerio.app.ui.showhost.episode.comments

import adapters.CommentDelegate
import adapters.CommentsListener
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.diff.PreloadListDelegationAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.doOnNextLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import content.ContentType
import extensions.doWhenScrollSettled
import extensions.isFragmentAlive
import app.content.ImageLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import preferences.AppPreferences
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.model.ReportCommentDialogItem
import app.ui.model.ShareCommentData
import app.ui.model.UiComment
import ru.drarerio.app.databinding.FragmentCommentsBinding
import ru.drarerio.app.ui.composables.FormattedText
import showcase.ShowCaseStep
import showcasepages.CommentsShowCaseProvider
import showcaseview.ShowCaseView
import app.utils.UrlFactory
import java.lang.ref.WeakReference

class CommentsFragment : Fragment(R.layout.fragment_comments) {

	private val binding by viewBinding(FragmentCommentsBinding::bind)

	private val viewModel: CommentsViewModel by viewModel()

	private val appPreferences: AppPreferences by inject()

	private val imageLoader: ImageLoader by inject()

	private lateinit var commentsAdapter: ListDelegationAdapter

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupCommentsList()
		observeViewModel()
	}

	private fun setupCommentsList() {
		commentsAdapter = object : PreloadListDelegationAdapter(
			imageLoader,
			true,
			arrayOf<ItemDelegate>(CommentDelegate(createCommentsListener()))
		) {
			// Only comment items have a preload URL; any other item returns null so nothing is
			// preloaded for it.
			override fun getPreloadUrl(position: Int): String? {
				val item = getItemAt(position)
				if (item is UiComment) {
					return item.imageUrl
				}
				return null
			}
		}
		binding.rvComments.adapter = commentsAdapter
	}

	private fun createCommentsListener() = object : CommentsListener {
		override fun onEdgeClicked(position: Int) {
			// Runs in the view lifecycle scope, so the load is dropped if the view is destroyed
			// within the 50 ms delay.
			viewLifecycleOwner.lifecycleScope.launch {
				delay(50)
				viewModel.loadComments(true, position, true)
			}
		}
	}

	private fun observeViewModel() {
		// Observers are tied to the view lifecycle and detach when the view is destroyed.
		viewModel.reportDialogItem.observe(viewLifecycleOwner, FunctionObserver(::displayCommentReportDialog))
		viewModel.reportSent.observe(viewLifecycleOwner, FunctionObserver(::reportWasSent))
		viewModel.accountBanned.observe(viewLifecycleOwner, FunctionObserver(::accountBannedError))
		viewModel.topProgressBarState.observe(viewLifecycleOwner, FunctionObserver(::changeTopProgressBarState))
		viewModel.shareCommentData.observe(viewLifecycleOwner, FunctionObserver(::shareComment))

		// Both rule views render the same text, and a null value throws here.
		viewModel.rulesText.observe(viewLifecycleOwner, FunctionObserver { text: String? ->
			binding.cvRulesTop.setContent {
				FormattedText(text!!) {}
			}
			binding.cvRulesBottom.setContent {
				FormattedText(text!!) {}
			}
		})

		viewModel.showCaseSteps.observe(viewLifecycleOwner, FunctionObserver { steps: List<ShowCaseStep> ->
			binding.rvComments.doOnNextLayout {
				if (isFragmentAlive()) {
					binding.rvComments.U1()
					binding.rvComments.doWhenScrollSettled(true) {
						// Checked again because this runs after scrolling settles, when the
						// fragment may be gone.
						if (isFragmentAlive()) {
							// The showcase is anchored to the first visible comment
							val layoutManager = binding.rvComments.layoutManager as LinearLayoutManager
							// Values not above zero become 0: results of -1 and 4 give the range
							// 0..4.
							val firstVisible = layoutManager.q2().takeIf { it > 0 } ?: 0
							val lastVisible = layoutManager.v2().takeIf { it > 0 } ?: 0
							val visibleRange = firstVisible..lastVisible
							var commentPosition: Int? = null
							// Takes the first comment inside the visible range, skipping other
							// items; with none found no showcase is shown.
							for ((index, item) in commentsAdapter.currentList.withIndex()) {
								if (index in visibleRange && item is UiComment) {
									commentPosition = index
									break
								}
							}
							if (commentPosition != null) {
								ShowCaseView.Builder(
									WeakReference(Y()),
									CommentsShowCaseProvider(steps, this@CommentsFragment, commentPosition),
									appPreferences,
									imageLoader
								).build().show()
							}
						}
					}
				}
			}
		})
	}

	private fun displayCommentReportDialog(item: ReportCommentDialogItem) {
		ReportCommentDialogFragment.newInstance(item).show(childFragmentManager, null)
	}

	private fun reportWasSent(unit: Unit) {
		Toast.makeText(requireContext(), R.string.report_sent, Toast.LENGTH_SHORT).show()
	}

	private fun accountBannedError(error: DrareRioError.ACCOUNT_BANNED) {
		Toast.makeText(requireContext(), R.string.error_account_banned, Toast.LENGTH_LONG).show()
	}

	private fun changeTopProgressBarState(isVisible: Boolean) {
		binding.pbTop.isVisible = isVisible
	}

	private fun shareComment(data: ShareCommentData) {
		// Shown before the image is built and hidden in the callback, whether or not an image was
		// created.
		changeTopProgressBarState(true)
		viewModel.createShareImage(data) { uri: Uri? ->
			viewLifecycleOwner.lifecycleScope.launch {
				changeTopProgressBarState(false)
				// Exhaustive over ContentType, so a new type needs its own pair of link and
				// message formats.
				val (linkResId, messageResId) = when (viewModel.contentType) {
					ContentType.EPISODE -> 2131952812 to 2131952811
					ContentType.NEWS -> 2131952809 to 2131952818
					ContentType.MOVIE -> 2131952816 to 2131952815
				}
				val link = getString(
					linkResId,
					UrlFactory.getBaseUrl(UrlFactory.Host.WEB),
					viewModel.contentId,
					data.commentId
				)
				val message = getString(messageResId, data.text, link)
				// Without an image the message is shared as plain text.
				if (uri == null) {
					shareText(message)
				} else {
					shareImage(uri, message)
				}
			}
		}
	}

	private fun shareText(text: String) {
		val intent = Intent(Intent.ACTION_SEND).apply {
			type = "text/plain"
			putExtra(Intent.EXTRA_TEXT, text)
		}
		startActivity(Intent.createChooser(intent, null))
	}

	private fun shareImage(uri: Uri, text: String) {
		val intent = Intent(Intent.ACTION_SEND).apply {
			type = "image/*"
			putExtra(Intent.EXTRA_STREAM, uri)
			putExtra(Intent.EXTRA_TEXT, text)
			// Lets the receiving app read the image URI.
			addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		}
		startActivity(Intent.createChooser(intent, null))
	}
}
