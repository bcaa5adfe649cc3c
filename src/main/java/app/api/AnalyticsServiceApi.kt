package app.api

import app.result.Result
import com.google.gson.JsonElement
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEvent

/**
 * Sends the app's own analytics events to the backend: one ANALYTICS_TRACK_USER_EVENT request per
 * event, in batches on the analytics endpoint (the analytics client of the Koin module).
 */
class AnalyticsServiceApi(private val api: DrareRioServiceApi) {

    suspend fun trackUserEvents(events: List<ApiUserEvent>): List<Result<JsonElement>> =
        api.batch(events.map { Request.Data(ApiSchema.ANALYTICS_TRACK_USER_EVENT, ApiParams(event = it)) }, true)
}
