/*
 * Holds a show summary together with its rank and vote count.
 */
package ru.drarerio.app.data.network.models.shows

import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiShowTop(
    val rank: Int,
    val voted: Int,
    val show: ApiShowSummary
)
