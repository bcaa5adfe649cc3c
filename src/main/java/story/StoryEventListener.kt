package story

/**
 * Callbacks for story playback lifecycle events and user gestures.
 */
interface StoryEventListener {

    fun onStart()

    fun onStop()

    fun onPause()

    fun onResume()

    fun onTap()

    fun onHold()

    fun onSwipe()

    fun onRetry()

    fun onDismiss()
}
