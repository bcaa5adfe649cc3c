/*
 * Models a filter and its nested values, where every field is nullable, so readers must handle any
 * of them being missing.
 */
package ru.drarerio.app.data.network.models.shows

data class ApiFilter(
    val alias: String?,
    val title: String?,
    val priority: Int?,
    val values: List<Value>?,
) {
    data class Value(
        val alias: String?,
        val count: Int?,
        val isActive: Boolean?,
        val title: String?,
        val priority: Int?,
    )
}
