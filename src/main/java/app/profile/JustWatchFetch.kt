/*
 * Builds a MOVIE ContentId from movieId and returns justWatchRepository's content status for it
 * unchanged.
 */
package app.profile

import app.result.Result
import app.ui.model.ContentId
import app.ui.model.UiJustWatchContent

internal suspend fun ProfileRepositoryImpl.justWatchFetch(movieId: Int): Result<UiJustWatchContent> =
    justWatchRepository.getContentStatus(ContentId(movieId, ContentId.ContentType.MOVIE))
