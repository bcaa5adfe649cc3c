package state

/**
 * Used as a wrapper for data that represents an event.
 */
public class Event<out T>(private val content: T) {

    /**
     * Once set it never resets, so consume returns the content only on its first call and null
     * after that.
     */
    private var handled = false

    /**
     * Returns the content and prevents its use again.
     */
    public fun consume(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }

    /**
     * Ignores the handled flag, so it works before and after consume.
     */
    public fun peekContent(): T = content
}
