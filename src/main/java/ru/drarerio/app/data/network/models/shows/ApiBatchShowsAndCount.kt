/*
 * Pairs one batch of show summaries with a found-shows count that is held separately, so nothing
 * ties it to the list's size.
 */
package ru.drarerio.app.data.network.models.shows

import ru.drarerio.app.data.network.models.common.ApiShowSummary

data class ApiBatchShowsAndCount(
    val shows: List<ApiShowSummary>,
    val foundShowsCount: Int
)
