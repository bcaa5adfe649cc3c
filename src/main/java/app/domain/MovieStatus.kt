/*
 * Maps six movie production states to display string resources and to their matching network
 * ApiMovieStatus values, and parses a state back from its name.
 */
package app.domain

import androidx.annotation.StringRes
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.movies.ApiMovieStatus

enum class MovieStatus(@StringRes val stringRes: Int) {
    POST_PRODUCTION(R.string.movies_status_post_production),
    RUMORED(R.string.movies_status_rumored),
    IN_PRODUCTION(R.string.movies_status_in_production),
    RELEASED(R.string.movies_status_released),
    PLANNED(R.string.movies_status_planned),
    CANCELED(R.string.movies_status_canceled);

    /**
     * The when covers every constant with no else branch, so adding a constant without a matching
     * branch stops compilation.
     */
    fun toApiStatus() = when (this) {
        POST_PRODUCTION -> ApiMovieStatus.POST_PRODUCTION
        RUMORED -> ApiMovieStatus.RUMORED
        IN_PRODUCTION -> ApiMovieStatus.IN_PRODUCTION
        RELEASED -> ApiMovieStatus.RELEASED
        PLANNED -> ApiMovieStatus.PLANNED
        CANCELED -> ApiMovieStatus.CANCELED
    }

    /**
     * Names must match a constant exactly, e.g. "RELEASED"; "released" yields null because valueOf
     * is case-sensitive.
     */
    companion object {
        // Returns null for a null or unknown name
        fun fromName(name: String?) = name?.let { runCatching { valueOf(it) }.getOrNull() }
    }
}
