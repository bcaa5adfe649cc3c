/*
 * Returns showRepository's videos for movieId, with the other two arguments set to null and false.
 */
package app.profile

import app.result.Result
import app.ui.model.UiYouTubeVideoInfo

internal suspend fun ProfileRepositoryImpl.trailersFetch(movieId: Int): Result<List<UiYouTubeVideoInfo>> =
    showRepository.getShowVideos(null, movieId, false)
