/*
 * Builds composite screen data from several backend calls: one episode plus per-user data fetched
 * concurrently, and the main-news and stories feeds, each fetched as a single batch request. In
 * the batch methods, every item result is wrapped, matched to its request by id, parsed with
 * parseBatchResult and added to local accumulators. A parse exception goes to
 * DrareRioErrorHandler, which can end the loop. A failure is returned only when nothing was
 * collected; otherwise whatever arrived is returned as Success. The authorization flag in the
 * settings store decides which requests are made.
 */
package app.network.movies

import api.EpisodeBatchApi
import api.NewsApi
import api.ProfileApi
import api.ShowApi
import app.analytics.FileLogger
import app.api.ApiSchema
import app.api.DrareRioErrorHandler
import app.api.DrareRioServiceApi
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.ApiShowTrends
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.common.ApiSearchRequestBody
import ru.drarerio.app.data.network.models.common.ApiShow
import ru.drarerio.app.data.network.models.common.ApiSourceFilter
import ru.drarerio.app.data.network.models.common.ApiSuccessResponse
import ru.drarerio.app.data.network.models.common.Request
import ru.drarerio.app.data.network.models.common.ApiOnlineEpisode
import ru.drarerio.app.data.network.models.common.toBatch
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.profile.ApiBatchMainNew
import ru.drarerio.app.data.network.models.profile.ApiBatchStories
import ru.drarerio.app.data.network.models.profile.ApiFullEpisode
import ru.drarerio.app.data.network.models.shows.ApiShowEpisode
import ru.drarerio.app.data.network.models.site.ApiTopEpisodeComments
import ru.drarerio.app.data.network.models.recommendation.ApiRecommendationShow
import ru.drarerio.app.data.network.models.news.ApiNewsSummary

internal class ApiBatchRepositoryImpl(
        private val service: DrareRioServiceApi,
        private val preferences: SettingsStore,
        private val apiProfileRepository: ProfileApi,
        private val apiShowRepository: ShowApi,
        private val apiNewsRepository: NewsApi
) : EpisodeBatchApi {

    /**
     * Starts the details request, and for authorized users the profile and rating requests, in
     * parallel on the IO dispatcher. It then awaits them in order and returns the first Failure,
     * retyped, so one failed part fails the whole result.
     */
    override suspend fun fetchEpisode(id: Int): Result<ApiFullEpisode> = coroutineScope {
        val episode = async(Dispatchers.IO) {
            apiShowRepository.getEpisodeDetails(id, false)
        }
        // Only authorization gates the extra calls; when it is false, both profile parts of the
        // result are null.
        val isUpdateAvailable = preferences.isAuthorized
        val profileEpisode = if (isUpdateAvailable) {
            async(Dispatchers.IO) {
                apiProfileRepository.fetchProfileEpisode(id)
            }
        } else null
        val userRatings = if (isUpdateAvailable) {
            async(Dispatchers.IO) {
                apiShowRepository.getEpisodeUserRatings(id, null)
            }
        } else null

        // Details must be awaited before the profile part, because the profile note below needs
        // the show id taken from these details.
        val episodeResult: ApiShowEpisode = when (val result = episode.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
        }

        // The note is re-linked to the show id from the details and to this episode id before it
        // is stored in the combined result.
        val ratingsResult = when (val result = profileEpisode?.await()) {
            is Success -> result.data.copy(note = result.data.note?.setParentData(episodeResult.showId, id))
            is Failure -> return@coroutineScope result.retype()
            // A null here means the profile request was never started, not that it failed.
            null -> null
        }

        val friendsRatingResult = when (val result = userRatings?.await()) {
            is Success -> result.data
            is Failure -> return@coroutineScope result.retype()
            null -> null
        }

        Success(
                ApiFullEpisode(episodeResult, ratingsResult, friendsRatingResult)
        )
    }

    override suspend fun fetchMainNews(newsSource: String): Result<ApiBatchMainNew> {
        // Authorized users get four requests; anonymous users get only trends and top comments.
        // The id branches below treat 1 to 4 as these entries in this order, so reordering the
        // list changes which parser handles which result.
        val requests = if (preferences.isAuthorized) {
            listOf(
                    Request.Data(ApiSchema.SHOWS_TRENDS, ApiParams(count = 10)),
                    Request.Data(ApiSchema.SITE_TOP_EPISODE_COMMENTS, ApiParams(count = 10)),
                    Request.Data(ApiSchema.RECOMMENDATION_GET, ApiParams(count = 10)),
                    Request.Data(
                            ApiSchema.NEWS_GET,
                            ApiParams(
                                    search = ApiSearchRequestBody(imagesFull = true),
                                    language = preferences.appLanguage.apiValue
                            )
                    )
            )
        } else {
            listOf(
                    Request.Data(ApiSchema.SHOWS_TRENDS, ApiParams(count = 10)),
                    Request.Data(ApiSchema.SITE_TOP_EPISODE_COMMENTS, ApiParams(count = 10))
            )
        }
        // supervisorScope keeps failures inside the batch call from cancelling the caller. Each
        // successful raw item is wrapped as ApiSuccessResponse with its id kept, and each Failure
        // is retyped.
        val response: List<Result<ApiSuccessResponse>> = supervisorScope { service.batch(requests, true) }
                .map { rawResult ->
                    when (rawResult) {
                        is Success -> Success(ApiSuccessResponse(rawResult.data), rawResult.id)
                        is Failure -> rawResult.retype()
                    }
                }
        // This lookup is used only to pass the failed item's schema to the error handler.
        val requestsById = requests.toBatch().associateBy { it.id }
        // Holds the most recent failure; later failures overwrite earlier ones.
        var error: Failure<ApiBatchMainNew>? = null
        var showTrends: ApiShowTrends? = null
        var topComments: MutableList<ApiTopEpisodeComments> = mutableListOf()
        var recommendations: MutableList<ApiRecommendationShow> = mutableListOf()
        var newsSummaries: MutableList<ApiNewsSummary> = mutableListOf()
        for (rawResponse in response) {
            val request = requestsById[rawResponse.id]?.data
            try {
                when (rawResponse) {
                    is Success -> {
                        val batchResponse: JsonElement? = rawResponse.data.result
                        // Ids outside 1 to 4 are ignored silently.
                        when (rawResponse.id) {
                            1 -> {
                                // The nullable type argument lets a missing or JSON-null result
                                // leave showTrends as null instead of throwing.
                                showTrends = parseBatchResult<ApiShowTrends?>(batchResponse, ApiShowTrends::class)
                            }
                            2 -> {
                                topComments.addAll(parseBatchResult<Collection<ApiTopEpisodeComments>>(batchResponse, Collection::class))
                            }
                            3 -> {
                                recommendations.addAll(parseBatchResult<Collection<ApiRecommendationShow>>(batchResponse, Collection::class))
                            }
                            4 -> {
                                newsSummaries.addAll(parseBatchResult<Collection<ApiNewsSummary>>(batchResponse, Collection::class))
                            }
                        }
                    }
                    is Failure -> {
                        // A failed item does not stop the loop, so the remaining items are still
                        // parsed.
                        error = rawResponse.retype()
                    }
                }
            } catch (e: Throwable) {
                FileLogger.logMessage("drarerio_api_batch", null, e)
                // When the handler returns null, the exception is treated as handled and
                // processing moves on to the next item.
                val genericError: GenericError? = DrareRioErrorHandler.handleError(
                        service.gson,
                        service.analytics,
                        rawResponse.xRequestId,
                        request?.schema?.let(::listOf),
                        null,
                        e,
                        DrareRioErrorHandler.ErrorKind.DEFAULT,
                        service.client,
                        true,
                        true,
                        true
                )
                // A handled error ends the batch processing and becomes the reported failure
                if (genericError != null) {
                    error = Failure(genericError)
                    break
                }
            }
        }
        // An error is returned only when every accumulator is still empty. For example, if trends
        // parse but the comments item fails, the result is Success with trends and an empty
        // comments list.
        if (error != null &&
                (
                        showTrends == null &&
                        topComments.isEmpty() &&
                        recommendations.isEmpty() &&
                        newsSummaries.isEmpty()
                )
        )  {
            return error
        }
        // Trend entries without a show are dropped, and absent trends become an empty list.
        return Success(
                ApiBatchMainNew(
                        showTrends?.shows?.mapNotNull { it.show } ?: emptyList(),
                        topComments,
                        recommendations,
                        newsSummaries
                )
        )
    }

    override suspend fun fetchStories(popularShowsCount: Int, topCommentedEpisodesCount: Int, onlineEpisodesCount: Int): Result<ApiBatchStories> {
        // Splits the online-episode quota between two source filters. For example, 5 gives 2 to
        // the first source and 3 to the second; any odd remainder goes to the second.
        val halfOnlineEpisodesCount = onlineEpisodesCount / 2
        val requests = listOf(
                Request.Data(ApiSchema.SITE_SHOWS_POPULAR, ApiParams(count = popularShowsCount)),
                Request.Data(ApiSchema.SITE_TOP_EPISODE_COMMENTS, ApiParams(count = topCommentedEpisodesCount, skipProcessing = 1)),
                Request.Data(ApiSchema.SHOWS_NEW_WATCHABLE_EPISODES, ApiParams(filters = listOf(
                            ApiSourceFilter("youtube", halfOnlineEpisodesCount),
                            ApiSourceFilter("showjet", onlineEpisodesCount - halfOnlineEpisodesCount),
                )))
        )
        val response: List<Result<ApiSuccessResponse>> = supervisorScope { service.batch(requests, true) }
                .map { rawResult ->
                    when (rawResult) {
                        is Success -> Success(ApiSuccessResponse(rawResult.data), rawResult.id)
                        is Failure -> rawResult.retype()
                    }
                }
        val requestsById = requests.toBatch().associateBy { it.id }
        var error: Failure<ApiBatchStories>? = null
        val popularShows = mutableListOf<ApiShow>()
        val topEpisodeComments = mutableListOf<ApiTopEpisodeComments>()
        val onlineEpisodes = mutableListOf<ApiOnlineEpisode>()
        for (rawResponse in response) {
            val request = requestsById[rawResponse.id]?.data
            try {
                when (rawResponse) {
                    is Success -> {
                        // An item with no result is skipped, so its list stays empty and no parse
                        // error is raised.
                        val batchResponse: JsonElement = rawResponse.data.result ?: continue

                        when (rawResponse.id) {
                            1 -> popularShows.addAll(parseBatchResult<Collection<ApiShow>>(batchResponse, Collection::class))

                            2 -> topEpisodeComments.addAll(parseBatchResult<Collection<ApiTopEpisodeComments>>(batchResponse, Collection::class))

                            3 -> onlineEpisodes.addAll(parseBatchResult<Collection<ApiOnlineEpisode>>(batchResponse, Collection::class))
                        }
                    }

                    is Failure -> {
                        error = rawResponse.retype()
                    }
                }
            } catch (e: Throwable) {
                FileLogger.logMessage("drarerio_api_batch", null, e)
                val genericError: GenericError? = DrareRioErrorHandler.handleError(
                        service.gson,
                        service.analytics,
                        rawResponse.xRequestId,
                        request?.schema?.let(::listOf),
                        null,
                        e,
                        DrareRioErrorHandler.ErrorKind.DEFAULT,
                        service.client,
                        true,
                        true,
                        true
                )
                // A handled error ends the batch processing and becomes the reported failure
                if (genericError != null) {
                    error = Failure(genericError)
                    break
                }
            }
        }
        // Same partial-success rule as the main-news method: any parsed item makes the whole call
        // succeed.
        if (error != null && popularShows.isEmpty() && topEpisodeComments.isEmpty() && onlineEpisodes.isEmpty()) {
            return error
        }
        // The fourth list is always empty here.
        return Success(
                ApiBatchStories(
                        popularShows,
                        topEpisodeComments,
                        onlineEpisodes,
                        emptyList()
                )
        )
    }

    /**
     * Parses one batch item result as [T]; any failure is rethrown with the expected type
     * and, in debug builds, the raw JSON.
     */
    private inline fun <reified T> parseBatchResult(json: JsonElement?, expectedType: KClass<*>): T {
        // Null or JSON-null input yields null cast to T. The anonymous TypeToken subclass captures
        // the reified T with its generic arguments, so Gson knows the element type of collections.
        // expectedType is used only in the error message.
        val parsed = runCatching {
            (if (json != null && !json.isJsonNull) service.gson.fromJson<T>(json, object : TypeToken<T>() {}.type) else null) as T
        }
        val cause = parsed.exceptionOrNull()
        if (cause != null) {
            var jsonDump = ""
            if (App.isDebug) {
                // The raw JSON is attached only in debug builds.
                jsonDump = "\nJSON:\n\n" + service.gson.toJson(json)
            }
            // The original exception is kept as the cause, and its text is repeated in the message
            // so it shows up in the caller's logs.
            throw IllegalStateException("Deserialization failed.\nExpected type: ${expectedType.simpleName}\nCaused by: $cause$jsonDump", cause)
        }
        return parsed.getOrThrow()
    }
}
