/*
 * Declares suspend calls for entity ratings, person credits, relations, release calendars, content
 * history, random content and setting emotions. Each one returns the app's Result type. The calls
 * are independent of one another, so no call order or shared state is declared.
 */
package app.env

import api.EntityApi.EntityType
import app.result.Result
import app.ui.model.ContentId
import app.ui.model.UiContentRole
import app.ui.model.UiEmotion
import app.ui.model.UiEntityEmotions
import app.ui.model.UiEntityReleases
import app.ui.model.UiEntityRole
import java.time.LocalDate
import ru.drarerio.app.data.network.models.ApiRandomContent

interface ActivityApi {
    /**
     * Ratings for many ids come back in one call, and every id in the list shares the same entity
     * type.
     */
    suspend fun getEntityRatings(entityIds: List<Int>, entityType: EntityType): Result<List<UiEntityEmotions>>
    suspend fun getPersonCredits(personId: Int, forMovie: Boolean): Result<List<UiEntityRole>>
    suspend fun getEntityRelations(entityId: Int, entityType: EntityType): Result<List<UiEmotion>>
    suspend fun getCalendar(type: EntityType, startDate: LocalDate, endDate: LocalDate): Result<List<UiEntityReleases>>
    suspend fun getContentHistory(contentId: ContentId): Result<List<UiContentRole>>

    suspend fun getRandomContent(): Result<ApiRandomContent>
    /**
     * The Boolean inside the Result is a flag of its own, separate from the Result's failure path.
     */
    suspend fun setEmotions(entityId: Int, entityType: EntityType, emotionIds: List<Int>): Result<Boolean>
}
