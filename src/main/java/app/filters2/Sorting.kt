/*
 * Serializable sort filter holding SortingValue options, with a selection limit of one and a
 * priority only this class can change; merging reuses the generic FilterItem merge.
 */
package app.filters2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A [FilterItem] that affects sorting.
 */
@Serializable
@SerialName("ru.drarerio.app.data.ui.filters.Sorting")
data class Sorting(
    override val values: List<ValueItem.SortingValue>,
    val title: String?,
    val titleRes: Int?
) : FilterItem {
    override var priority: Int = 0
        private set
    override val alias: FilterAlias = FilterAlias.SORTING
    override val maxSelectCount: Int = 1

    // Captured once from the interface's default at construction time.
    @Suppress("UNCHECKED_CAST")
    override val currentValues: List<ValueItem.SortingValue> =
        super.currentValues as List<ValueItem.SortingValue>

    /**
     * Casts the generic merge result back, throwing ClassCastException if it is not a Sorting.
     */
    suspend fun mergeWith(other: Sorting?): Sorting =
        (this as FilterItem).mergeWith(other, false) as Sorting
}
