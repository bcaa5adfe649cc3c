package app.widget

import android.view.Gravity
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.scrollToItem
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import java.lang.ref.WeakReference

/**
 * Scroll listener that keeps multiple RecyclerViews in sync.
 * When one view scrolls, all other registered views are scrolled by the same dx/dy.
 *
 * Usage:
 *  val syncListener = SyncScrollListener()
 *  syncListener.attach(recyclerA)
 *  syncListener.attach(recyclerB)
 */
open class SyncScrollListener : RecyclerView.OnScrollListener() {

	// Registered views, keyed by id and tag
	private val views = mutableMapOf<String, WeakReference<RecyclerView?>?>()

	/**
	 * Create a key for a RecyclerView from its id and tag
	 */
	private fun keyOf (rv: RecyclerView): String {
		// Views sharing id and tag map to one entry; a null tag becomes the text "null".
		return rv.id.toString() + "_" + rv.tag
	}

	private fun syncScroll (owner: RecyclerView, dx: Int, dy: Int) {
		// Skips the view that scrolled and cleared references.
		val others = views
			.filterValues { it?.get() != null && it.get() != owner }

		// Removed while scrolling so the others' onScrolled doesn't send the same dx/dy back out;
		// re-added afterwards.
		others.values.forEach { it?.get()?.removeOnScrollListener(this) }
		others.values.forEach { it?.get()?.scrollBy(dx, dy) }
		others.values.forEach { it?.get()?.addOnScrollListener(this) }
	}

	/**
	 * Final so subclasses can't change syncing; they react via onPositionChanged.
	 */
	final override fun onScrolled (recyclerView: RecyclerView, dx: Int, dy: Int) {
		super.onScrolled(recyclerView, dx, dy)
		syncScroll(recyclerView, dx, dy)
	}

	private val scrollListener = GravitySnapHelper.SnapListener { position ->
		onPositionChanged(position)
	}

	/**
	 * Register a RecyclerView to be kept in sync.
	 * It also attaches this listener to the view.
	 */
	fun attach (rv: RecyclerView) {
		// prevent double-attach
		detach(rv)
		views[keyOf(rv)] = WeakReference(rv)
		// snap helper reports the snapped position
		GravitySnapHelper(Gravity.START, false, scrollListener).attachToRecyclerView(rv)
		rv.addOnScrollListener(this)
	}

	open fun onPositionChanged (position: Int) {}

	/**
	 * Unregister a RecyclerView and remove this listener.
	 */
	fun detach (rv: RecyclerView) {
		rv.removeOnScrollListener(this)
		// release the snap helper set by attach
		(rv.onFlingListener as? GravitySnapHelper)?.attachToRecyclerView(null)
		// remove the entry and clear its reference
		views.remove(keyOf(rv))?.clear()
	}

	/**
	 * Scroll all registered views to the given position.
	 */
	fun scrollTo(scrollPosition: Int?) {
		// Unlike syncScroll, every live view is moved, with no owner excluded.
		val others = views
			.filterValues { it?.get() != null }

		// A null position does nothing.
		if (scrollPosition != null) {
			others.values.forEach { it?.get()?.removeOnScrollListener(this) }
			others.values.forEach { it?.get()?.scrollToItem(scrollPosition) }
			others.values.forEach { it?.get()?.addOnScrollListener(this) }
		}
	}
}
