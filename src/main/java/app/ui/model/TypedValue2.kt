/*
 * Closed set of UI items that hold a filter field's value in different shapes: one string with an
 * optional complement, an integer, strings with a link, or two strings.
 */
package app.ui.model

import app.model.FilterField

sealed class TypedValue2(open val type: FilterField) : UiItem {

    /**
     * The complement defaults to null, so callers may omit it.
     */
    data class Default(
        override val type: FilterField,
        val value: String?,
        val complement: String? = null,
    ) : TypedValue2(type)

    data class WithIntValue(
        override val type: FilterField,
        val value: Int?,
    ) : TypedValue2(type)

    data class WithLink(
        override val type: FilterField,
        val value: String?,
        val complement: String?,
        val link: String?,
    ) : TypedValue2(type)

    data class WithTwoStringsValue(
        override val type: FilterField,
        val value1: String?,
        val value2: String?,
    ) : TypedValue2(type)
}
