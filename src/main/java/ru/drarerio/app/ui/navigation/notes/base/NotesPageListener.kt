/*
 * Click callbacks for a notes page. Only onNoteClick must be implemented; the show, episode, movie
 * and link callbacks default to doing nothing.
 */
package ru.drarerio.app.ui.navigation.notes.base

import android.view.View
import app.ui.model.NoteItem
import app.ui.listeners.ShowClickListener

interface NotesPageListener : ShowClickListener {

    override fun onShowClick(showId: Int, showImageHash: String?) {}

    fun onNoteClick(view: View, position: Int, note: NoteItem)

    fun onEpisodeClick(episodeId: Int) {}

    fun onMovieClick(movieId: Int) {}

    fun onLinkClick(url: String) {}
}
