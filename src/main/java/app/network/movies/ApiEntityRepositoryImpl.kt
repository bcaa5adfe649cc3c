/*
 * Maps each entity call of the backend to one service.call with a fixed ApiSchema entry. A Gson
 * TypeToken names the answer type. The entity kind goes out as EntityType.apiAlias everywhere
 * except fetchPersonRoles. The class keeps no state besides service.
 */
package app.network.movies

import api.EntityApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.result.Result
import app.ui.model.ContentId
import com.google.gson.reflect.TypeToken
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import ru.drarerio.app.data.network.models.ApiContentRole
import ru.drarerio.app.data.network.models.ApiEmotion
import ru.drarerio.app.data.network.models.ApiEntityEmotions
import ru.drarerio.app.data.network.models.ApiEntityReleases
import ru.drarerio.app.data.network.models.ApiEntityRole
import ru.drarerio.app.data.network.models.ApiRandomContent
import ru.drarerio.app.data.network.models.common.ApiParams

/**
 * Emotions, releases and roles of shows, episodes, news, movies and lists (entity.*).
 */
class ApiEntityRepositoryImpl(
    private val service: DrareRioServiceApi,
) : EntityApi {

    /**
     * Both dates go out as ISO_LOCAL_DATE text, that is year, month and day joined by hyphens.
     */
    override suspend fun fetchReleases(type: EntityApi.EntityType, startDate: LocalDate, endDate: LocalDate): Result<List<ApiEntityReleases>> =
        service.call(
            ApiSchema.ENTITY_RELEASES,
            ApiParams(
                entityType = type.apiAlias,
                startDate = startDate.format(DateTimeFormatter.ISO_LOCAL_DATE),
                endDate = endDate.format(DateTimeFormatter.ISO_LOCAL_DATE)
            ),
            EntityReleasesListTypeToken().type
        )

    /**
     * Uses the package-level contentParams, which sets only the id field matching the ContentId
     * type; for example, a SHOW id goes out as showId.
     */
    override suspend fun fetchContentRoles(contentId: ContentId): Result<List<ApiContentRole>> =
        service.call(ApiSchema.ENTITY_CONTENT_ROLES, contentParams(contentId), ContentRoleListTypeToken().type)

    /**
     * Sends empty ApiParams, and the answer is one ApiRandomContent.
     */
    override suspend fun fetchRandomContent(): Result<ApiRandomContent> =
        service.call(ApiSchema.ENTITY_RANDOM, ApiParams(), RandomContentTypeToken().type)

    /**
     * The emotion ids go out under the emotionIDs field as the list given, an empty list included.
     * The answer is parsed as a Boolean.
     */
    override suspend fun setEntityEmotions(entityId: Int, entityType: EntityApi.EntityType, emotionIds: List<Int>): Result<Boolean> =
        service.call(
            ApiSchema.ENTITY_SET_EMOTIONS,
            ApiParams(entityId = entityId, entityType = entityType.apiAlias, emotionIDs = emotionIds),
            BooleanTypeToken().type
        )

    /**
     * Batch form of fetchEmotions: one call covers many entity ids of a single type and is
     * answered as a list of ApiEntityEmotions.
     */
    override suspend fun fetchEntityEmotions(entityIds: List<Int>, entityType: EntityApi.EntityType): Result<List<ApiEntityEmotions>> =
        service.call(
            ApiSchema.ENTITY_EMOTIONS_BY_IDS,
            ApiParams(entityIds = entityIds, entityType = entityType.apiAlias),
            EntityEmotionsListTypeToken().type
        )

    /**
     * Does not use EntityType. forMovie true sends "movie" and false sends "show", so each call
     * covers only one of the two kinds.
     */
    override suspend fun fetchPersonRoles(personId: Int, forMovie: Boolean): Result<List<ApiEntityRole>> =
        service.call(
            ApiSchema.ENTITY_PERSON_ROLES,
            ApiParams(personId = personId, entityType = if (forMovie) "movie" else "show"),
            EntityRoleListTypeToken().type
        )

    override suspend fun fetchEmotions(entityId: Int, entityType: EntityApi.EntityType): Result<List<ApiEmotion>> =
        service.call(ApiSchema.ENTITY_EMOTIONS, ApiParams(entityId = entityId, entityType = entityType.apiAlias), EmotionListTypeToken().type)
}

/**
 * Keeps the ApiRandomContent type for Gson; the class is private to this file.
 */
private class RandomContentTypeToken : TypeToken<ApiRandomContent>()
