/*
 * Shows a step-by-step highlight overlay over an activity: a dimmed full-window FrameLayout is
 * added to the decor view, and each item places a message card on it, either centred or beside a
 * captured image of an anchor view with a small bobbing arrow. Showing an item with an anchor
 * first records the anchor's decor-relative position into shared fields. It then captures the
 * anchor's bitmap, possibly after its next layout pass, and only then adds the message, arrow and
 * anchor image. Switching items fades the current content out before rebuilding and fading in.
 * Back/Escape or dismiss() removes the overlay and reports a skip.
 */
package showcase2

import ru.drarerio.app.R
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.getOrThrow
import app.ui.fragment.setLightNavigationBar
import app.utils.ThemeManager
import androidx.core.view.drawToBitmap
import java.lang.ref.WeakReference

/**
 * The overlay is attached to the decor view as soon as an instance is built, so construct it only
 * when the activity window exists.
 */
class ShowCaseOverlay(
    private val activityRef: WeakReference<Activity>,
    private val listener: ShowCaseListener
) {

    /**
     * Callbacks fired by the overlay's own controls, by taps on the dimmed background and by
     * dismissal.
     */
    interface ShowCaseListener {
        fun onSkip()
        fun onPrevious()
        fun onNext()
        fun onFinish()
        fun onOverlayTap()
    }

    /**
     * setOnClickListener makes the layout clickable, so it consumes taps meant for the views
     * underneath and reports them as onOverlayTap instead.
     */
    private val overlayLayout: FrameLayout = FrameLayout(activityRef.getOrThrow()).apply {
        setBackgroundColor(Color.parseColor("#99000000"))
        setOnClickListener { listener.onOverlayTap() }
        // The layout must be focusable and hold focus, or the key listener below never receives
        // Back/Escape.
        isFocusableInTouchMode = true
        requestFocus()
        setOnKeyListener { _, keyCode, event ->
            if (isBackKey(event, keyCode)) {
                dismiss()
                true
            } else false
        }
    }
    /**
     * Visible display frame of the window, filled by computeAnchorLocation and read by
     * getPlacement.
     */
    private val windowFrame = Rect()
    /**
     * Decor-relative left and top of the anchor's visible area, written by computeAnchorLocation
     * and read by placement, arrow and anchor-image code, so that method must run first for each
     * item.
     */
    private val anchorLocation = IntArray(2)
    private var targetView: View? = null
    private var messageView: ShowCaseView? = null
    private var anchorImageView: ImageView? = null
    private var arrowView: ImageView? = null
    private var arrowAnimation: TranslateAnimation? = null
    /**
     * Becomes true only when a fade-in ends and false when a fade-out ends; hideThen uses it to
     * decide whether there is anything to fade out.
     */
    private var shown = false

    /**
     * BELOW puts the message under the anchor; UNDER puts it above the anchor with the arrow
     * flipped.
     */
    private enum class Placement { UNDER, BELOW }

    /** Add message view to [overlayLayout]. */
    private fun addMessageView(messageView: ShowCaseView, capturedAnchorView: View?) {
        // Measures the message view as a side effect, so addArrow can rely on its measuredHeight
        // afterwards.
        val messageViewCoordinates = computePosition(messageView, capturedAnchorView)
        val params = FrameLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT
        ).apply {
            setMargins(messageViewCoordinates.x, messageViewCoordinates.y, 0, 0)
        }

        overlayLayout.addView(messageView, params)
        if (capturedAnchorView != null) {
            addArrow(capturedAnchorView, messageView, messageViewCoordinates)
        }
    }

    /** Compute position of the ShowCaseView item. */
    private fun computePosition(messageView: ShowCaseView, capturedAnchorView: View?): Point {
        return if (capturedAnchorView == null) computeCenteredPosition(messageView)
        else computeAnchoredPosition(messageView, capturedAnchorView)
    }

    /** Compute message position so that it gets anchored to the key view element. */
    private fun computeAnchoredPosition(
        messageView: ShowCaseView, anchorView: View
    ): Point {
        val decorView = decorView
        val margin = dpToPxFloor(16)
        val anchorCenterX = getAnchorCenterX(anchorView)

        // UNSPECIFIED lets the card take its natural size, which the centring and overflow math
        // below uses.
        messageView.measure(UNSPECIFIED, UNSPECIFIED)

        val placement = getPlacement(anchorView)

        val x: Int
        val y: Int
        when (placement) {
            Placement.BELOW -> {
                x = anchorCenterX - messageView.measuredWidth / 2
                y = anchorLocation[1] + anchorView.height + margin
            }

            Placement.UNDER -> {
                x = anchorCenterX - messageView.measuredWidth / 2
                y = anchorLocation[1] - margin - messageView.measuredHeight
            }
        }

        val position = Point(x, y)
        // Example with decor width 1080: x = 900 and width 400 give overflowBy = 220, so x becomes
        // 680 minus 16dp; x = -50 becomes 16dp.
        val overflowBy = position.x + messageView.measuredWidth - decorView.width
        // Keep the message horizontally inside the decor view with a 16dp gap
        if (overflowBy > 0) {
            position.x = position.x - overflowBy - dpToPxFloor(16)
        } else if (position.x < 0) {
            position.x += -position.x + dpToPxFloor(16)
        }

        return position
    }

    /** Compute a new position in the middle of the screen for the message view. */
    private fun computeCenteredPosition(messageView: ShowCaseView): Point {
        // center on screen
        val decorView = decorView
        messageView.measure(UNSPECIFIED, UNSPECIFIED)
        val x = decorView.width / 2 - messageView.measuredWidth / 2
        val y = decorView.height / 2 - messageView.measuredHeight / 2

        return Point(x, y)
    }

    /**
     * Determines the placement of the message box relative to the anchor view.
     *
     * If the anchor's vertical center lies above the middle of the visible window frame,
     * the box goes in BELOW mode, otherwise in UNDER mode.
     *
     * @return the chosen [Placement]
     */
    private fun getPlacement(anchorView: View): Placement {
        // Example: visible height 2000 gives a half line of 1000, and an anchor at top 300 with
        // height 100 has centre 350, which is above it, so BELOW is chosen; a centre of 1400 would
        // choose UNDER.
        val visibleHeight = windowFrame.height()
        val anchorImageHeight = anchorView.height // actual height of the anchor view
        val anchorTop = anchorLocation[1]

        val anchorImageCenter = (anchorTop + anchorImageHeight / 2) // anchor visual center
        val visibleHalfHeight = visibleHeight / 2 // center line on visible screen

        val showUnder = visibleHalfHeight > anchorImageCenter

        return if (showUnder) {
            Placement.BELOW
        } else {
            Placement.UNDER
        }
    }

    /**
     * Horizontal centre of the anchor, shared by the message and the arrow so both line up on the
     * same x.
     */
    private fun getAnchorCenterX(anchorView: View): Int {
        return anchorLocation[0] + anchorView.width / 2
    }

    /** Add arrow view pointing to the anchor view. */
    private fun addArrow(
        anchorView: View,
        messageView: ShowCaseView,
        messageViewCoordinates: Point
    ) {
        val anchorCenterX = getAnchorCenterX(anchorView)
        val drawable = ContextCompat.getDrawable(activityRef.getOrThrow(), R.drawable.ic_drop_down_arrow)
        val arrow = ImageView(activityRef.getOrThrow()).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageDrawable(drawable)
        }
        arrowView = arrow

        val placement = getPlacement(anchorView)
        // The arrow is a 16dp square centred on the anchor, overlapping the card edge by 2dp so no
        // gap shows.
        val arrowSize = dpToPxFloor(16)
        val arrowX = anchorCenterX - arrowSize / 2
        val arrowY: Int
        if (placement == Placement.BELOW) {
            arrowY = messageViewCoordinates.y - arrowSize + dpToPxFloor(2)
        } else {
            // In UNDER placement the arrow sits on the card's bottom edge, so its image is rotated
            // to face the other way.
            arrowView?.rotation = 180f
            arrowY =
                messageViewCoordinates.y + messageView.measuredHeight - dpToPxFloor(2)
        }

        val params = FrameLayout.LayoutParams(arrowSize, arrowSize).apply {
            setMargins(arrowX, arrowY, 0, 0)
        }
        overlayLayout.addView(arrow, params)
    }

    /** Add anchor view image as a separate image view to avoid outer translucency. */
    private fun addAnchorImage(anchorImage: ImageView) {
        // Placed at the anchor's own decor-relative spot on top of the dim background, so the copy
        // looks like the real view showing through.
        val anchorPoint = getAnchorPoint()

        val params = FrameLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT
        ).apply {
            setMargins(anchorPoint.x, anchorPoint.y, 0, 0)
        }

        overlayLayout.addView(anchorImage, params)
    }

    /** Compute anchor view coordinates. */
    private fun getAnchorPoint(): Point {
        return Point(anchorLocation[0], anchorLocation[1])
    }

    /** Attach [ShowCaseOverlay] to the decor view. */
    private fun attachOverlay() {
        // Covers the whole decor view; the navigation bar's light flag is turned off on API 26+
        // while the overlay is visible.
        decorView.addView(
            overlayLayout, MATCH_PARENT, MATCH_PARENT
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activityRef.getOrThrow().setLightNavigationBar(false)
        }
    }

    /**
     * Remove [ShowCaseOverlay] from its parent view and destroy all it's components
     * (message view, arrow view,
     * anchor item etc).
     */
    private fun removeOverlay() {
        // Guarded so repeated removal is a no-op; the light-navigation flag is restored from the
        // current night-mode setting, not from its earlier value.
        if (overlayLayout.isAttachedToWindow) {
            overlayLayout.removeAllViews()
            decorView.removeView(overlayLayout)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activityRef.getOrThrow().setLightNavigationBar(!ThemeManager.isNightMode())
            }
        }
    }

    /**
     * Looked up from the activity on each access rather than stored.
     */
    private val decorView: ViewGroup
        get() {
            val activity = activityRef.getOrThrow()
            val window = activity.window
            return window.decorView as ViewGroup
        }

    private fun isBackKey(event: KeyEvent, keyCode: Int): Boolean {
        // Acting only on a non-cancelled key-up makes one press dismiss once and ignores presses
        // the system cancelled.
        return (event.action == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
                && !event.isCanceled)
    }

    /**
     * Drives the alpha of whichever message, anchor image and arrow are current when each frame
     * runs.
     */
    private val fadeInAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        .apply {
            duration = 300L
            addUpdateListener { animator ->
                messageView?.alpha = animator.animatedValue as Float
                anchorImageView?.alpha = animator.animatedValue as Float
                arrowView?.alpha = animator.animatedValue as Float
            }
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Animator.cancel() also delivers onAnimationEnd, so a cancelled fade-in still
                    // sets shown to true.
                    override fun onAnimationEnd(animation: Animator) {
                        shown = true
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
        }

    /**
     * Reverse of the fade-in; callers chain work after it through a one-shot RunAfterFadeOut
     * listener.
     */
    private val fadeOutAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        .apply {
            duration = 300L
            addUpdateListener { animator ->
                messageView?.alpha = animator.animatedValue as Float
                anchorImageView?.alpha = animator.animatedValue as Float
                arrowView?.alpha = animator.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    shown = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

    init {
        attachOverlay()
    }

    private fun createMessageView(showCase: ShowCaseItem): ShowCaseView {
        val messageView = ShowCaseView(activityRef.getOrThrow())
        // The card's action callbacks are forwarded to the overlay listener.
        messageView.setShowCaseMessage(
            ShowCaseView.ShowCaseMessage(
                showCase.title,
                showCase.description,
                showCase.isLastItem,
                object : ShowCaseView.ActionListener {
                    override fun onNext() {
                        listener.onPrevious()
                    }

                    override fun onSkip() {
                        listener.onNext()
                    }

                    override fun onFinish() {
                        listener.onFinish()
                    }
                }
            )
        )
        return messageView
    }

    private fun resetAndShow(showCase: ShowCaseItem) {
        // Stops the old arrow's animation before showItem replaces the arrow.
        clearArrowAnimation()
        showItem(showCase)
    }

    private fun loadAnchorBitmap(showCase: ShowCaseItem, listener: (ImageView) -> Unit) {
        // Only reached for items with a view, since showItem returns early for a null view.
        val anchorView = showCase.view
            ?: throw IllegalArgumentException("Show case view should be provided")
        // The image view is created inside the callback, which may run later, after the anchor's
        // next layout.
        captureBitmap(anchorView) { bm ->
            val image = ImageView(activityRef.getOrThrow()).apply {
                setImageBitmap(bm)
            }
            listener(image)
        }
    }

    private fun showItem(showCase: ShowCaseItem) {
        targetView = showCase.view
        // Drops the previous item's card, arrow and anchor image; the layout request is issued
        // once the new views are added.
        overlayLayout.removeAllViewsInLayout()
        messageView = createMessageView(showCase)

        val targetView = targetView
        // With no anchor the card is centred with no arrow or anchor image, and the arrow
        // animation is not started.
        if (targetView == null) {
            addMessageView(messageView!!, null)
            overlayLayout.requestLayout()
            overlayLayout.invalidate()
            return
        }

        // Must precede loadAnchorBitmap because the callback's placement code reads anchorLocation
        // and windowFrame.
        computeAnchorLocation(targetView)

        loadAnchorBitmap(showCase) { imageView ->
            anchorImageView = imageView

            // The card and arrow are added before the anchor image, so the image is drawn on top
            // of them where they overlap.
            addMessageView(messageView!!, targetView)
            addAnchorImage(imageView)
            overlayLayout.requestLayout()
            overlayLayout.invalidate()

            startArrowAnimation()
        }
    }

    // Fill window and anchor rectangles and calculate anchor position
    private fun computeAnchorLocation(anchorView: View) {
        val decorView = decorView
        val visibleFrame = Rect()
        val decorViewLocation = Point()
        val anchorVisibleFrame = Rect()
        val anchorViewLocation = Point()

        // Gives the decor view's global offset, which is subtracted below so anchor coordinates
        // match the overlay's own coordinate space.
        decorView.getGlobalVisibleRect(visibleFrame, decorViewLocation)
        decorView.getWindowVisibleDisplayFrame(windowFrame)

        anchorView.getGlobalVisibleRect(anchorVisibleFrame, anchorViewLocation)

        // Example: decor offset (0, 0) and anchor visible rect starting at (40, 600) keep
        // anchorLocation at (40, 600); a decor offset of (0, 50) would give (40, 550).
        anchorVisibleFrame.set(
            anchorVisibleFrame.left - decorViewLocation.x,
            anchorVisibleFrame.top - decorViewLocation.y,
            anchorVisibleFrame.right - decorViewLocation.x,
            anchorVisibleFrame.bottom - decorViewLocation.y
        )

        anchorLocation[0] = anchorVisibleFrame.left
        anchorLocation[1] = anchorVisibleFrame.top
    }

    /**
     * Capture a static bitmap representing the given [view]'s current appearance.
     *
     * If the view is already measured and laid out, the bitmap is created immediately and
     * passed to [bitmapReadyListener].
     *
     * Otherwise, the capture is deferred until the view completes its next layout pass,
     * ensuring that the resulting bitmap reflects the final size and content.
     *
     * @param view the view to capture as a bitmap
     * @param bitmapReadyListener callback invoked once the bitmap is ready
     */
    private fun captureBitmap(view: View, bitmapReadyListener: (Bitmap) -> Unit) {
        // If already have size - create bitmap now
        if (view.isLaidOut && !view.isLayoutRequested) {
            // A view that is laid out with no pending layout can be drawn immediately.
            view.toBitmap()?.let(bitmapReadyListener)
        } else {
            // Wait for the next layout to occur
            view.addOnLayoutChangeListener(BitmapOnLayoutChange(bitmapReadyListener))
        }
    }

    /**
     * Fades out the current item if the overlay is in shown state, then shows the
     * item with fade-in animation.
     */
    fun show(showCase: ShowCaseItem) {
        // Passing this lambda to hideThen means the new item is built only after any visible
        // content has faded out.
        hideThen { showAndFadeIn(this, showCase) }
    }

    /** Shows the item with fade-in animation. */
    fun showFadeIn(showCase: ShowCaseItem) {
        resetAndShow(showCase)
        fadeInAnimator.start()
    }

    /**
     * Public helper that runs doOnEnd after fading out when content is shown, or at once
     * otherwise.
     */
    fun hideThen(doOnEnd: () -> Unit) {
        // Cancelling here marks the state as shown through the fade-in end callback, so a partly
        // faded-in item is faded out too.
        if (fadeInAnimator.isRunning) {
            fadeInAnimator.cancel()
        }

        // When a fade-out is already running, doOnEnd runs immediately rather than being queued
        // behind it.
        if (shown && !fadeOutAnimator.isRunning) {
            fadeOutAnimator.addListener(RunAfterFadeOut(doOnEnd, this))
            fadeOutAnimator.start()
        } else {
            doOnEnd()
        }
    }

    private fun startArrowAnimation() {
        if (arrowAnimation == null) {
            // Type 0 is Animation.ABSOLUTE, so the arrow moves between +2 and -2 pixels
            // vertically, reversing every 400ms forever; the one instance is reused for later
            // arrows.
            arrowAnimation = TranslateAnimation(0, 0f, 0, 0f, 0, 2f, 0, -2f).apply {
                duration = 400
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }
        }
        arrowView?.startAnimation(arrowAnimation)
    }

    private fun clearArrowAnimation() {
        arrowView?.clearAnimation()
    }

    /**
     * Also called by the Back/Escape key listener; the listener is told onSkip after the overlay
     * is removed.
     */
    fun dismiss() {
        clearArrowAnimation()
        removeOverlay()
        listener.onSkip()
    }

    private companion object {

        /**
         * Same steps as showFadeIn, kept here so the show() lambda can call them on the instance.
         */
        private fun showAndFadeIn(instance: ShowCaseOverlay, showCase: ShowCaseItem) {
            instance.resetAndShow(showCase)
            instance.fadeInAnimator.start()
        }

        /**
         * drawToBitmap throws for a view that has not been laid out, so this returns null instead.
         */
        private fun View.toBitmap(): Bitmap? = if (isLaidOut) {
            drawToBitmap()
        } else null

        /**
         * One-shot listener: it runs its action once when the fade-out ends, then detaches so
         * later fade-outs don't repeat it.
         */
        private class RunAfterFadeOut(
            private val doOnEnd: () -> Unit,
            private val instance: ShowCaseOverlay
        ) : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                doOnEnd()
                instance.fadeOutAnimator.removeListener(this)
            }

            /**
             * Detaching on cancel keeps a stale action from running on a later fade-out.
             */
            override fun onAnimationCancel(animation: Animator) {
                instance.fadeOutAnimator.removeListener(this)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        }

        private class BitmapOnLayoutChange(
            private val bitmapReadyListener: (Bitmap) -> Unit
        ) : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Removed before capturing so the bitmap is taken once, on the first layout change
                // only.
                view.removeOnLayoutChangeListener(this)
                val bitmap = view.toBitmap()
                // If the view still is not laid out, the callback is skipped and no anchored
                // content is added for that item.
                if (bitmap != null) {
                    bitmapReadyListener(bitmap)
                }
            }
        }

    }
}
