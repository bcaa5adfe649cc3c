package app.model

import ru.drarerio.app.data.network.models.movies.ApiMovieWatchStatus

/**
 * The list of movies watch states.
 *
 * @param apiAlias ID for mapping to API model and for comparing.
 */
enum class MovieWatchStatus(val apiAlias: String) {
    WILL_WATCH("later"),
    WATCHED("finished"),
    NOT_WATCHED("remove"),
    ;

    fun toApiStatus(): ApiMovieWatchStatus = when (this) {
        WILL_WATCH -> ApiMovieWatchStatus.WILL_WATCH
        WATCHED -> ApiMovieWatchStatus.WATCHED
        NOT_WATCHED -> ApiMovieWatchStatus.NOT_WATCHED
    }

    companion object {
        /**
         * A null or blank alias maps to NOT_WATCHED. An unknown non-blank alias returns null.
         */
        fun fromApiAlias(apiAlias: String?): MovieWatchStatus? {
            if (apiAlias == null || apiAlias.isBlank()) return NOT_WATCHED
            return MovieWatchStatus.entries.firstOrNull { it.apiAlias == apiAlias }
        }
    }
}
