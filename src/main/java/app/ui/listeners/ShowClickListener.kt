package app.ui.listeners

/**
 * Told which show row was tapped: its id and the hash of its cover image, when it has one. A long
 * press is reported only to listeners that override onShowLongClick.
 */
interface ShowClickListener {
    fun onShowClick(showId: Int, showImageHash: String?)

    fun onShowLongClick(showId: Int) {}
}
