/*
 * Base for screens that delete and restore notes. Each operation runs in viewModelScope on
 * Dispatchers.IO, calls the repository, then reports through subclass hooks and three LiveData
 * streams of single-use events. Subclasses handle success in the abstract hooks, while observers
 * of the LiveData show undo or error UI.
 */
package app.notes.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.env.NoteRepository
import app.notes.event.NoteEventContainer
import app.result.Failure
import app.result.Success
import app.ui.base.BaseNetworkViewModel
import app.ui.model.NoteItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import state.Event

internal abstract class BaseNoteViewModel(
    private val notesRepository: NoteRepository,
) : BaseNetworkViewModel() {

    /**
     * Written with postValue from IO coroutines, so observers get values on the main thread;
     * several posts before delivery leave only the last.
     */
    val restoredEvents = MutableLiveData<Event<NoteEventContainer>>()
    val deletedEvents = MutableLiveData<Event<NoteEventContainer>>()
    val deleteErrorEvents = MutableLiveData<Event<NoteEventContainer>>()

    abstract fun onDeleteSucceeded(eventContainer: NoteEventContainer)
    abstract fun onRestoreSucceeded(eventContainer: NoteEventContainer)
    abstract fun onNoteSelected(noteItem: NoteItem, position: Int?)

    /**
     * The hook runs on an IO thread before deletedEvents is posted; on Failure only the error
     * event is posted, carrying the repository error.
     */
    fun deleteNote(eventContainer: NoteEventContainer) = viewModelScope.launch(Dispatchers.IO) {
        when (val result = notesRepository.isNoteLiked(eventContainer.note.id)) {
            is Success -> {
                onDeleteSucceeded(eventContainer)
                deletedEvents.postValue(Event(eventContainer))
            }
            is Failure -> {
                deleteErrorEvents.postValue(Event(eventContainer.withError(result.error)))
            }
        }
    }

    /**
     * On success only onRestoreSucceeded runs. restoredEvents is posted only on failure, and then
     * it carries the error. The note is added again with its text, so it comes back with a new id.
     */
    fun restoreNote(eventContainer: NoteEventContainer) = viewModelScope.launch(Dispatchers.IO) {
        val note = eventContainer.note
        // A null number or type ends the coroutine with no hook call and no event.
        when (val result = notesRepository.addNote(note.number ?: return@launch, note.type ?: return@launch, note.text)) {
            is Success -> {
                onRestoreSucceeded(eventContainer.copy(note = note.copy(id = result.data.id)))
            }
            is Failure -> {
                restoredEvents.postValue(Event(eventContainer.withError(result.error)))
            }
        }
    }

    /**
     * Rebuilds the container from its note and position with the error set.
     */
    private fun NoteEventContainer.withError(error: GenericError) =
        NoteEventContainer(note, position, error = error)
}
