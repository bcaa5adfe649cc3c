package app.ui.base

/**
 * Indicates that view is available for cancellation.
 */
interface Cancellable {

    /**
     * Asks to cancel operation.
     */
    fun cancel()
}
