package app.router

import app.ui.listeners.ShowClickListener

/**
 * Implementers must also provide the ShowClickListener callbacks.
 */
interface ShowRouter : ShowClickListener {
    /**
     * Открыть сериал.
     * @param showId идентификатор сериала
     */
    fun openShow(showId: Int)
}
