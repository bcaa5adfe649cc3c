package story

/**
 * Callbacks for story playback and user gestures. The story host drives playback of the story it
 * shows (play, pause, stop, dismiss); the story's pages report content loads and gestures. The
 * names stay clear of the Fragment lifecycle methods, which the implementing fragment also has.
 */
interface StoryEventListener {

    fun onPlay()

    fun onPausePlayback()

    fun onStopPlayback()

    fun onContentLoaded()

    fun onNextPage()

    fun onTap()

    fun onHold()

    fun onSwipe()

    fun onDismiss()
}
