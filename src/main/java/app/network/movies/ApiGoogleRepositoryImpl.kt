/*
 * Reports whether the internet is reachable. A local network check gates a single HTTP probe made
 * through a Retrofit ConnectivityApi client, and only a 204 reply counts as available. The client
 * is built once per instance, with no pooled connections, no retries and body logging only in
 * debug builds.
 */
package app.network.movies

import api.AvailabilityApi
import app.analytics.FileLogger
import app.api.ApiTarget
import app.api.ConnectivityApi
import app.utils.NetworkUtils
import app.utils.UrlRewriter
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.drarerio.app.App
import java.util.concurrent.TimeUnit
import kotlin.time.toJavaDuration

class ApiGoogleRepositoryImpl : AvailabilityApi {
    private val apiService = createRetrofit(createHttpClient()).create(ConnectivityApi::class.java)

    override suspend fun isInternetAvailable(): Boolean {
        if (!NetworkUtils.isNetworkAvailable()) {
            return false
        } else {
            return try {
                // Only an exact 204 counts, so a 200 or any other status code yields false.
                apiService.checkConnectivity().code() == 204
            } catch (exception: Throwable) {
                // Any throwable from the call, such as a timeout or an I/O error, is logged and
                // reported as unreachable instead of being propagated.
                FileLogger.logMessage(
                    "connection",
                    "google service unavailable",
                    exception
                )
                false
            }
        }
    }

    private fun createRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(UrlRewriter.rewriteUrl("http://127.0.0.1/"))
        .build()

    private fun createHttpClient(clientType: ApiTarget = ApiTarget.DEFAULT) = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(createLoggingInterceptor())
        .connectionPool(
            ConnectionPool(0, 1L, TimeUnit.MILLISECONDS)
        )
        .retryOnConnectionFailure(false)
        .connectTimeout(clientType.timeout().toJavaDuration())
        .readTimeout(clientType.timeout().toJavaDuration())
        .writeTimeout(clientType.timeout().toJavaDuration())
        .build()

    /**
     * BODY logs full requests and responses, but only when App.isDebug is set.
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor()
        .setLevel(
            if (App.isDebug) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE
        )
}
