/*
 * Replaces the genre ids on a role's show and movie with genre objects looked up by id. Ids
 * missing from the map are dropped, a null id list leaves genres null, and an absent show or movie
 * stays null.
 */
package app.network.movies

import ru.drarerio.app.data.network.models.ApiEntityRole
import ru.drarerio.app.data.network.models.common.ApiGenre

internal class EntityRoleGenreResolver(private val genresById: Map<Int, ApiGenre>) {
    suspend operator fun invoke(role: ApiEntityRole): ApiEntityRole {
        val showWithGenre = role.show?.run {
            val resolvedGenres = genreIds?.mapNotNull { genresById[it] }
            this.copy(genres = resolvedGenres)
        }
        val movieWithGenre = role.movie?.run {
            val resolvedGenres = genreIds?.mapNotNull { genresById[it] }
            this.copy(genres = resolvedGenres)
        }

        return role.copy(show = showWithGenre, movie = movieWithGenre)
    }
}
