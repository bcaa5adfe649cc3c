package app.ui.base

/**
 * A screen that gets the first chance at the back press. Returns true when it handled it.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
