/*
 * Forwards a people search to one service.call with query and paging passed through unchanged, and
 * parses the answer as a list of ApiPersonSummary.
 */
package app.network.movies

import api.PersonApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.result.Result
import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiPersonSummary
import ru.drarerio.app.data.network.models.common.ApiParams

/**
 * People search (persons.Search).
 */
class ApiPeopleRepositoryImpl(
    private val service: DrareRioServiceApi,
) : PersonApi {

    override suspend fun searchPersons(query: String, page: Int, pageSize: Int): Result<List<ApiPersonSummary>> =
        service.call(ApiSchema.PERSONS_SEARCH, ApiParams(query = query, page = page, pageSize = pageSize), PersonSummaryListTypeToken().type)
}

/**
 * Subclassing keeps List<ApiPersonSummary> for Gson despite erasure.
 */
private class PersonSummaryListTypeToken : TypeToken<List<ApiPersonSummary>>()
