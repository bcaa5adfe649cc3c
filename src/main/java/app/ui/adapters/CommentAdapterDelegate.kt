/*
 * Renders one comment row of a threaded comment list, for items that are UiComment, and turns taps
 * on it into calls on CommentsFragment.CommentActionListener and CommentIndentTracker. The
 * delegate inflates the row and builds a CommentViewHolder that shares the delegate's listener,
 * tracker, analytics, image loader and tester flag. Each bind runs bindItem, which replaces every
 * click listener so it captures the current comment, then sets indent lines, author, background,
 * text, image or video preview, date, reply, rating, vote and menu controls in a fixed order.
 * Almost every action first goes through runIfAuthorized, which asks listener.canLoadMore(). Touch
 * listeners installed once in init also swallow presses when that check fails.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import app.analytics.DrareRioAnalytics
import app.comments.CommentIndentTracker
import app.content.ImageLoader
import app.diff.PreloadSizedDelegate
import app.model.UserGender
import settings.AppSettings
import app.ui.base.ItemViewHolder
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.dpToPxInt
import app.ui.fragment.formatCount
import app.ui.fragment.resolveAttrData
import app.ui.fragment.spToPxFloor
import app.ui.model.ListItem
import app.ui.model.UiComment
import app.util.formatOffsetDateTimeLocalized
import app.util.parseOffsetDateTime
import app.util.toLocalDateTime
import app.utils.resolveThemeColor
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.util.ViewPreloadSizeProvider
import java.util.Locale
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCommentBinding
import ru.drarerio.app.ui.composables.MarkdownWithSpoilers
import ru.drarerio.app.ui.custom.cells.YouTubeVideoPreview
import ru.drarerio.app.ui.showhost.episode.comments.CommentsFragment
import ru.drarerio.app.utils.extensions.setClickableUrls
import ui.comments.bindCommentImage
import ui.comments.isOfficialAccountLogin

/**
 * @param viewPreloadSizeProvider To provide preloadSize of photos
 */
class CommentAdapterDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val listener: CommentsFragment.CommentActionListener,
    private val edgeViewModel: CommentIndentTracker,
    private val analytics: DrareRioAnalytics,
    private val imageLoader: ImageLoader,
    private val isTesterModeEnabled: Boolean
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    /**
     * Routes only UiComment items to this delegate; every other ListItem goes to other delegates.
     */
    override fun isForType(item: ListItem): Boolean {
        return item is UiComment
    }

    /**
     * Inflates item_comment without attaching it, since the parent attaches rows itself, and hands
     * the delegate's shared collaborators to the new holder.
     */
    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<UiComment> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(
            listener,
            edgeViewModel,
            analytics,
            imageLoader,
            isTesterModeEnabled,
            view
        ).apply {
            // DisposeOnViewTreeLifecycleDestroyed keeps the composition alive while the row is
            // detached and reattached during recycling, and disposes it only when the hosting view
            // tree lifecycle is destroyed.
            val composeView = itemView.findViewById<ComposeView>(R.id.composeView)
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    /**
     * Holds one comment row. Every bind re-applies all visual state and listeners, because a
     * recycled holder may last have shown a comment at another tree level, or a deleted, blocked
     * or own comment.
     */
    class CommentViewHolder(
        private val listener: CommentsFragment.CommentActionListener,
        private val edgeViewModel: CommentIndentTracker,
        private val analytics: DrareRioAnalytics,
        private val imageLoader: ImageLoader,
        private val isTesterModeEnabled: Boolean,
        itemView: View
    ) : ItemViewHolder<UiComment>(itemView) {
        /**
         * Binds lazily against itemView, so setupTouchListeners in init can already reach the
         * child views.
         */
        private val binding by viewBinding(ItemCommentBinding::bind)

        init {
            setupTouchListeners()
        }

        /**
         * The row's authorization gate is whatever listener.canLoadMore() returns. It is read on
         * every tap, not cached, so it tracks changes without a rebind.
         */
        private fun isAuthorized(): Boolean {
            return listener.canLoadMore()
        }

        /**
         * Read during bindVoteButtons only, so vote buttons reflect this flag as of the last bind.
         */
        private val isEnabledForUser: Boolean
            get() = listener.canScrollBack()

        /**
         * Exposes the comment image view as rootView to ItemViewHolder, instead of the whole row.
         */
        override val rootView: View
            get() = binding.containerImage.vciIvImage

        /**
         * A full bind is the payload path with no payloads, so both paths share bindItem.
         */
        override fun onBind(item: UiComment) {
            bindItem(item, null)
        }

        override fun onBindWithPayloads(item: UiComment, payloads: List<Any?>) {
            bindItem(item, payloads)
        }

        /**
         * Only the first payload is examined, and only if it is a Bundle. The two keys are checked
         * by presence alone, and either one makes bindBackground animate instead of setting a
         * solid colour. bindBadComment runs before bindMessage, but bindImage later sets the video
         * preview state again for every comment.
         */
        fun bindItem(comment: UiComment, payloads: List<Any?>?) {
            val payload = payloads?.firstOrNull()?.let { it as? Bundle }
            setClickListeners(comment)
            bindEdgeLines(comment)
            bindAuthor(comment)
            bindBackground(
                comment,
                payload?.containsKey("PAYLOAD_COMMENT_IS_NEW") == true,
                payload?.containsKey("PAYLOAD_COMMENT_IS_HIGHLIGHTED") == true
            )
            bindBadComment(comment)
            bindMessage(comment)
            bindDate(comment.createdAt)
            bindReplyVisibility(comment)
            bindRating(comment.rating, comment.isDeleted, comment.isBlocked)
            bindVoteButtons(comment)
            bindMoreButton(comment)
        }

        /**
         * Returns whether the action ran. View-less callers such as the video preview listener
         * pass null. bindImage relies on the Boolean: when unauthorized it returns false and
         * nothing runs.
         */
        private fun runIfAuthorized(view: View? = null, action: (View?) -> Unit): Boolean {
            if (isAuthorized()) {
                action(view)
                return true
            }
            return false
        }

        /**
         * All these lambdas capture the comment being bound, so they are replaced on every bind.
         * Otherwise a recycled row would act on the comment it showed before.
         */
        private fun setClickListeners(comment: UiComment) {
            binding.edgeLevel0.setOnClickListener { view ->
                runIfAuthorized(view) {
                    edgeViewModel.onCommentClick(
                        0,
                        comment
                    )
                }
            }
            // Press feedback on the indent line is not gated by authorization. While unauthorized,
            // setupTouchListeners consumes ACTION_DOWN first, so this callback still depends on
            // that gate in practice.
            binding.edgeLevel0.setOnPressListener { pressed ->
                edgeViewModel.onCommentPressChanged(
                    pressed,
                    0,
                    comment
                )
            }
            binding.edgeLevel1.setOnClickListener { view ->
                runIfAuthorized(view) {
                    edgeViewModel.onCommentClick(
                        1,
                        comment
                    )
                }
            }
            binding.edgeLevel1.setOnPressListener { pressed ->
                edgeViewModel.onCommentPressChanged(
                    pressed,
                    1,
                    comment
                )
            }
            // Tapping the placeholder reports only for comments hidden as bad. For deleted or
            // blocked comments bindBadComment already makes the view non-clickable, and the
            // isDeleted check repeats that rule here.
            binding.tvBadComment.setOnClickListener { view ->
                runIfAuthorized(view) {
                    if (comment.isBadHidden && !comment.isDeleted) {
                        reportComment(comment)
                    }
                }
            }
            binding.btnTranslate.setOnClickListener { view ->
                runIfAuthorized(view) { listener.onReplyClick(comment) }
            }

            // One listener is shared by avatar and login. A null user passes the isDeleted check
            // and is reported with null login, avatar and pro flag and UserGender.UNKNOWN, while a
            // deleted user is ignored.
            val openProfileListener = View.OnClickListener { view ->
                runIfAuthorized(view) {
                    val user = comment.user
                    if (user?.isDeleted != true) {
                        listener.onProfileClick(
                            comment.id, user?.login, user?.avatar,
                            user?.gender ?: UserGender.UNKNOWN, user?.isPro
                        )
                    }
                }
            }
            binding.avAvatar.setOnClickListener(openProfileListener)
            binding.tvLogin.setOnClickListener(openProfileListener)

            // The image loader is set again on every bind before the preview listener, so the
            // retry path below can reload the thumbnail.
            binding.videoPreview.setImageLoader(imageLoader)
            binding.videoPreview.setYouTubePreviewListener(
                object : YouTubeVideoPreview.YouTubePreviewListener {
                    override fun onPreviewClick() {
                        runIfAuthorized {
                            listener.onVideoClick(
                                comment.id, comment.youTubeVideoUrl, comment.youTubeVideoInfo?.iframeHtml
                            )
                        }
                    }

                    // A retry reloads the thumbnail URL from the comment captured at bind time. It
                    // does not request video info again.
                    override fun onRetryClick() {
                        runIfAuthorized {
                            binding.videoPreview.loadThumbnail(comment.youTubeVideoInfo?.thumbnailUrl)
                        }
                    }
                })
            // Reply taps on deleted comments do nothing, which matches bindReplyVisibility hiding
            // this button for them.
            binding.btnReply.setOnClickListener { view ->
                runIfAuthorized(view) {
                    if (!comment.isDeleted) {
                        val user = comment.user
                        listener.onParentClick(
                            comment.id, user?.login, user?.isDeleted
                        )
                    }
                }
            }
            binding.tvRating.setOnClickListener { view ->
                runIfAuthorized(view) { listener.onMenuClick(comment.id, comment.isMyComment) }
            }
        }

        /**
         * The menu button is hidden when a deleted comment is either the user's own or written by
         * a deleted user. Its click listener is cleared as well, so a hidden recycled button keeps
         * no stale comment. In every other case, including blocked comments, it stays visible.
         */
        private fun bindMoreButton(comment: UiComment) {
            if (comment.isMyComment && comment.isDeleted
                || comment.user != null && comment.user!!.isDeleted && comment.isDeleted
            ) {
                binding.firstImage.isVisible = false
                binding.firstImage.setOnClickListener(null)
            } else {
                binding.firstImage.isVisible = true
                binding.firstImage.setOnClickListener { view ->
                    runIfAuthorized(view) {
                        listener.onCommentLongPress(
                            view,
                            comment
                        )
                    }
                }
            }
        }

        private fun reportComment(comment: UiComment) {
            analytics.logCommentReported()
            listener.onLikeClick(comment.id)
        }

        /**
         * Installed once from init, because the touch listener reads no comment and needs no
         * rebind. The local name listener shadows the holder's action listener inside this method.
         */
        @SuppressLint("ClickableViewAccessibility")
        private fun setupTouchListeners() {
            // Swallows touches while the user is not authorized
            val listener = View.OnTouchListener { _: View?, event: MotionEvent ->
                event.action == MotionEvent.ACTION_DOWN && !isAuthorized()
            }
            binding.avAvatar.setOnTouchListener(listener)
            binding.tvLogin.setOnTouchListener(listener)
            binding.firstImage.setOnTouchListener(listener)
            binding.containerImage.vciIvImage.setOnTouchListener(listener)
            binding.cbVoteDown.setOnTouchListener(listener)
            binding.cbVoteUp.setOnTouchListener(listener)
            binding.btnReply.setOnTouchListener(listener)
            binding.videoPreview.setOnTouchListener(listener)
            binding.edgeLevel0.setOnTouchListener(listener)
            binding.edgeLevel1.setOnTouchListener(listener)
            binding.btnTranslate.setOnTouchListener(listener)
            binding.tvRating.setOnTouchListener(listener)
        }

        /**
         * Supports tree levels 0, 1 and 2 only; any other level throws. Both top constraints are
         * written on every bind, one to a view and the other to -1, which ConstraintLayout treats
         * as unset. A recycled row may carry the opposite anchoring from a different level.
         */
        private fun bindEdgeLines(comment: UiComment) {
            when (comment.treeLevel) {
                0 -> {
                    // At level 0 the line starts 8dp below the avatar and is shown only when the
                    // comment has replies.
                    binding.edgeLevel0.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToTop = -1
                        topToBottom = binding.avAvatar.id
                        updateMarginsRelative(top = dpToPxInt(8))
                    }
                    binding.edgeLevel0.setEnabledEdges(
                        comment.hasChildComments,
                        comment.isLastChildAtLevel0
                    )
                    binding.edgeLevel0.isVisible = comment.hasChildComments
                    binding.edgeLevel1.isVisible = false
                }

                1 -> {
                    // At level 1 the level-0 line runs from the row's top as a continuation of the
                    // ancestor thread, so its first edge is off. The level-1 line starts below the
                    // avatar only if this comment has replies.
                    binding.edgeLevel0.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToBottom = -1
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        updateMarginsRelative(top = dpToPxInt(0))
                    }
                    binding.edgeLevel0.setEnabledEdges(false, comment.isLastChildAtLevel0)
                    binding.edgeLevel1.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToTop = -1
                        topToBottom = binding.avAvatar.id
                        updateMarginsRelative(top = dpToPxInt(8))
                    }
                    binding.edgeLevel1.setEnabledEdges(comment.hasChildComments, comment.isLastChildAtLevel1)
                    binding.edgeLevel0.isVisible = true
                    binding.edgeLevel1.isVisible = comment.hasChildComments
                }

                2 -> {
                    // At level 2 both lines come from ancestors: both run from the row's top, both
                    // have the first edge off and both are always visible.
                    binding.edgeLevel0.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToBottom = -1
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        updateMarginsRelative(top = dpToPxInt(0))
                    }
                    binding.edgeLevel0.setEnabledEdges(false, comment.isLastChildAtLevel0)
                    binding.edgeLevel1.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToBottom = -1
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        updateMarginsRelative(top = dpToPxInt(0))
                    }
                    binding.edgeLevel1.setEnabledEdges(false, comment.isLastChildAtLevel1)
                    binding.edgeLevel0.isVisible = true
                    binding.edgeLevel1.isVisible = true
                }

                else -> error("Invalid tree level in adapter")
            }
        }

        /**
         * videoUrl is the link that bindMessage got back from setClickableUrls on the text, so a
         * preview is possible with either a stored YouTube URL or a link in the message.
         */
        private fun hasAnyUrl(comment: UiComment, videoUrl: String?): Boolean {
            return !comment.youTubeVideoUrl.isNullOrBlank() ||
                    !videoUrl.isNullOrBlank()
        }

        /**
         * The method is true only when video info exists and its isEmptyPreview flag is set. In
         * that case bindVideoPreview shows no preview at all.
         */
        private fun isVideoPreviewReady(comment: UiComment): Boolean {
            val video = comment.youTubeVideoInfo
            return video != null && video.isEmptyPreview
        }

        /**
         * There are three outcomes: no link or an empty-preview flag gives NONE; a link without
         * info gives LOADING plus a request; loaded info gives thumbnail and title. In the
         * request, the stored youTubeVideoUrl wins over the link found in the text, which is used
         * only when the stored one is null.
         */
        private fun bindVideoPreview(videoUrl: String?, item: UiComment) {
            if (hasAnyUrl(item, videoUrl) && !isVideoPreviewReady(item)) {
                val v = item.youTubeVideoInfo
                if (v == null) {
                    // No video info yet: show loading state and request it
                    binding.videoPreview.state = YouTubeVideoPreview.PreviewState.LOADING
                    listener.onVideoOpen(
                        item.id,
                        item.youTubeVideoUrl ?: videoUrl
                    )
                } else {
                    // Video info is already loaded: show preview with title
                    binding.videoPreview.loadThumbnail(v.thumbnailUrl)
                    binding.videoPreview.title = v.title
                }
            } else {
                binding.videoPreview.state = YouTubeVideoPreview.PreviewState.NONE
            }
        }

        /**
         * The text picks the first match in the order deleted, blocked, then markdown link. The
         * view shows for any of the three states, but only a bad-hidden comment that is neither
         * deleted nor blocked stays clickable and focusable. Otherwise it is GONE.
         */
        private fun bindBadComment(comment: UiComment) {
            binding.tvBadComment.setText(if (comment.isDeleted) R.string.cancalled_comment else if (comment.isBlocked) R.string.comment_blocked else R.string.comment_markdown_link)
            if (comment.isBadHidden || comment.isDeleted || comment.isBlocked) {
                binding.videoPreview.state = YouTubeVideoPreview.PreviewState.NONE
                binding.tvBadComment.visibility = View.VISIBLE
                binding.tvBadComment.isClickable =
                    !(comment.isDeleted || comment.isBlocked)
                binding.tvBadComment.isFocusable =
                    !(comment.isDeleted || comment.isBlocked)
            } else {
                binding.tvBadComment.visibility = View.GONE
            }
        }

        /**
         * Indent grows with level. The avatar sits at start 16dp, 51dp or 86.5dp, floored to
         * pixels, with 32dp size at level 0 and 24dp deeper. Any other level throws.
         */
        private fun bindAuthor(comment: UiComment) {
            val isOfficialAccount = isOfficialAccountLogin(comment.user?.login)
            when (comment.treeLevel) {
                0 -> {
                    binding.avAvatar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        updateMarginsRelative(start = dpToPxInt(16), top = dpToPxInt(16))
                    }
                    binding.avAvatar.configure(
                        dpToPxInt(32),
                        dpToPxInt(2),
                        dpToPxInt(12),
                        false
                    )
                }

                1 -> {
                    binding.avAvatar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        updateMarginsRelative(start = dpToPxInt(51), top = dpToPxInt(8))
                    }
                    binding.avAvatar.configure(
                        dpToPxInt(24),
                        dpToPxInt(2),
                        dpToPxInt(8),
                        false
                    )
                }

                2 -> {
                    binding.avAvatar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        updateMarginsRelative(start = dpToPxFloor(86.5f), top = dpToPxInt(8))
                    }
                    binding.avAvatar.configure(
                        dpToPxInt(24),
                        dpToPxInt(2),
                        dpToPxInt(8),
                        false
                    )
                }

                else -> error("Invalid tree level in adapter")
            }
            binding.avAvatar.imageLoader = imageLoader
            // A deleted user or a blocked comment marks the avatar as deleted. Blocked comments
            // use defaultAvatarUrl instead of the user's avatar, and official accounts never show
            // the pro mark.
            binding.avAvatar.bind(comment.user?.gender,
                comment.user?.isDeleted == true || comment.isBlocked,
                comment.user?.isPro == true && !isOfficialAccount,
                if (!comment.isBlocked) comment.user?.avatar else defaultAvatarUrl)

            binding.tvLogin.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                updateMarginsRelative(
                    start = dpToPxInt(8),
                    top = when (comment.treeLevel) {
                        0 -> dpToPxInt(4)
                        1, 2 -> dpToPxInt(2)
                        else -> error("Invalid tree level in adapter")
                    }
                )
            }
            binding.tvLogin.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, when (comment.treeLevel) {
                    0 -> 18f
                    1, 2 -> 14f
                    else -> error("Invalid tree level in adapter")
                }
            )
            // Deleted users and blocked comments get the secondary text colour; all other logins
            // use the primary one.
            binding.tvLogin.setTextColor(
                if (comment.user?.isDeleted == true || comment.isBlocked) resolveThemeColor(itemView.context, android.R.attr.textColorSecondary
                ) else resolveThemeColor(itemView.context, android.R.attr.textColorPrimary)
            )
            // Label priority is the deleted-user string, then the blocked string, then the login.
            // A null user with no blocked flag shows null.
            binding.tvLogin.text =
                if (comment.user?.isDeleted == true) itemView.context.getString(R.string.user_profile_null_login) else if (comment.isBlocked) itemView.context.getString(
                    R.string.user_blocked
                ) else comment.user?.login
            // The badge size uses the same sp values as the login text, 18 at level 0 and 14
            // deeper. This keeps the icon the height of the name.
            binding.ivBadgeVerifiedAccount.updateLayoutParams {
                val iconSize =
                    when (comment.treeLevel) {
                        0 -> spToPxFloor(18)
                        1, 2 -> spToPxFloor(14)
                        else -> error("Invalid tree level in adapter")
                    }
                width = iconSize
                height = iconSize
            }
            binding.ivBadgeVerifiedAccount.isVisible = isOfficialAccount
        }

        /**
         * Uses INVISIBLE instead of GONE, so the button keeps its space and the row layout does
         * not shift for deleted or blocked comments.
         */
        private fun bindReplyVisibility(item: UiComment) {
            binding.btnReply.isInvisible = item.isDeleted || item.isBlocked
        }

        /**
         * The second and third arguments come from payload key presence and only choose between a
         * fade and a solid colour. colorJustReplied resolves to the strong or the light attribute
         * depending on isJustReplied. The steady colour is colorJustReplied when the comment is
         * new or highlighted, and highlightUnreadDialog otherwise.
         */
        private fun bindBackground(
            item: UiComment,
            isNewStateChanged: Boolean,
            isHighlightStateChanged: Boolean
        ) {
            val isNew = item.isNew || item.isHighlighted
            val isJustReplied = item.isMyMention || item.isHighlighted || isHighlightStateChanged
            val colorJustReplied =
                itemView.context.resolveAttrData(if (isJustReplied) R.attr.colorJustReplied else R.attr.colorJustRepliedLight)
            val colorNew =
                ContextCompat.getColor(itemView.context, R.color.highlightUnreadDialog)
            // A highlighted comment always gets the strong just-replied colour at once, even when
            // a state-change payload is present.
            if (item.isHighlighted) {
                itemView.setBackgroundColor(colorJustReplied)
            } else if (isNewStateChanged || isHighlightStateChanged) {
                val jumpColor = if (isNew) colorNew else colorJustReplied
                val targetColor = if (isNew) colorJustReplied else colorNew
                val transitionDrawable = TransitionDrawable(
                    arrayOf(
                        ColorDrawable(jumpColor),
                        ColorDrawable(targetColor)
                    )
                )
                itemView.background = transitionDrawable
                transitionDrawable.startTransition(500)
            } else {
                itemView.setBackgroundColor(if (isNew) colorJustReplied else colorNew)
            }
        }

        /**
         * bindTranslate runs first so the plain and markdown views already have the right
         * visibility. The link that setClickableUrls returns is passed on to bindImage as the
         * video candidate.
         */
        private fun bindMessage(comment: UiComment) {
            bindTranslate(comment)
            val uri = binding.tvMessage.setClickableUrls(comment.displayText ?: "") {
                listener.onLinkClick(it)
            }
            val videoUrl = uri?.toString()
            // The plain text view is invalidated and re-laid out after its text is replaced, so a
            // recycled row is measured for the new text.
            binding.tvMessage.invalidate()
            binding.tvMessage.requestLayout()
            // Content is replaced on every bind. For comments without markdown the composition is
            // left empty, because that view is also hidden in bindTranslate.
            binding.tvComposeMessage.setContent {
                if (comment.hasMarkdown) {
                    MarkdownWithSpoilers(
                        comment.displayText ?: ""
                    ) { url ->
                        listener.onLinkClick(url)
                    }
                }
            }
            // The ComposeView's first child may not exist yet on first bind, so the call is
            // null-safe.
            binding.tvComposeMessage.getChildAt(0)?.requestLayout()
            bindImage(videoUrl, comment)
        }

        /**
         * Text is treated as present only when it is non-blank and the comment is not bad-hidden,
         * deleted or blocked. Plain and markdown views are mutually exclusive, and translate shows
         * only for present, translatable text.
         */
        private fun bindTranslate(comment: UiComment) {
            val hasAnyComment = !comment.displayText.isNullOrBlank() &&
                    !comment.isBadHidden && !comment.isDeleted && !comment.isBlocked
            val isMarkdown = comment.hasMarkdown
            binding.tvMessage.isVisible = hasAnyComment && !isMarkdown
            binding.tvComposeMessage.isVisible = hasAnyComment && isMarkdown
            binding.btnTranslate.isVisible = hasAnyComment && comment.isTranslatable
            var colorRes = R.color.textLinkSecondary
            if (isTesterModeEnabled) {
                colorRes = R.color.colorTesterMode
            }
            binding.btnTranslate.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    colorRes
                )
            )
            // There are four labels. While loading, a translated comment shows the show-original
            // text and an untranslated one shows translating. When idle they show translated or
            // translate.
            val translation = if (comment.isLoading) {
                if (comment.isTranslated) R.string.comment_show_original else R.string.comment_translating
            } else {
                if (comment.isTranslated) R.string.comment_translated else R.string.comment_translate
            }
            var languageSuffix: String? = ""
            val language = comment.language
            // In tester mode a language such as "en" adds the suffix " (EN)". The empty default
            // leaves the label unchanged.
            if (isTesterModeEnabled && !language.isNullOrBlank()) {
                languageSuffix = " (" + comment.language!!.uppercase(Locale.ROOT) + ")"
            }
            binding.btnTranslate.text = binding.root.context.getString(translation) + languageSuffix
        }

        /**
         * A null createdAt gives a null parse result, and that null is passed on to the formatter.
         * The current app locale, not the device default, chooses the format.
         */
        private fun bindDate(createdAt: String?) {
            binding.dateText.text = createdAt?.parseOffsetDateTime()
                .formatOffsetDateTimeLocalized(AppSettings.currentLocale())
        }

        /**
         * The long-click lambda returns the opposite of runIfAuthorized: true when unauthorized
         * and false when authorized, since its empty action always runs then.
         */
        private fun bindImage(videoUrl: String?, item: UiComment) {
            val clickListener: (String) -> Unit =
                { imageUrl -> runIfAuthorized { listener.onImageClick(imageUrl, item.displayText, item.id) } }
            val longClickListener = { !runIfAuthorized {} }
            binding.containerImage.bindCommentImage(
                imageLoader,
                item,
                clickListener,
                longClickListener
            )
            // An attached image takes priority over a video. Hidden, deleted and blocked comments
            // also get no preview, so the preview is evaluated only for visible text without an
            // image.
            if (!item.image.isNullOrBlank() || item.isBadHidden || item.isDeleted || item.isBlocked) {
                binding.videoPreview.state = YouTubeVideoPreview.PreviewState.NONE
            } else {
                bindVideoPreview(videoUrl, item)
            }
        }

        /**
         * Vote buttons are hidden on own, deleted and blocked comments. They are disabled while
         * the comment is loading or when canScrollBack is false.
         */
        private fun bindVoteButtons(comment: UiComment) {
            binding.cbVoteUp.isVisible =
                !(comment.isMyComment || comment.isDeleted || comment.isBlocked)
            binding.cbVoteDown.isVisible =
                !(comment.isMyComment || comment.isDeleted || comment.isBlocked)
            binding.cbVoteUp.isEnabled = isEnabledForUser && !comment.isLoading
            binding.cbVoteDown.isEnabled = isEnabledForUser && !comment.isLoading
            // Once the user has voted one way, that button stops being clickable, while the
            // opposite one can still be tapped to switch the vote.
            binding.cbVoteUp.isClickable = !comment.isMyPlus && isEnabledForUser
            binding.cbVoteDown.isClickable = !comment.isMyMinus && isEnabledForUser
            binding.cbVoteUp.setImageResource(if (comment.isMyPlus) R.drawable.ic_like_done else R.drawable.ic_like)
            binding.cbVoteDown.setImageResource(if (comment.isMyMinus) R.drawable.ic_dislike_done else R.drawable.ic_dislike)
            // The first argument to onVoteClick is true for up and false for down. The captured
            // comment carries the vote state from this bind.
            binding.cbVoteUp.setOnClickListener { view ->
                runIfAuthorized(view) {
                    listener.onVoteClick(
                        true,
                        comment
                    )
                }
            }
            binding.cbVoteDown.setOnClickListener { view ->
                runIfAuthorized(view) {
                    listener.onVoteClick(
                        false,
                        comment
                    )
                }
            }
        }

        /**
         * A zero rating shows a dash placeholder in the dark primary colour. Deleted or blocked
         * comments hide the view but still reset its colour and text. Negative values use
         * brandAccent with plain formatCount, and positive values use brandPrimary inside
         * format_comment_vote_text.
         */
        private fun bindRating(rating: Int, isDeleted: Boolean, isBlocked: Boolean) {
            if (rating == 0 || isDeleted || isBlocked) {
                binding.tvRating.isVisible = !(isDeleted || isBlocked)
                binding.tvRating.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textPrimaryDark
                    )
                )
                binding.tvRating.text = "\u2012"
            } else if (rating < 0) {
                binding.tvRating.isVisible = true
                binding.tvRating.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.brandAccent
                    )
                )
                binding.tvRating.text = rating.formatCount(true)
            } else {
                binding.tvRating.isVisible = true
                binding.tvRating.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.brandPrimary
                    )
                )
                binding.tvRating.text = String.format(
                    itemView.context.getString(
                        R.string.format_comment_vote_text
                    ), rating.formatCount(true)
                )
            }
        }

        /**
         * Highlights an indent line when the pressed thread is this comment or any of its recorded
         * ancestors. For example, edgeParentId 42 matches a comment whose parentIdAtLevel0 is 42,
         * as well as comment 42 itself. Null parent ids never match, and unrelated rows return
         * without changes.
         */
        fun setEdgeState(comment: UiComment, edgeLevel: Int, edgeParentId: Int, isPressed: Boolean) {
            val isCurrentIndent =
                (comment.parentIdDirect != null && comment.parentIdDirect == edgeParentId) ||
                        (comment.parentIdAtLevel0 != null && comment.parentIdAtLevel0 == edgeParentId) ||
                        (comment.parentIdAtLevel1 != null && comment.parentIdAtLevel1 == edgeParentId) ||
                        comment.id == edgeParentId
            if (!isCurrentIndent) {
                return
            }
            when (edgeLevel) {
                0 -> binding.edgeLevel0.setState(isPressed)
                1 -> binding.edgeLevel1.setState(isPressed)
                else -> throw IllegalArgumentException("Unknown edge level")
            }
        }
    }
}
