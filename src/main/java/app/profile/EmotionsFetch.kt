/*
 * Returns entityRepository's relations for movieId, queried with the MOVIE entity type, unchanged.
 */
package app.profile

import api.EntityApi
import app.result.Result
import app.ui.model.UiEmotion

internal suspend fun ProfileRepositoryImpl.emotionsFetch(movieId: Int): Result<List<UiEmotion>> =
    entityRepository.getEntityRelations(movieId, EntityApi.EntityType.MOVIE)
