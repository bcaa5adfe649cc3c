/*
 * Installs an ObservableItemAnimator on a RecyclerView and scrolls it in several ways: instant
 * jumps to the start edge, jumps deferred through the animator, smooth scrolls with a chosen snap
 * side, and a return to the top that animates only from far down, with RecyclerViewUtils
 * forwarding to these.
 */
package app.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.diff.ObservableItemAnimator
import app.widget.SyncScrollListener

fun RecyclerView.notifySyncListener(syncListener: SyncScrollListener) = syncListener.attach(this)

fun RecyclerView.awaitItemAnimations(
	awaitItems: Boolean,
	endAnimations: Boolean = false,
	action: () -> Unit
) {
	// Requires setObservableItemAnimator to have run first, because the cast throws on null or on
	// any other animator type.
	val itemAnimator = itemAnimator as ObservableItemAnimator
	itemAnimator.addPendingAction(
		awaitItems, endAnimations, action
	)
}

fun RecyclerView.setObservableItemAnimator() {
	itemAnimator = object : ObservableItemAnimator() {
		override val recyclerView: RecyclerView
			get() = this@setObservableItemAnimator
	}
}

fun RecyclerView.scrollToPositionTop(position: Int) {
	// Stops any running fling or smooth scroll so it cannot move the list after the jump; the cast
	// requires a LinearLayoutManager.
	stopScroll()
	(layoutManager as LinearLayoutManager)
		.scrollToPositionWithOffset(
			position, 0
		)
}

fun RecyclerView.scrollToPositionAwait(awaitItems: Boolean, position: Int) {
	awaitItemAnimations(awaitItems) { scrollToPositionTop(position) }
}

fun RecyclerView.scrollToLastItem() {
	(layoutManager as? LinearLayoutManager)
		?.let { scrollToPosition(it.itemCount - 1) }
}

/**
 * Snap values -1, 1 and 0 mean LinearSmoothScroller's start, end and any, so the default aligns
 * the target with the start edge.
 */
fun RecyclerView.smoothScrollToPositionWithOffset(position: Int, snapPreference: Int = - 1) {
	val scroller = object : LinearSmoothScroller(context) {
		override fun getHorizontalSnapPreference(): Int = snapPreference
		override fun getVerticalSnapPreference(): Int = snapPreference
	}
	scroller.targetPosition = position
	layoutManager?.startSmoothScroll(scroller)
}

fun RecyclerView.scrollToTopIfBelow(startSmoothScrollPosition: Int = 12) {
	val firstVisible =
		(layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: - 1
	// With the default 12, a first visible position of 30 animates to the top while 5 jumps there;
	// non-linear managers give -1 and always jump.
	if (firstVisible > startSmoothScrollPosition) {
		smoothScrollToPosition(0)
	} else scrollToPosition(0)
}

/**
 * Static-style entry points over the extensions above, in the form the views and screens call
 * them.
 */
object RecyclerViewUtils {

	fun setup(recyclerView: RecyclerView) = recyclerView.setObservableItemAnimator()

	fun configure(recyclerView: RecyclerView) = recyclerView.setObservableItemAnimator()

	fun scrollToPosition(recyclerView: RecyclerView, awaitItems: Boolean, position: Int) =
		recyclerView.scrollToPositionAwait(awaitItems, position)

	fun jumpToPosition(recyclerView: RecyclerView, position: Int) = recyclerView.scrollToPositionTop(position)

	fun scrollToTop(recyclerView: RecyclerView, startSmoothScrollPosition: Int) =
		recyclerView.scrollToTopIfBelow(startSmoothScrollPosition)

	fun setBottomPadding(recyclerView: RecyclerView, bottomPaddingDp: Int) = recyclerView.setPadding(
		recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, bottomPaddingDp.dpToPxFloor()
	)
}

/**
 * Other or missing layout managers fall back to the plain scrollToPosition.
 */
fun RecyclerView.scrollToItem(position: Int) {
	// Puts the item at the start edge when the layout manager allows it.
	(layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
}
