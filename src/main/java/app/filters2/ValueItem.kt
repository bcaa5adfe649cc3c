/*
 * Models the entries of a filter and sorting screen as one serializable sealed type, so a single
 * list can mix filter values and sort options. Both variants build their id from the filter alias
 * name and their own alias.
 */
package app.filters2

import app.ui.model.UiItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.drarerio.app.data.ui.filters.ValueItem")
sealed interface ValueItem : UiItem {
    /**
     * For a filter alias whose name is COLOR and an alias of red, the id is COLOR_red.
     */
    val id: String
    val title: String?
    val titleRes: Int?

    val filterAlias:FilterAlias
    val isActive: Boolean

    @Serializable
    @SerialName("ru.drarerio.app.data.ui.filters.ValueItem.FilterValue")
    data class FilterValue(
        override val filterAlias: FilterAlias,
        val alias: String,
        override val isActive: Boolean,
        override val title: String?,
        override val titleRes: Int?,
        val count: Int,
        val priority: Int?
    ) : ValueItem {
        // Body property: derived from the aliases and left out of equals/copy
        override val id: String = "${filterAlias.name}_$alias"
    }

    @Serializable
    @SerialName("ru.drarerio.app.data.ui.filters.ValueItem.SortingValue")
    data class SortingValue(
        val alias: String,
        override val isActive: Boolean,
        val order: SortingOrder,
        override val title: String?,
        override val titleRes: Int?
    ) : ValueItem {
        override val filterAlias:FilterAlias = FilterAlias.SORTING
        /**
         * This line must stay below filterAlias, because it reads that property while the object
         * is being initialized.
         */
        override val id: String =  "${filterAlias.name}_$alias"

        @Serializable
        @SerialName("ru.drarerio.app.data.ui.filters.ValueItem.SortingValue.Order")
        enum class SortingOrder {
            DESCENDING, ASCENDING, NONE
        }
    }

}
