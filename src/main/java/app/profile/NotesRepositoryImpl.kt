/*
 * Adapts the note API to the NoteRepository interface, handing each ContentKind to the API as its
 * lower-case name. Calls that return notes convert the API models to UI models with toUi, and
 * failures are rebuilt with the same error, so callers only see UI types. The class keeps no state
 * beyond the API it wraps.
 */
package app.profile

import app.content.ContentKind
import api.NoteApi
import app.env.NoteRepository
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ListItem
import app.ui.model.NoteItem

class NotesRepositoryImpl(
    private val apiNotesRepository: NoteApi
) : NoteRepository {

    override suspend fun getNoteCount(type: ContentKind): Result<Int> {
        // The count result is returned as is, failures included.
        return apiNotesRepository.countNotes(type.apiName())
    }

    override suspend fun getNotesPage(
        type: ContentKind,
        page: Int,
        pageSize: Int
    ): Result<List<ListItem>> {
        // Each item is converted with toUi, so an empty page gives an empty successful list.
        return when (val r = apiNotesRepository.getNotes(type.apiName(), page, pageSize)) {
            is Success -> Success(r.data.map { it.toUi() })
            is Failure -> Failure(r.error)
        }
    }

    override suspend fun isNoteLiked(noteId: Int): Result<Boolean> {
        return apiNotesRepository.deleteNote(noteId)
    }

    override suspend fun addNote(
        entityId: Int,
        entityType: ContentKind,
        text: String
    ): Result<NoteItem> {
        // The created note comes back as a single item and is converted the same way.
        return when (val r = apiNotesRepository.addNote(entityId, entityType.apiName(), text)) {
            is Success -> Success(r.data.toUi())
            is Failure -> Failure(r.error)
        }
    }

    override suspend fun isNoteDeleted(noteId: Int): Result<Boolean> {
        return apiNotesRepository.rateNote(noteId)
    }
}

/**
 * The entity type the note calls take: the kind's name in lower case.
 */
private fun ContentKind.apiName(): String = name.lowercase()
