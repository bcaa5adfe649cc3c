/*
 * Describes a filter group and its values, each with a count, an active flag and a title typed
 * Any.
 */
package ru.drarerio.app.data.network.models.shows

data class ApiShowFilter(
    val alias: String,
    val title: String,
    val values: List<Value>
) {
    data class Value(
        val alias: String,
        val count: Int,
        val isActive: Boolean,
        val title: Any
    )
}
