/*
 * Saves note text for the entity fixed at construction and reports the outcome through three
 * LiveData streams of one-shot Event wrappers. saveNote first posts a saving flag, then calls the
 * repository on the IO dispatcher inside viewModelScope, so the call is cancelled when the view
 * model is cleared. A success posts the returned note, and a failure posts the error and clears
 * the saving flag.
 */
package app.notes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.env.NoteRepository
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import app.content.ContentKind
import app.ui.model.NoteItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import state.Event

class NoteBottomDialogViewModel(
    private val entityId: Int,
    private val entityType: ContentKind,
    private val notesRepository: NoteRepository
) : BaseViewModel() {

    val errorLiveData = MutableLiveData<Event<GenericError>>()
    val noteLiveData = MutableLiveData<Event<NoteItem>>()
    val savingLiveData = MutableLiveData<Event<Boolean>>()

    fun saveNote(text: String) {
        savingLiveData.postValue(Event(true))
        // Results are sent with postValue because this block runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = notesRepository.addNote(entityId, entityType, text)) {
                is Success -> {
                    noteLiveData.postValue(Event(result.data))
                }
                is Failure -> {
                    errorLiveData.postValue(Event(result.error))
                    savingLiveData.postValue(Event(false))
                }
            }
        }
    }
}
