/*
 * Queued actions sit in a synchronized list, and each addition cancels the current drain job and
 * starts a new one in the RecyclerView's lifecycle scope, which only runs while that owner is
 * started. The drain walks the list and awaits each listener's awaitLayout, which waits for a
 * finished layout and then checks readiness in a separate coroutine. Actions that ran are removed,
 * and the rest are retried on the next pass. The mutex lets only one drain run at a time, and with
 * no RecyclerView or lifecycle owner nothing is launched.
 */
package app.diff

import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * An item animator that runs queued actions once the RecyclerView has been laid out
 * and no item animations are running.
 */
abstract class ObservableItemAnimator : DefaultItemAnimator() {

    /**
     * Entries leave this list only after their action has run.
     */
    private val pendingActions = Collections.synchronizedCollection(mutableListOf<ObservableItemAnimatorListener>())
    private var job: Job? = null
    private val mutex = Mutex()

    /**
     * Gives zero when there is no view or layout manager, so awaitItems checks then fail.
     */
    private fun layoutItemCount() = recyclerView?.layoutManager?.itemCount ?: 0
    /**
     * When a subclass returns null, no drain starts and ready() reports false.
     */
    abstract val recyclerView: RecyclerView?

    private fun cancelLooper() {
        runCatching { job?.cancel() }
    }

    private fun startLooper() {
        // The old job is captured before cancelling so the new run can join it and start only
        // after it has fully stopped.
        val previous = job
        cancelLooper()
        job = recyclerView?.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenStarted {
            // Waits for the previous run to finish before checking the lock.
            previous?.join()
            // If another run still holds the lock, this one returns and leaves draining to that
            // run.
            if (mutex.isLocked) return@launchWhenStarted
            mutex.withLock {
                // Passes repeat until every action has run, and ensureActive lets a cancel from
                // addPendingAction stop the loop between items.
                while (pendingActions.isNotEmpty()) {
                    ensureActive()
                    with(pendingActions.iterator()) {
                        while (hasNext()) {
                            ensureActive()
                            val item = next()
                            // False means the view was not ready, so the action stays queued for
                            // another pass.
                            if (item.awaitLayout()) {
                                remove()
                            }
                        }
                    }
                }

                // Ends the job once the queue is drained.
                if (pendingActions.isEmpty()) {
                    cancelLooper()
                }
            }
        }
    }

    /**
     * awaitItems requires at least one laid-out item, and endAnimations forces running animations
     * to finish before each readiness check.
     */
    private inner class ObservableItemAnimatorListener(
        private val awaitItems: Boolean,
        private val endAnimations: Boolean,
        private val action: () -> Unit,
    ) {
        /**
         * Resumes true only after the action runs. If the view is not laid out or a layout is
         * pending, a one-shot layout listener removes itself and then tries; otherwise it tries at
         * once.
         */
        suspend fun awaitLayout(): Boolean = suspendCancellableCoroutine { continuation ->
            fun tryInvoke() {
                // A coroutine is launched here because isReady suspends, while the layout callback
                // cannot. The isActive check keeps the action from running after the awaiting
                // coroutine is cancelled.
                recyclerView?.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenStarted {
                    when {
                        isReady() && continuation.isActive -> {
                            action()
                            continuation.resume(true)
                        }

                        else -> continuation.resume(false)
                    }
                }
            }

            recyclerView?.run {
                when {
                    !ViewCompat.isLaidOut(this) || isLayoutRequested -> {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int,
                            ) {
                                view.removeOnLayoutChangeListener(this)
                                tryInvoke()
                            }
                        })
                    }

                    else -> tryInvoke()
                }
            }
        }

        /**
         * Both checks, taken 1 ms apart, must pass, so a state that changes within that gap is
         * rejected.
         */
        private suspend fun isReady(): Boolean {
            val first = ready()
            delay(1)
            val second = ready()
            return first && second
        }

        private fun ready(): Boolean {
            // Ending animations first lets isRunning() turn false now instead of after the
            // animations complete.
            if (endAnimations) {
                this@ObservableItemAnimator.endAnimations()
            }
            // With a null recyclerView, the comparison with false fails, so the check reports not
            // ready.
            return (!awaitItems || layoutItemCount() > 0) && !this@ObservableItemAnimator.isRunning() && this@ObservableItemAnimator.recyclerView?.isComputingLayout == false
        }
    }

    fun addPendingAction(awaitItems: Boolean, endAnimations: Boolean, action: () -> Unit) {
        // Locking on the animator keeps concurrent adds from interleaving their cancel, enqueue
        // and restart steps.
        synchronized(this) {
            cancelLooper()
            pendingActions += ObservableItemAnimatorListener(awaitItems, endAnimations, action)
            startLooper()
        }
    }
}
