/*
 * Searches persons by a query string and returns one page of summaries at a time.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.ApiPersonSummary

interface PersonApi {
    suspend fun searchPersons(query: String, page: Int, pageSize: Int): Result<List<ApiPersonSummary>>
}
