package story

/**
 * Observer which receives changes of visibility.
 */
interface VisibilityListener {

    /**
     * Receives true when the observed content becomes visible and false when it stops being
     * visible.
     */
    fun onVisibilityChanged(isVisible: Boolean)
}
