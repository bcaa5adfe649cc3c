/*
 * Pages user search results, and reports the last page number for a page size that defaults to 50.
 */
package app.env

import app.result.Result
import app.ui.model.ListItem

interface PagedSearchApi {
    suspend fun searchUsers(query: String, page: Int, pageSize: Int): Result<List<ListItem>>
    fun getLastPage(pageSize: Int = 50): Int
}
