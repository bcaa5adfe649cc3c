/*
 * Pairs a list summary with a flag for whether it contains some item.
 */
package ru.drarerio.app.data.network.models.userlist

data class ApiUserListForItem(
    val containsItem: Boolean?,
    val list: ApiUserListSummary?
)
