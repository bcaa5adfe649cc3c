package app.ui.listeners

/**
 * Told which show row was tapped: its id and the hash of its cover image, when it has one.
 */
interface ShowClickListener {
    fun onShowClick(showId: Int, showImageHash: String?)
}
