/*
 * Person search returning one page of UiPersonSummary results for a query.
 */
package app.env

import app.ui.model.UiPersonSummary

interface PeopleRepository {
    suspend fun search(query: String, page: Int, pageSize: Int): app.result.Result<List<UiPersonSummary>>
}
