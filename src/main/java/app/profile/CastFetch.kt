/*
 * Wraps movieId as a MOVIE ContentId and returns entityRepository's content history unchanged.
 */
package app.profile

import app.result.Result
import app.ui.model.UiContentRole
import app.ui.model.ContentId

internal suspend fun ProfileRepositoryImpl.castFetch(movieId: Int): Result<List<UiContentRole>> =
    entityRepository.getContentHistory(ContentId(movieId, ContentId.ContentType.MOVIE))
