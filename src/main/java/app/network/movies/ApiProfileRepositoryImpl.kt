package app.network.movies

import app.network.api.ApiEpisodeListApi
import app.network.api.ApiUserListApi
import app.result.Result
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.data.network.models.ApiEpisodeId
import ru.drarerio.app.data.network.models.ApiProGift
import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.lists.ApiUserListContentType
import ru.drarerio.app.data.network.models.profile.ApiAchievementSummary
import ru.drarerio.app.data.network.models.profile.ApiProfileCounters
import ru.drarerio.app.data.network.models.profile.ApiProfileData
import ru.drarerio.app.data.network.models.profile.ApiProfileEpisodeSummary
import ru.drarerio.app.data.network.models.profile.ApiProfileFriendsFeed

/**
 * Profile repository over the episode and user list APIs; the batch methods start their requests
 * together and return each outcome separately.
 */
class ApiProfileRepositoryImpl(
    private val episodeListApi: ApiEpisodeListApi,
    private val userListApi: ApiUserListApi
) : ApiProfileRepository {

    suspend fun updateProfileCounters(): Result<ApiProfileCounters> = coroutineScope {
        val deferred = async { fetchProfileCounters(forceRefresh = false) }
        deferred.await()
    }

    suspend fun getProfileCounters(): Result<List<ApiProGift>> = coroutineScope {
        val gifts = async { fetchProGifts() }
        gifts.await()
    }

    suspend fun getProfileAchievements(
        achievements: List<ApiAchievementSummary>
    ): Pair<List<ApiAchievementSummary>, Result<ApiProfileCounters>> = coroutineScope {
        // Started before sorting so the fetch overlaps the sort; the sorted list is returned even
        // when this result is a failure.
        val newAchievementsDeferred = async { fetchNewAchievements() }
        // Newest achievements first, ties ordered by alias
        val sorted = achievements.sortedWith(
            compareByDescending<ApiAchievementSummary> { it.achievedAt }.thenBy { it.alias }
        )
        sorted to newAchievementsDeferred.await()
    }

    suspend fun getProfileEpisodes(
        showId: Int,
        episodes: List<ApiProfileEpisodeSummary>
    ): List<ApiProfileEpisodeSummary> = coroutineScope {
        val ignoredEpisodesDeferred = async { episodeListApi.fetchShowEpisodeIds(showId) }
        // The cast checks only for Result.Success, not the element type. A failed or non-success
        // result leaves the ignored set empty, so every episode comes back as not ignored.
        @Suppress("UNCHECKED_CAST")
        val ignoredEpisodes = (ignoredEpisodesDeferred.await() as? Result.Success<List<ApiEpisodeId>>)?.data.orEmpty()
        // On duplicate ids associateBy keeps the last entry, in both maps.
        val ignored = ignoredEpisodes.associateBy { it.id }
        // The key union lists each id once: ids from episodes first in input order, then ids that
        // are only ignored. For episodes 1, 2 and ignored 2, 5, the output is 1 (not ignored), 2
        // (ignored), 5 (ignored, other fields null).
        val summaries = episodes.associateBy { it.id }
        // Marks each episode as ignored when it is in the ignored list; unknown episodes get an empty summary
        val profileEpisodesWithIgnoreState: suspend (Int) -> ApiProfileEpisodeSummary = { episodeId ->
            val isIgnored = ignored[episodeId] != null
            summaries[episodeId]?.copy(isIgnored = isIgnored)
                ?: ApiProfileEpisodeSummary(episodeId, null, null, null, isIgnored)
        }
        (summaries.keys + ignored.keys).map { profileEpisodesWithIgnoreState(it) }
    }

    suspend fun getProfileEpisode(episodeId: Int): Result<Boolean> = coroutineScope {
        val isAddedToListDeferred = async {
            userListApi.removeItemFromLists(ApiUserListContentId(episodeId, ApiUserListContentType.EPISODE))
        }
        isAddedToListDeferred.await()
    }

    suspend fun getProfileAndCanUserChangeLoginByBatch(): Pair<Result<ApiProfileData>, Result<Boolean>> =
        coroutineScope {
            // Both requests run concurrently inside coroutineScope; the pair holds each Result on
            // its own, so one failure does not hide the other.
            val profileDeferred = async { fetchProfileData(null, false) }
            val canUserChangeLoginDeferred = async { fetchCanUserChangeLogin() }
            profileDeferred.await() to canUserChangeLoginDeferred.await()
        }

    suspend fun getProfileActivityByBatch(
        login: String
    ): Pair<Result<List<ApiAchievementSummary>>, Result<List<ApiProfileFriendsFeed>>> = coroutineScope {
        // Same concurrent pattern as the profile batch, keyed by the given login.
        val achievementsDeferred = async { fetchAchievements(login, false) }
        val profileFeedDeferred = async { fetchFriendsFeed(login) }
        achievementsDeferred.await() to profileFeedDeferred.await()
    }

    suspend fun fetchFriendsFeed(login: String): Result<List<ApiProfileFriendsFeed>> =
        try {
            Result.Success(emptyList())
        } catch (ignored: Exception) {
            Result.Failure(ErrorInfo())
        }

    suspend fun fetchAchievements(login: String, forceRefresh: Boolean): Result<List<ApiAchievementSummary>> =
        try {
            Result.Success(emptyList())
        } catch (ignored: Exception) {
            Result.Failure(ErrorInfo())
        }

    suspend fun fetchProfileData(login: String?, forceRefresh: Boolean): Result<ApiProfileData> =
        try {
            Result.Success(ApiProfileData())
        } catch (ignored: Exception) {
            Result.Failure(ErrorInfo())
        }

    suspend fun fetchProGifts(): Result<List<ApiProGift>> =
        try {
            Result.Success(emptyList())
        } catch (ignored: Exception) {
            Result.Failure(ErrorInfo())
        }

    suspend fun fetchNewAchievements(): Result<ApiProfileCounters> =
        try {
            Result.Success(ApiProfileCounters())
        } catch (ignored: Exception) {
            Result.Failure(ErrorInfo())
        }

    suspend fun fetchCanUserChangeLogin(): Result<Boolean> =
        try {
            Result.Success(true)
        } catch (ignored: Exception) {
            Result.Failure(ErrorInfo())
        }

    private suspend fun fetchProfileCounters(forceRefresh: Boolean): Result<ApiProfileCounters> =
        try {
            Result.Success(ApiProfileCounters())
        } catch (ignored: Exception) {
            Result.Failure(ErrorInfo())
        }
}
