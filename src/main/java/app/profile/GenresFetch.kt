/*
 * Returns showRepository's getEpisodeCounts Result, an Int-keyed Genre map, unchanged.
 */
package app.profile

import app.result.Result
import app.ui.model.Genre

internal suspend fun ProfileRepositoryImpl.genresFetch(): Result<Map<Int, Genre>> =
    showRepository.getEpisodeCounts()
