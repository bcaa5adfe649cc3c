/*
 * Note contract keyed by ContentKind: a total count, pages by number and size, addNote returning a
 * NoteItem, and Boolean checks for whether a note is deleted or liked.
 */
package app.env

import app.content.ContentKind
import app.result.Result
import app.ui.model.ListItem
import app.ui.model.NoteItem

interface NoteRepository {

    suspend fun getNoteCount(type: ContentKind): Result<Int>

    suspend fun addNote(entityId: Int, entityType: ContentKind, text: String): Result<NoteItem>

    suspend fun getNotesPage(
        type: ContentKind,
        page: Int,
        pageSize: Int
    ): Result<List<ListItem>>

    suspend fun isNoteDeleted(noteId: Int): Result<Boolean>

    suspend fun isNoteLiked(noteId: Int): Result<Boolean>

}
