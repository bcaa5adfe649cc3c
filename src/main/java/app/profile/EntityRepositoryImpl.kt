/*
 * Adapts EntityApi results for emotions, person roles, releases and content roles into UI models
 * for the ActivityApi contract. Each mapping method branches on the result. A Success keeps its
 * wrapper and swaps in the converted list, while a Failure is re-typed with cast() so its error
 * passes through unchanged. The random-content and set-emotions calls forward the API result as
 * is, and the class holds no state besides the injected API.
 */
package app.profile

import api.EntityApi
import app.env.ActivityApi
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.UiContentRole
import app.ui.model.ContentId
import app.ui.model.UiEmotion
import app.ui.model.UiEntityEmotions
import app.ui.model.UiEntityReleases
import app.ui.model.UiEntityRole
import java.time.LocalDate
import ru.drarerio.app.data.network.models.ApiRandomContent

class EntityRepositoryImpl(
    private val apiEntityRepository: EntityApi,
) : ActivityApi {

    /**
     * Items whose toUi() yields null are dropped, so three fetched ratings with one unconvertible
     * entry give a two-element list; order is otherwise kept.
     */
    override suspend fun getEntityRatings(
        entityIds: List<Int>,
        entityType: EntityApi.EntityType
    ): Result<List<UiEntityEmotions>> =
        when (val result = apiEntityRepository.fetchEntityEmotions(entityIds, entityType)) {
            is Success -> result.withData(result.data.mapNotNull { it.toUi() })
            is Failure -> result.cast()
        }

    /**
     * Roles go through map, not mapNotNull, so no null filtering happens here.
     */
    override suspend fun getPersonCredits(personId: Int, forMovie: Boolean): Result<List<UiEntityRole>> =
        when (val result = apiEntityRepository.fetchPersonRoles(personId, forMovie)) {
            is Success -> result.withData(result.data.map { entity -> entity.toUi() })
            is Failure -> result.cast()
        }

    /**
     * Fetches emotions for a single entity, unlike getEntityRatings which takes a list of ids;
     * null conversions are dropped the same way.
     */
    override suspend fun getEntityRelations(
        entityId: Int,
        entityType: EntityApi.EntityType
    ): Result<List<UiEmotion>> =
        when (val result = apiEntityRepository.fetchEmotions(entityId, entityType)) {
            is Success -> result.withData(result.data.mapNotNull { it.toUi() })
            is Failure -> result.cast()
        }

    /**
     * The range bounds are forwarded to fetchReleases as given; only the returned releases are
     * converted.
     */
    override suspend fun getCalendar(
        type: EntityApi.EntityType,
        startDate: LocalDate,
        endDate: LocalDate
    ): Result<List<UiEntityReleases>> =
        when (val result = apiEntityRepository.fetchReleases(type, startDate, endDate)) {
            is Success -> result.withData(result.data.mapNotNull { r -> r.toUi() })
            is Failure -> result.cast()
        }

    override suspend fun getContentHistory(contentId: ContentId): Result<List<UiContentRole>> =
        when (val result = apiEntityRepository.fetchContentRoles(contentId)) {
            is Success -> result.withData(result.data.mapNotNull { it.toUi() })
            is Failure -> result.cast()
        }

    /**
     * Returns the network model ApiRandomContent without UI conversion, so callers receive the API
     * type directly.
     */
    override suspend fun getRandomContent(): Result<ApiRandomContent> =
        apiEntityRepository.fetchRandomContent()

    /**
     * Returns the API's Boolean result unchanged, including any Failure.
     */
    override suspend fun setEmotions(
        entityId: Int,
        entityType: EntityApi.EntityType,
        emotionIds: List<Int>
    ): Result<Boolean> =
        apiEntityRepository.setEntityEmotions(entityId, entityType, emotionIds)
}
