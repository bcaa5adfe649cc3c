/*
 * Shows the comments for one piece of content and turns user actions into CommentsViewModel calls
 * or router navigation. onCreate registers the image picker. onViewCreated then builds the
 * adapter, the input controls and the observers in that order, so the adapter exists before any
 * state is rendered. Row callbacks arrive through one CommentActionListener shared by the row
 * delegate and the indent tracker. View-model flows and live data come back as list submissions,
 * scroll commands, toasts, a report dialog, a showcase and share intents. The arguments written by
 * newInstance feed both contentType and the view-model parameters.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import app.comments.CommentIndentTracker
import app.diff.PreloadListDelegationAdapter
import app.ui.adapters.CommentAdapterDelegate
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.doOnNextLayout
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import app.model.ContentType
import app.model.UserGender
import app.content.ImageLoader
import app.navigation.screens.Screens
import app.tagging.Show
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.putEnumString
import app.ui.fragment.showLongToast
import app.ui.model.UiComment
import app.utils.CommentMenu
import app.utils.ImagePicker
import com.bumptech.glide.util.ViewPreloadSizeProvider
import image.files.UriFileResolver
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.model.ReportCommentDialogItem
import app.ui.model.ShareCommentData
import ru.drarerio.app.databinding.FragmentCommentsBinding
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.custom.views.Switch
import showcase2.ShowCaseManager
import showcase3.CommentsShowCase
import app.utils.UrlFactory
import java.lang.ref.WeakReference

/**
 * The comments of an episode, a news article or a movie: the list with its threads, the message
 * field (a new comment, a reply or an edit, with an optional image) and the follow switch. Build
 * it with newInstance.
 */
class CommentsFragment : BaseFragment(R.layout.fragment_comments) {

	/**
	 * What a comment row reports to the screen.
	 */
	interface CommentActionListener {
		/** Whether the user may act on comments at all (signed in). */
		fun canLoadMore(): Boolean

		/** Whether the vote buttons are enabled. */
		fun canScrollBack(): Boolean

		/** The translate button of a comment. */
		fun onReplyClick(comment: UiComment)

		/**
		 * Here a null or blank login does nothing; a null isPro is passed on as false.
		 */
		fun onProfileClick(commentId: Int, login: String?, avatar: String?, gender: UserGender, isPro: Boolean?)

		/**
		 * Here only videoUrl is used, and it is opened the same way as a plain link.
		 */
		fun onVideoClick(commentId: Int, videoUrl: String?, iframeHtml: String?)

		/** The reply button of a comment. */
		fun onParentClick(commentId: Int, login: String?, isDeleted: Boolean?)

		/** The rating of a comment: opens its voters. */
		fun onMenuClick(commentId: Int, isMyComment: Boolean)

		/** The more button of a comment: opens its actions. */
		fun onCommentLongPress(view: View, comment: UiComment)

		/** The hidden text of a bad comment: shows it. */
		fun onLikeClick(commentId: Int)

		/** A comment whose video link has no preview yet. */
		fun onVideoOpen(commentId: Int, videoUrl: String?)

		/**
		 * Here the URL goes to the router's open-link action.
		 */
		fun onLinkClick(url: String)

		/**
		 * Here the image opens in the image detail screen together with the comment text.
		 */
		fun onImageClick(imageUrl: String, text: String?, commentId: Int)

		/**
		 * Here the vote goes straight to the view model with the whole comment.
		 */
		fun onVoteClick(isPositive: Boolean, comment: UiComment)

		/** A tap on a thread's edge: scrolls to the comment the thread starts from. */
		fun onLoadMore(commentId: Int)

		/** A thread's edge is pressed or released. */
		fun onVisibleRangeChanged(level: Int, minIndent: Int, isStarted: Boolean)
	}

	/**
	 * The binding comes from the fragment's view. Every use below runs in view setup, in observers
	 * tied to viewLifecycleOwner, or in the view lifecycle scope.
	 */
	private val binding by viewBinding(FragmentCommentsBinding::bind)

	/**
	 * A missing argument falls back to EPISODE. A stored string that is not a constant name makes
	 * valueOf throw IllegalArgumentException.
	 */
	private val contentType: ContentType by lazy(LazyThreadSafetyMode.NONE) {
		ContentType.valueOf(requireArguments().getString(ARG_COMMENT_TYPE) ?: ContentType.EPISODE.name)
	}

	/**
	 * The parameters follow the order of the view model's definition: content type, content id,
	 * content alias, the comment to open and whether the episode is not aired yet.
	 */
	private val viewModel: CommentsViewModel by viewModel {
		// requireArguments throws if the fragment was not built through newInstance. Missing int
		// keys read as 0 and a missing alias reads as null.
		val arguments = requireArguments()
		parametersOf(
			contentType,
			arguments.getInt(ARG_CONTENT_ID),
			arguments.getString(ARG_CONTENT_ALIAS),
			arguments.getInt(ARG_COMMENT_ID),
			arguments.getBoolean(ARG_IS_SOON_EPISODE),
		)
	}

	/**
	 * The loader is created with this fragment as its parameter and is shared by the adapter and
	 * the row delegate.
	 */
	private val imageLoader: ImageLoader by inject { parametersOf(this) }

	/**
	 * This is handed to the row delegate. Glide's ViewPreloadSizeProvider reports the size of a
	 * view it is given, so preloaded images match that size.
	 */
	private val preloadSizeProvider = ViewPreloadSizeProvider<String>()

	/**
	 * This is created with the fragment so that it exists when onCreate registers it.
	 */
	private val imagePicker = ImagePicker()

	/**
	 * This is set in setupCommentsList. findComment, renderState or the showcase code would throw
	 * UninitializedPropertyAccessException if they ran before it.
	 */
	private lateinit var commentsAdapter: PreloadListDelegationAdapter

	/**
	 * This tag is passed to every screen opened from here. For example, NEWS gives
	 * "comments_article", and EPISODE or any type not listed gives "comments_episode".
	 */
	private val analyticsKey: String
		get() = when (contentType) {
			ContentType.NEWS -> "comments_article"
			ContentType.MOVIE -> "comments_movie"
			else -> "comments_episode"
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The picker must be registered before the fragment is started.
		imagePicker.launchImagePicker(this, object : ImagePicker.OnImagePickedListener {
			override fun onImagePicked(fileUri: Uri) {
				// The picked Uri is resolved to a file for the view model. The view model exposes
				// it back as attachedImage, which toggles imageView5.
				viewModel.attachImage(UriFileResolver.getFile(context, fileUri))
			}
		})
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// setupCommentsList must come before observeViewModel because renderState submits to
		// commentsAdapter.
		setupCommentsList()
		setupInput()
		observeViewModel()
	}

	private fun setupCommentsList() {
		val listener = createCommentsListener()
		// One listener instance serves both the row delegate and the CommentIndentTracker. The
		// anonymous subclass only supplies the key to preload for each position.
		commentsAdapter = object : PreloadListDelegationAdapter(
			imageLoader,
			true,
			CommentAdapterDelegate(
				preloadSizeProvider,
				listener,
				CommentIndentTracker(listener),
				analytics,
				imageLoader,
				preferences.isTestModeEnabled,
			)
		) {
			// An out-of-range position or a non-comment row gives null. A comment row gives its
			// image URL, which may itself be null when the comment has no image.
			override fun getPreloadItem(position: Int): String? {
				val item = currentList.getOrNull(position)
				if (item is UiComment) {
					return item.image
				}
				return null
			}
		}
		val layoutManager = LinearLayoutManager(requireContext())
		binding.rvComments.layoutManager = layoutManager
		binding.rvComments.adapter = commentsAdapter
		// The positions on screen are reported so new comments there count as viewed.
		binding.rvComments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				// Positions are reported only once scrolling stops, with markImmediately false.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) reportVisiblePositions(layoutManager, false)
			}
		})
		binding.scrollToNewCommentCell.setOnClickListener { viewModel.onScrollToNewCommentViewClicked() }
	}

	/**
	 * findFirstVisibleItemPosition returns -1 when nothing is laid out, and the guard then skips
	 * the report. For example, if rows 3 to 7 are on screen, the view model receives 3..7.
	 */
	private fun reportVisiblePositions(layoutManager: LinearLayoutManager, markImmediately: Boolean) {
		val first = layoutManager.findFirstVisibleItemPosition()
		val last = layoutManager.findLastVisibleItemPosition()
		if (first >= 0 && last >= first) {
			viewModel.onPositionsViewed(markImmediately, first..last)
		}
	}

	private fun setupInput() {
		// The send button posts the text as a new comment, a reply or an edit, whichever is
		// chosen.
		binding.imageView3.setOnClickListener {
			// When the user is signed out, the auth screen opens and the typed text stays in the
			// field.
			if (!preferences.isAuthorized) {
				openAuthorization()
				return@setOnClickListener
			}
			// A null text becomes an empty string. The view model decides whether that is sent and
			// whether it is new, a reply or an edit, from the mode set earlier.
			viewModel.sendMessage(binding.commentEditText.text?.toString().orEmpty())
		}
		// The attach button picks one image for the next message.
		binding.imageView4.setOnClickListener {
			if (preferences.isAuthorized) imagePicker.pickImage() else openAuthorization()
		}
		// Only changes flagged byUser reach the view model. Changes applied from trackingState in
		// observeViewModel are not forwarded from here.
		binding.switchView.setOnCheckedChangeListener(object : Switch.OnCheckedChangeListener {
			override fun onCheckedChanged(view: Switch, isChecked: Boolean, byUser: Boolean) {
				if (byUser) viewModel.onTrackSwitchCheckedChanged(isChecked)
			}
		})
		// A tap flips the switch as the user's change.
		binding.switchView.setOnClickListener { binding.switchView.setChecked(false, true) }
	}

	private fun createCommentsListener() = object : CommentActionListener {
		// This and canScrollBack both depend only on whether the user is signed in.
		override fun canLoadMore(): Boolean = preferences.isAuthorized

		override fun canScrollBack(): Boolean = preferences.isAuthorized

		override fun onReplyClick(comment: UiComment) {
			viewModel.onTranslateButtonClick(comment)
		}

		override fun onProfileClick(commentId: Int, login: String?, avatar: String?, gender: UserGender, isPro: Boolean?) {
			if (login.isNullOrBlank()) return
			router.navigateTo(Screens.userProfileScreen(analytics, analyticsKey, login, avatar, gender, isPro ?: false))
		}

		override fun onVideoClick(commentId: Int, videoUrl: String?, iframeHtml: String?) {
			videoUrl?.let { onLinkClick(it) }
		}

		override fun onParentClick(commentId: Int, login: String?, isDeleted: Boolean?) {
			// The comment is looked up in the list currently shown; an id not in that list does
			// nothing. Otherwise the view model enters reply mode and the field takes focus.
			val comment = findComment(commentId) ?: return
			viewModel.onReplyClick(comment)
			focusInput()
		}

		// The content id comes from the view model, not from the fragment arguments.
		override fun onMenuClick(commentId: Int, isMyComment: Boolean) {
			router.navigateTo(
				Screens.commentVotesScreen(analytics, analyticsKey, viewModel.contentId, commentId, contentType, isMyComment)
			)
		}

		override fun onCommentLongPress(view: View, comment: UiComment) {
			showCommentMenu(view, comment)
		}

		override fun onLikeClick(commentId: Int) {
			viewModel.onBadCommentClick(commentId)
		}

		override fun onVideoOpen(commentId: Int, videoUrl: String?) {
			viewModel.loadCommentVideoCoroutine(commentId, videoUrl)
		}

		override fun onLinkClick(url: String) {
			router.navigateTo(Screens.openLinkAction(analytics, url))
		}

		override fun onImageClick(imageUrl: String, text: String?, commentId: Int) {
			router.navigateTo(Screens.imageDetailScreen(analytics, analyticsKey, imageUrl, true, text, null))
		}

		override fun onVoteClick(isPositive: Boolean, comment: UiComment) {
			viewModel.onVoteCommentButtonClick(isPositive, comment)
		}

		// The comment's position is resolved by the view model, which answers through
		// scrollEvents.
		override fun onLoadMore(commentId: Int) {
			viewModel.onScrollToComment(true, commentId, true)
		}

		// Thread-edge presses are ignored here.
		override fun onVisibleRangeChanged(level: Int, minIndent: Int, isStarted: Boolean) = Unit
	}

	/**
	 * This is a linear scan of the shown list that returns the first comment with a matching id,
	 * or null.
	 */
	private fun findComment(commentId: Int): UiComment? =
		commentsAdapter.currentList.firstOrNull { it is UiComment && it.id == commentId } as? UiComment

	private fun showCommentMenu(anchor: View, comment: UiComment) {
		// onBlock and onMuteToggle do nothing when the comment has no user. Mute passes the
		// opposite of isBlocked, so tapping it on a blocked comment sends false. onEdit puts the
		// view model in edit mode before copying the old text into the field.
		CommentMenu.showCommentMenu(requireContext(), anchor, comment, preferences.commentsLanguage, object : CommentMenu.CommentMenuListener {
			override fun onEdit() {
				viewModel.onEditClick(comment)
				binding.commentEditText.setText(comment.text)
				focusInput()
			}

			override fun onBlock() {
				comment.user?.let { viewModel.blockUserClicked(true, it) }
			}

			override fun onReport() {
				viewModel.reportCommentClicked(comment.id)
			}

			override fun onMuteToggle() {
				comment.user?.let { viewModel.blockUserClicked(!comment.isBlocked, it) }
			}

			override fun onReply() {
				viewModel.onReplyClick(comment)
				focusInput()
			}

			override fun onDelete() {
				viewModel.deleteCommentConfirmed(comment.id)
			}
		})
	}

	private fun focusInput() {
		binding.commentEditText.requestFocus()
	}

	private fun openAuthorization() {
		router.navigateTo(Screens.authorizationHostScreen(analytics, analyticsKey, false))
	}

	/**
	 * The list is always submitted, even when an error is shown. For example, refreshing with no
	 * comments shows only the progress bar. Not refreshing with no comments shows
	 * comments_text_empty. An error shows its text whatever the list holds.
	 */
	private fun renderState(state: CommentsViewModel.CommentsScrollTarget?) {
		if (state == null) return
		commentsAdapter.submitList(state.comments)
		binding.progressIndicator2.isVisible = state.isRefreshing && state.comments.isEmpty()
		val error = state.error
		// The error text replaces the list; an empty list says there are no comments yet.
		binding.textView1.isVisible = error != null || (!state.isRefreshing && state.comments.isEmpty())
		when {
			// An error without titleRes falls back to comments_disabled.
			error != null -> binding.textView1.setText(error.titleRes ?: R.string.comments_disabled)
			state.comments.isEmpty() -> binding.textView1.setText(R.string.comments_text_empty)
		}
	}

	private fun observeViewModel() {
		observeLiveData(viewModel.state.asLiveData(), ::renderState)
		observeLiveData(viewModel.scrollToNewCommentsState.asLiveData()) { binding.scrollToNewCommentCell.setState(it) }
		observeLiveData(viewModel.trackingState.asLiveData()) { state ->
			when (state) {
				// Any other state leaves the switch as it is.
				Switch.State.CHECKED -> binding.switchView.applyChecked(true, false, true, false)
				Switch.State.UNCHECKED -> binding.switchView.applyChecked(false, false, true, false)
				else -> Unit
			}
		}
		// Send is disabled while a message is in flight, so one tap cannot post it twice.
		observeLiveData(viewModel.isSending.asLiveData()) { isSending ->
			binding.imageView3.isEnabled = !isSending
			binding.progressIndicator3.isVisible = isSending
		}
		observeLiveData(viewModel.attachedImage.asLiveData()) { file -> binding.imageView5.isVisible = file != null }
		// Collection runs in the view's lifecycleScope, which is cancelled when the view is
		// destroyed. Events are therefore not collected while there is no view to scroll.
		viewModel.scrollEvents
			.onEach { event ->
				if (event.smoothScroll) binding.rvComments.smoothScrollToPosition(event.commentPosition)
				else binding.rvComments.scrollToPosition(event.commentPosition)
			}
			.launchIn(viewLifecycleOwner.lifecycleScope)
		// These function references are wrapped in FunctionObserver to serve as LiveData
		// observers.
		viewModel.reportDialogItem.observe(viewLifecycleOwner, FunctionObserver(::displayCommentReportDialog))
		viewModel.reportSent.observe(viewLifecycleOwner, FunctionObserver(::reportWasSent))
		viewModel.accountBanned.observe(viewLifecycleOwner, FunctionObserver(::accountBannedError))
		viewModel.topProgressBarState.observe(viewLifecycleOwner, FunctionObserver(::changeTopProgressBarState))
		viewModel.shareCommentData.observe(viewLifecycleOwner, FunctionObserver(::shareComment))
		viewModel.errors.observe(viewLifecycleOwner) { error -> showLongToast(error.titleRes ?: R.string.comments_disabled) }
		viewModel.verificationRequired.observe(viewLifecycleOwner) {
			showLongToast(DrareRioError.ACCOUNT_VERIFICATION_REQUIRED.titleRes ?: R.string.comments_disabled)
		}
		// The field is cleared only after the view model confirms the send, so failed text stays
		// editable.
		viewModel.commentSent.observe(viewLifecycleOwner) { binding.commentEditText.text?.clear() }

		// Empty step lists start nothing. The rest waits for the next layout so that visible
		// positions are known, and rechecks isFragmentReady because that layout may come after the
		// fragment has left.
		viewModel.showCaseSteps.observe(viewLifecycleOwner, FunctionObserver { steps: List<Show> ->
			if (steps.isEmpty()) return@FunctionObserver
			binding.rvComments.doOnNextLayout {
				if (isFragmentReady()) {
					binding.rvComments.stopScroll()
					// The showcase is anchored to the first visible comment
					val layoutManager = binding.rvComments.layoutManager as LinearLayoutManager
					// takeIf maps -1 (nothing visible) to 0. For example, with nothing laid out
					// the range is 0..0 and only row 0 can be the anchor. If no comment falls in
					// the range, no showcase starts.
					val firstVisible = layoutManager.findFirstVisibleItemPosition().takeIf { it > 0 } ?: 0
					val lastVisible = layoutManager.findLastVisibleItemPosition().takeIf { it > 0 } ?: 0
					val visibleRange = firstVisible..lastVisible
					val commentPosition = commentsAdapter.currentList.withIndex()
						.firstOrNull { (index, item) -> index in visibleRange && item is UiComment }
						?.index
					if (commentPosition != null) {
						ShowCaseManager.Builder(
							WeakReference(requireActivity()),
							CommentsShowCase(steps, this@CommentsFragment, commentPosition),
							analytics,
							preferences
						).build().start()
					}
				}
			}
		})
	}

	private fun displayCommentReportDialog(item: ReportCommentDialogItem) {
		// The dialog is a child fragment; the chosen reasons come back through
		// onReportReasonsChosen.
		ReportCommentDialogFragment.newInstance(item).show(childFragmentManager, null)
	}

	/**
	 * The reasons chosen in ReportCommentDialogFragment.
	 */
	internal fun onReportReasonsChosen(commentId: Int, reasons: List<String>) {
		viewModel.submitCommentReport(commentId, reasons)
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
		// The top progress bar covers the time the share image takes to build. The callback
		// reenters the view's lifecycleScope. If the view is already gone,
		// viewLifecycleOwnerLiveData holds null and nothing is shared.
		changeTopProgressBarState(true)
		viewModel.createShareImage(data) { uri: Uri? ->
			viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
				changeTopProgressBarState(false)
				// Each content type has its own pair of link and message formats.
				val (linkResId, messageResId) = when (viewModel.contentType) {
					ContentType.NEWS -> 2131952809 to 2131952818
					ContentType.MOVIE -> 2131952816 to 2131952815
					else -> 2131952812 to 2131952811
				}
				// The format gets the web base URL without its trailing slash, then the content
				// id, then the comment id.
				val link = getString(
					linkResId,
					UrlFactory.buildUrlForTarget(UrlFactory.Target.WEB).toString().trimEnd('/'),
					viewModel.contentId,
					data.commentId
				)
				val message = getString(messageResId, data.commentText, link)
				// When no image Uri came back, only the message is shared as plain text.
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
			// The receiving app gets temporary read access to the content Uri through this flag.
			addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		}
		startActivity(Intent.createChooser(intent, null))
	}

	companion object {
		private const val ARG_COMMENT_TYPE = "ARG_COMMENT_TYPE"
		private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"
		private const val ARG_CONTENT_ALIAS = "ARG_CONTENT_ALIAS"
		private const val ARG_COMMENT_ID = "argCommentId"
		private const val ARG_IS_SOON_EPISODE = "ARG_IS_SOON_EPISODE"

		/**
		 * commentId 0 opens the list at the top and -1 at the first unread comment.
		 */
		fun newInstance(
			type: ContentType,
			contentId: Int,
			contentAlias: String?,
			commentId: Int,
			isSoonEpisode: Boolean,
		) = CommentsFragment().apply {
			// These keys are read back by contentType and by the viewModel parameters.
			arguments = Bundle().apply {
				putEnumString(ARG_COMMENT_TYPE, type)
				putInt(ARG_CONTENT_ID, contentId)
				putString(ARG_CONTENT_ALIAS, contentAlias)
				putInt(ARG_COMMENT_ID, commentId)
				putBoolean(ARG_IS_SOON_EPISODE, isSoonEpisode)
			}
		}
	}
}
