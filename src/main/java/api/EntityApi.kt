/*
 * Declares calls on generic entities: releases in a date range, content and person roles, random
 * content, and emotions read or set per entity. EntityType names the entity kind and carries one
 * apiAlias string for each kind, so callers pass the enum instead of raw strings.
 */
package api

import app.result.Result
import app.ui.model.ContentId
import java.time.LocalDate
import ru.drarerio.app.data.network.models.ApiContentRole
import ru.drarerio.app.data.network.models.ApiEmotion
import ru.drarerio.app.data.network.models.ApiEntityEmotions
import ru.drarerio.app.data.network.models.ApiEntityReleases
import ru.drarerio.app.data.network.models.ApiEntityRole
import ru.drarerio.app.data.network.models.ApiRandomContent

interface EntityApi {

    enum class EntityType(val apiAlias: String) {
        SHOW(apiAlias = "show"),
        EPISODE(apiAlias = "episode"),
        NEWS(apiAlias = "news"),
        MOVIE(apiAlias = "movie"),
        /**
         * LIST passes its alias positionally, unlike the named apiAlias argument used by the
         * others, and its value is the only camel-case alias.
         */
        LIST("userList");
    }

    suspend fun fetchReleases(
        type: EntityType,
        startDate: LocalDate,
        endDate: LocalDate
    ): Result<List<ApiEntityReleases>>

    suspend fun fetchContentRoles(contentId: ContentId): Result<List<ApiContentRole>>

    suspend fun fetchRandomContent(): Result<ApiRandomContent>

    suspend fun setEntityEmotions(
        entityId: Int,
        entityType: EntityType,
        emotionIds: List<Int>
    ): Result<Boolean>

    /**
     * Takes a list of entity ids but a single EntityType, so one call covers several entities of
     * one kind.
     */
    suspend fun fetchEntityEmotions(
        entityIds: List<Int>,
        entityType: EntityType
    ): Result<List<ApiEntityEmotions>>

    suspend fun fetchPersonRoles(personId: Int, forMovie: Boolean): Result<List<ApiEntityRole>>

    suspend fun fetchEmotions(entityId: Int, entityType: EntityType): Result<List<ApiEmotion>>

}
