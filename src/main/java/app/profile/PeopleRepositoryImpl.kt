/*
 * Adapts the person API's search to PeopleRepository, passing the query and paging values through
 * unchanged and converting each match to a UI summary.
 */
package app.profile

import api.PersonApi
import app.env.PeopleRepository
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.UiPersonSummary

class PeopleRepositoryImpl(
    private val apiPeopleRepository: PersonApi
) : PeopleRepository {
    override suspend fun search(
        query: String,
        page: Int,
        pageSize: Int
    ): Result<List<UiPersonSummary>> {
        // A success is rewrapped through withData with the converted items, and a failure is
        // retyped rather than rebuilt.
        return when (val r = apiPeopleRepository.searchPersons(query, page, pageSize)) {
            is Success -> r.withData(r.data.map { it.toUi() })
            is Failure -> r.retype()
        }
    }
}
