package searchfilter

import app.filters2.FilterAlias

/**
 * One preselected filter value handed to the search screen: the filter's title resource and alias,
 * and the chosen value's title and alias.
 */
data class SearchFilter(
    val titleRes: Int,
    val filterAlias: FilterAlias,
    val valueTitle: String,
    val valueAlias: String,
)
