/*
 * Pairs a source string with an integer count, both declared non-null.
 */
package ru.drarerio.app.data.network.models.common

data class ApiSourceFilter(
    val source: String,
    val count: Int,
)
