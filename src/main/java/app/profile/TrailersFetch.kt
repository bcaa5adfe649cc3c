package app.profile

import app.result.Result
import app.ui.model.Trailer

internal suspend fun ProfileRepositoryImpl.trailersFetch(movieId: Int): Result<List<Trailer>> =
    showRepository.getShowVideos(null, movieId, false)
