/*
 * Captures the ApiNote type so Gson can deserialize a single note.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.notes.ApiNote

class NoteTypeToken : TypeToken<ApiNote>()
