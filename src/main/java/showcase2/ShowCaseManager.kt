/*
 * Runs a ShowCaseSequence on screen. start() creates a ShowCaseOverlay, registers a sequence
 * listener, then pulls items from the sequence one at a time through a callback. Items whose tag
 * SettingsStore already contains are passed over, and the next one is requested. Any other item is
 * posted to the main looper after its delay, shown, and its tag is stored. finish() dismisses the
 * overlay and stores the tags of the whole sequence. start() must run before finish() or any
 * display, since both read the lateinit overlay.
 */
package showcase2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.analytics.DrareRioAnalytics
import app.network.SettingsStore
import java.lang.ref.WeakReference

class ShowCaseManager private constructor(
    private val activity: WeakReference<Activity>,
    private val sequence: ShowCaseSequence,
    private val analytics: DrareRioAnalytics,
    onDismissListener: ShowCaseDismissListener?,
    onShowListener: ShowCaseShowListener?,
    private val preferences: SettingsStore
) {
    /**
     * Guards start() against building a second overlay; finish() clears it again.
     */
    private var started = false
    /**
     * Assigned only in start(); reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var showCaseView: ShowCaseOverlay
    /**
     * Selects the first-item path (fade-in or deferred to the anchor) versus a plain show for
     * later items.
     */
    private var firstItemShown = false

    private fun showNext() {
        // An exception from the sequence ends the showcase instead of propagating.
        try {
            sequence.getNextItem(::handleNextItem)
        } catch (e: Exception) {
            finish()
        }
    }

    private fun handleNextItem(item: ShowCaseItem?) {
        when {
            item != null -> {
                // The tag is already recorded, so the item is skipped and the next one is
                // requested, recursing through showNext.
                if (preferences.containsTag(item.tag)) {
                    showNext()
                } else {
                    scheduleItem(item)
                }
            }
            else -> finish()
        }
    }

    private fun scheduleItem(item: ShowCaseItem) {
        // The display is always posted to the main looper, so view work happens there; a delay of
        // 0 still defers it to a later message.
        Handler(Looper.getMainLooper())
            .postDelayed({ displayItem(item) }, item.delayBeforeDisplay)
    }

    private fun displayItem(item: ShowCaseItem) {
        when {
            !firstItemShown -> {
                // Without an anchor the first item fades in at once. With an anchor, showing is
                // deferred through item.view.post, and firstItemShown is set only when that runs.
                if (item.view == null) {
                    showCaseView.showFadeIn(item).also { firstItemShown = true }
                } else {
                    item.view.post { showFirstItem(item) }
                }
            }
            else -> showCaseView.show(item)
        }

        // The tag is stored as soon as display is requested, even while the anchored first item is
        // still waiting in view.post.
        preferences.setTags(listOf(item.tag))
    }

    private fun showFirstItem(item: ShowCaseItem) {
        showCaseView.show(item)
            .also { firstItemShown = true }
    }

    fun finish() {
        // Stores the tags of every item in the sequence, not only those displayed.
        showCaseView.dismiss()
        started = false
        preferences.setTags(sequence.getItems())
    }

    fun start() {
        if (started) return
        showCaseView = ShowCaseOverlay(
            activity,
            object : ShowCaseOverlay.ShowCaseListener {
                override fun onNext() {
                    analytics.logTagShown(sequence.getSequenceId())
                    finish()
                }

                override fun onOverlayTap() {
                    analytics.logTagSelected(sequence.getSequenceId())
                    finish()
                }

                override fun onPrevious() {
                    analytics.logTagOpened(sequence.getSequenceId())
                    showNext()
                }

                override fun onFinish() {
                    analytics.logTagTapped(sequence.getSequenceId())
                    finish()
                }

                override fun onSkip() {}
            })
        sequence.addListener(object : ShowCaseSequence.SequenceListener {
            override fun onFinished() {
                // Hides the overlay with an empty completion block; started and the stored tags
                // are left as they are.
                showCaseView.hideThen {}
            }
        })
        // Set before showNext(), which may already call finish() if the sequence is empty.
        started = true
        showNext()
    }

    data class Builder(
        private val activity: WeakReference<Activity>,
        private val sequence: ShowCaseSequence,
        private val analytics: DrareRioAnalytics,
        private val preferences: SettingsStore,
        private val onDismissListener: ShowCaseDismissListener? = null,
        private val onShowListener: ShowCaseShowListener? = null
    ) {
        /**
         * Passes its arguments straight to the constructor, which does not keep the two listeners
         * in fields.
         */
        fun build(): ShowCaseManager = ShowCaseManager(
            activity,
            sequence,
            analytics,
            onDismissListener,
            onShowListener,
            preferences
        )
    }
}
