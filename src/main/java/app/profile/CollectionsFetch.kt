/*
 * Returns moviesRepository's collections for movieId, with its Result passed through unchanged.
 */
package app.profile

import app.result.Result
import app.ui.model.UiCollection

internal suspend fun ProfileRepositoryImpl.collectionsFetch(movieId: Int): Result<List<UiCollection>> =
    moviesRepository.getMovieCollections(movieId)
