package items

import app.ui.model.UiItem
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * A failed load shown as a list row. showDetails says whether the error's details may be shown.
 */
data class ErrorItem(val error: GenericError, val showDetails: Boolean = false) : UiItem
