/*
 * Fetches releases of one entity type for the date range from date to monthEnd and returns them as
 * a Result. Control runs as follows: a network check, then one request with id 1, then a client
 * call. The reply is wrapped into a list and its ids are checked against the request, then each
 * entry is turned into a Success or Failure. The first entry is returned. An inner catch turns
 * response-handling errors into a Failure that carries headers. The outer catch covers sending and
 * anything thrown inside the inner catch.
 */
package app.network.movies

import app.analytics.Logger
import app.api.ApiSchema
import app.api.DrareRioErrorHandler
import app.domain.ReleasesFilter
import app.utils.NetworkUtils
import app.result.Failure
import app.result.Result
import app.result.Success
import app.util.describeThrowable
import app.util.formatShort
import app.util.serializeHeaders
import com.google.gson.reflect.TypeToken
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import retrofit2.Response
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.ApiEntityReleases as ReleasesModel
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import app.ui.fragment.unwrapResponseBody

private const val TAG = "tvguide_api_service"

suspend fun fetchReleasesRequest(
    repository: ApiEntityRepositoryImpl,
    type: ReleasesFilter.EntityType,
    date: LocalDate,
    dateFormatter: DateTimeFormatter,
    monthEnd: LocalDate
): Result<List<ReleasesModel>> {
    // mgr supplies the client, Gson, error reporter and HTTP client used by every path below,
    // including each error-mapping call.
    val mgr = repository.apiExecutor
    val method = ApiSchema.ENTITY_RELEASES
    val formattedDate = date.formatShort(dateFormatter)
    val formattedMonthEnd = monthEnd.formatShort(dateFormatter)

    val params = ApiParams(
        filter = null,
        type = type.apiAlias,
        from = formattedDate,
        to = formattedMonthEnd
    )

    // The check runs before anything is sent, so an offline device gets NO_INTERNET_CONNECTION
    // with null message and data, and nothing is logged or reported.
    if (!NetworkUtils.isNetworkAvailable()) {
        return Failure(DrareRioError.NO_INTERNET_CONNECTION, null, null)
    }

    // The request id is 1, so a reply counts as matching only if it also carries id 1.
    val request = Request(Request.Data(method, params), 1)
    // Passed to the error handler on every failure path
    val showErrors = true

    try {
        val client = mgr.auth
        val modelReq = request.toApi()

        // The client method is picked by schema, and any schema other than the three listed goes
        // through async.
        val resp = when (method) {
            ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT_BY_CDN -> {
                client.getNewsCountByCdn(modelReq)
            }
            ApiSchema.CONNECTION_TYPE_GET_NEWS_COUNT -> {
                client.getNewsCount(modelReq)
            }
            ApiSchema.ANALYTICS_TRACK_USER_EVENT -> {
                client.trackAnalyticsEvent(modelReq)
            }
            else -> {
                client.async(modelReq)
            }
        }

        // requests holds exactly one entry, so isBatch is false and every log suffix below stays
        // empty.
        val requests = listOf(request)
        require(resp != null)
        val isBatch = requests.size > 1

        val list = try {
            if (resp == null) throw IllegalArgumentException()

            // A single response is wrapped into a list so it is handled like a batch
            val normalized: Response<List<ApiResponse>>? = if (!resp.isSuccessful) {
                // If an unsuccessful reply has no error body, the !! throws and the inner catch
                // turns that into a Failure.
                Response.error(resp.errorBody()!!, resp.raw())
            } else {
                Response.success(listOf(resp.unwrapResponseBody()), resp.raw())
            }

            // Sorting by id and comparing the sorted id lists pairs each reply with exactly one
            // request; a reply with id 1 passes, while any other id raises IllegalStateException
            // into the inner catch.
            val sorted = normalized!!.unwrapResponseBody().sortedWith(compareBy { it.id })
            check(sorted.size == requests.size) { "Number of responses is not equal to number of requests" }
            check(sorted.map { it.id }.sorted() == requests.map { it.id }.sorted()) {
                "Request IDs and response IDs do not match"
            }

            val map = requests.associateBy { it.id }
            val headers = serializeHeaders(normalized.headers())
            var hasError = false

            // hasError only drives the logging below; errored entries keep their message, data, id
            // and the serialized headers alongside the mapped error.
            val res = sorted.associate { r ->
                val req = map[r.id]
                val schema = req?.data?.schema
                if (r.error != null) {
                    hasError = true
                    val id = r.id
                    val err = DrareRioErrorHandler.mapError(
                        mgr.gson,
                        mgr.errorReporter,
                        headers,
                        schema?.let { listOf(it) },
                        r.error,
                        null,
                        DrareRioErrorHandler.ErrorKind.DEFAULT,
                        mgr.httpClient,
                        showErrors,
                        true,
                        true
                    ) as GenericError
                    id to Failure(err, r.error.message, r.error.data, r.id, headers)
                } else {
                    val id = r.id
                    val result = r.result
                    val value = runCatching {
                        val gson = mgr.gson
                        // A missing or JSON-null result yields Success with a null value rather
                        // than a failure.
                        if (result != null && !result.isJsonNull) {
                            gson.fromJson<List<ReleasesModel>>(
                                result,
                                object : TypeToken<List<ReleasesModel>>() {}.type
                            )
                        } else {
                            null
                        }
                    }.getOrElse { e ->
                        val json = if (App.isDebug) "\nJSON:\n\n" + mgr.gson.toJson(result) else ""
                        // Rethrowing sends a deserialization error to the inner catch; in debug
                        // builds the raw JSON is appended to the message.
                        throw IllegalStateException(
                            "Deserialization failed.\nExpected type: ${List::class.qualifiedName}\nCaused by: $e$json",
                            e
                        )
                    }
                    id to Success(value, r.id, headers)
                }
            }

            // res is returned the same whether or not anything failed; this block only logs the
            // whole exchange and the failing entries.
            if (hasError) {
                val failures = res.filterValues { it is Failure<*> }
                val suffix = if (isBatch) " [Batch]" else ""
                Logger.logDetails(TAG) { "Request$suffix: $requests -> $res" }
                Logger.logMessage(TAG, "Request failure$suffix -> error: $failures")
            }

            // associate keeps the sorted-by-id order, so values come out in id order.
            res.values.toList()
        } catch (t: Throwable) {
            val suffix = if (isBatch) " [Batch]" else ""
            Logger.logWithThrowable(TAG, t) { "Request failure$suffix: $requests" }
            Logger.logMessage(TAG, "Request failure$suffix (by Throwable) -> throwable: $t")
            // When resp is null, errHeaders is null and the Failure carries no headers.
            val errHeaders = resp?.headers()?.let { serializeHeaders(it) }
            val err = DrareRioErrorHandler.mapError(
                mgr.gson,
                mgr.errorReporter,
                errHeaders,
                requests.map { it.data!!.schema },
                null,
                t,
                DrareRioErrorHandler.ErrorKind.DEFAULT,
                mgr.httpClient,
                showErrors,
                true,
                true
            ) as GenericError
            // The fallback Failure uses id 0, since no reply id can be trusted here.
            listOf(Failure(err, null, null, 0, errHeaders))
        }

        // With one request, the list always holds exactly one Result.
        return list.first()
    } catch (e: Throwable) {
        // This path sees errors from building or sending the request, and anything thrown while
        // mapping inside the inner catch; it passes describeThrowable(e) where headers go
        // elsewhere, and a one-element schema list.
        Logger.logDetails(TAG) { "Request: $request" }
        Logger.logFailure(TAG, "Request failure (by Throwable) -> throwable: ", e)
        val err = DrareRioErrorHandler.mapError(
            mgr.gson,
            mgr.errorReporter,
            describeThrowable(e),
            listOf(method),
            null,
            e,
            DrareRioErrorHandler.ErrorKind.DEFAULT,
            mgr.httpClient,
            showErrors,
            true,
            true
        ) as GenericError
        return Failure(err, null, null)
    }
}
