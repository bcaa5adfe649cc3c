/*
 * Pairs a comment list with the allCommentsAvailable flag; neither field is nullable.
 */
package ru.drarerio.app.data.network.models.profile

import ru.drarerio.app.data.network.models.common.ApiComment

data class ApiProfileCommentsData(
    val allCommentsAvailable: Boolean,
    val comments: List<ApiComment>
)
