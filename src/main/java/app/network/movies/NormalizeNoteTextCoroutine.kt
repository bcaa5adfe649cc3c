/*
 * Returns a copy of the note whose text has gone through TextUtils2.normalizeText with the flag
 * false. All other fields stay the same.
 */
package app.network.movies

import app.comment.tree.TextUtils2
import ru.drarerio.app.data.network.models.notes.ApiNote

suspend fun normalizeNoteTextCoroutine(note: ApiNote): ApiNote {
    val normalizedText = TextUtils2.normalizeText(note.text, false)
    return note.copy(text = normalizedText)
}
