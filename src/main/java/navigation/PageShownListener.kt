package navigation

/**
 * Told by the pager that holds the page when the page becomes the one shown.
 */
interface PageShownListener {
    fun onPageShown()
}
