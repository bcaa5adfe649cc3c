package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator

/**
 * Animates one segment of SegmentedProgressView from [from] to [to] over [duration] ms; it can be
 * paused and resumed, and reports to a single listener.
 */
class SegmentAnimator(from: Float, to: Float, duration: Long) {

    interface SegmentAnimatorListener {
        fun onAnimationCancel(animation: SegmentAnimator)
        fun onAnimationUpdate(animation: SegmentAnimator)
        fun onAnimationEnd(animation: SegmentAnimator)
    }

    private val animator = ValueAnimator.ofFloat(from, to).setDuration(duration)

    var listener: SegmentAnimatorListener? = null

    var interpolator: TimeInterpolator?
        get() = animator.interpolator
        set(value) {
            animator.interpolator = value
        }

    init {
        animator.addUpdateListener { listener?.onAnimationUpdate(this) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                listener?.onAnimationCancel(this@SegmentAnimator)
            }

            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimationEnd(this@SegmentAnimator)
            }
        })
    }

    /** The current animated value, between from and to. */
    fun fraction(): Float = animator.animatedValue as Float

    fun start() = animator.start()

    fun cancel() = animator.cancel()

    /** Holds the animation where it is; pauseOrResume continues it. */
    fun stop() {
        if (animator.isRunning && !animator.isPaused) animator.pause()
    }

    fun pauseOrResume() {
        if (animator.isPaused) animator.resume() else animator.pause()
    }
}
