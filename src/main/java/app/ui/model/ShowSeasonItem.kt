/*
 * UI state for one season tab: its selection, loading and load error.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.error.GenericError

data class ShowSeasonItem(
    val seasonNumber: Int,
    val isSelected: Boolean,
    val isLoading: Boolean,
    val loadingError: GenericError?,
) : UiItem
