/*
 * Fetches YouTube video metadata through a Retrofit service on an OkHttp client built once at
 * construction. A lookup first checks connectivity, then the cache, and only then calls the
 * network. Successful results are written back to the cache. Network and HTTP failures become
 * Failure values carrying a YouTubeError instead of being thrown.
 */
package app.network.movies

import api.YouTubeVideoApi
import app.api.ApiTarget
import app.api.YouTubeApi
import app.data.cache.ApiCache
import app.result.Failure
import app.result.Result
import app.result.Success
import app.utils.NetworkUtils
import app.utils.UrlRewriter
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiYouTubeVideoInfo
import ru.drarerio.app.data.network.models.error.YouTubeError
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.time.toJavaDuration

class ApiYouTubeRepositoryImpl(
    private val cacheRepository: ApiCache
) : YouTubeVideoApi {

    private val youTubeApi = createYouTubeApi(createClient())

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        // Full request and response bodies are logged only when App.isDebug is true; otherwise
        // logging is off.
        val level =
            if (App.isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return HttpLoggingInterceptor().setLevel(level)
    }

    /**
     * One timeout from clientType, ApiTarget.DEFAULT unless given, is applied to connect, read and
     * write alike.
     */
    private fun createClient(clientType: ApiTarget = ApiTarget.DEFAULT): OkHttpClient {
        // A ConnectionPool with zero idle connections and a 1 ms keep-alive means no connection is
        // reused, so each call opens a new one.
        return OkHttpClient.Builder()
            .addInterceptor(PassthroughInterceptor())
            .addInterceptor(createLoggingInterceptor())
            .connectionPool(ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
            .retryOnConnectionFailure(true)
            .connectTimeout(clientType.timeout().toJavaDuration())
            .readTimeout(clientType.timeout().toJavaDuration())
            .writeTimeout(clientType.timeout().toJavaDuration())
            .build()
    }

    private fun createYouTubeApi(client: OkHttpClient): YouTubeApi {
        // The base URL goes through UrlRewriter first, and Gson turns response bodies into model
        // objects.
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(UrlRewriter.rewriteUrl("https://www.youtube.com/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(YouTubeApi::class.java)
    }

    /**
     * A 403 maps to VIDEO_IS_UNAVAILABLE, a 404 to VIDEO_NOT_FOUND, and any other code, such as
     * 500, to UNKNOWN_ERROR; T is free so it fits any Result.
     */
    private fun <T> mapHttpError(code: Int): Failure<T> {
        val error = when (code) {
            403 -> YouTubeError.VIDEO_IS_UNAVAILABLE
            404 -> YouTubeError.VIDEO_NOT_FOUND
            else -> YouTubeError.UNKNOWN_ERROR
        }
        return Failure(error)
    }

    override suspend fun fetchYouTubeVideoInfo(url: String): Result<ApiYouTubeVideoInfo> {
        // The connectivity check comes before the cache, so a cached entry is not returned while
        // offline.
        if (!NetworkUtils.isNetworkAvailable()) return Failure(YouTubeError.NO_INTERNET_CONNECTION)
        cacheRepository.getYouTubeVideoInfo(url)?.let { return Success(it) }
        return try {
            val info = youTubeApi.getYouTubeVideoInfoByOembed(url)
            // Only successful responses are cached, so a failure is retried on the next call.
            cacheRepository.saveYouTubeVideo(url, info)
            Success(info)
        } catch (e: IOException) {
            Failure(YouTubeError.NO_INTERNET_CONNECTION)
        } catch (e: HttpException) {
            mapHttpError(e.code())
        } catch (e: Exception) {
            Failure(YouTubeError.UNKNOWN_ERROR)
        }
    }

    /**
     * Forwards a rebuilt copy of the request without changing it.
     */
    class PassthroughInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request().newBuilder().build())
        }
    }
}
