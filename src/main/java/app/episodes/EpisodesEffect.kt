/*
 * Defines one-off UI effects for the episodes screen: a review request, an error, a snackbar count
 * and a check-previous-episodes prompt with derived counts.
 */
package app.episodes

import app.mvi.UiEffect
import app.utils.ReviewSource
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface EpisodesEffect : UiEffect {
    class InAppReview : EpisodesEffect {
        /**
         * Must be assigned before equals, hashCode or toString run, as each reads it and would
         * throw otherwise.
         */
        lateinit var type: ReviewSource

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InAppReview) return false
            return type == other.type
        }

        override fun hashCode(): Int = type.hashCode()

        override fun toString(): String = "InAppReview(type=$type)"
    }

    data class Error(val error: GenericError) : EpisodesEffect

    data class DisplayCheckEpisodesSuccessSnackbar(
        val episodeCount: Int,
    ) : EpisodesEffect

    data class DisplayCheckPreviousEpisodesDialog(
        val regularEpisodeCount: Int,
        val showId: Int,
        val episodeId: Int,
        val specialEpisodeCount: Int,
    ) : EpisodesEffect {
        /**
         * For example, 2 regular episodes and 3 specials give a total of 5, with hasSpecials true
         * and hasOnlySpecials false; hasOnlySpecials holds exactly when regularEpisodeCount is 0.
         */
        val hasSpecials: Boolean = specialEpisodeCount > 0
        val totalEpisodeCount: Int = regularEpisodeCount + specialEpisodeCount
        val hasOnlySpecials: Boolean = totalEpisodeCount == specialEpisodeCount
    }
}
