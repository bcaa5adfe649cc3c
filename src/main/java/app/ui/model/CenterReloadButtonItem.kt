/*
 * UI item pairing a GenericError with a flag for showing the error description.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.error.GenericError

data class CenterReloadButtonItem(
    val error: GenericError,
    val isDescriptionEnabled: Boolean,
) : UiItem
