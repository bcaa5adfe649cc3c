package app.notes.event

import app.ui.model.NoteItem
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * A note being deleted or restored, its position in the list it was shown in (null when it was not
 * in a list) and the error of the failed request, if any.
 */
data class NoteEventContainer(
    val note: NoteItem,
    val position: Int?,
    val error: GenericError? = null,
)
