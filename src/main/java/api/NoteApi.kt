/*
 * Adds, lists in pages, deletes, rates and counts notes, and entity types travel as plain strings,
 * not as the EntityType enum.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.notes.ApiNote

interface NoteApi {
    suspend fun addNote(entityId: Int, entityType: String, text: String): Result<ApiNote>
    suspend fun getNotes(entityType: String, page: Int, pageSize: Int): Result<List<ApiNote>>
    suspend fun deleteNote(id: Int): Result<Boolean>
    suspend fun rateNote(id: Int): Result<Boolean>
    suspend fun countNotes(entityType: String): Result<Int>
}
