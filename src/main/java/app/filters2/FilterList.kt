package app.filters2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * List of filter items.
 *
 * @property data A list of [Filter]s which is part of the FilterList.
 */
@Serializable
@SerialName("ru.drarerio.app.data.ui.filters.FilterList")
data class FilterList(val data: List<Filter>)
