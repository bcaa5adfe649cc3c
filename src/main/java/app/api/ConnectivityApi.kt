package app.api

import retrofit2.Response
import retrofit2.http.GET

/**
 * Internet check: the endpoint answers 204 No Content when the internet is reachable.
 */
interface ConnectivityApi {
    @GET("generate_204")
    suspend fun checkConnectivity(): Response<Unit>
}
