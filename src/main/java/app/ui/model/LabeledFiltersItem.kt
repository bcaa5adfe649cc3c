/*
 * Holds one filter's title resource, its alias and its selected values, and renders those values
 * as comma-separated HTML links keyed by each value's alias.
 */
package app.ui.model

import android.content.Context
import androidx.core.content.ContextCompat
import app.filters2.FilterAlias
import ru.drarerio.app.utils.extensions.ZWNJ_ENTITY

data class LabeledFiltersItem(

    private val complement: String? = null,

    val filterTitleRes: Int,
    val filterAlias: FilterAlias,

    val values: List<LabeledFilterValue>

) : UiItem {

    data class LabeledFilterValue(
        val title: String,
        val titleRes: Int?,
        val alias: String,
    ) {

        override fun toString(): String {
            return "Value(title=$title, titleRes=$titleRes, alias=$alias)"
        }

    }

    /**
     * Returns null when there are no values, so callers can tell an empty filter apart from
     * rendered text.
     */
    fun buildLinksText(context: Context): String? {

        if (values.isEmpty()) {
            return null
        }

        return values

            .map {

                // A string resource, when present, wins over the raw title; e.g. values (A,'x')
                // and (B,'y') give <a href='x'>A</a> and <a href='y'>B</a>, each wrapped in
                // ZWNJ_ENTITY, joined by ', '.
                val text = if (it.titleRes != null) {
                    ContextCompat.getString(context, it.titleRes)
                } else {
                    it.title
                }

                "$ZWNJ_ENTITY<a href='${it.alias}'>$text</a>$ZWNJ_ENTITY"

            }.joinToString(separator = ", ")

    }

}
