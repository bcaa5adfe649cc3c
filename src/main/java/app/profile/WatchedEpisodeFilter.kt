/*
 * Keeps an episode only when its profile record has a watch date, and returns null otherwise.
 */
package app.profile

import app.ui.model.UiEpisodeFullSummary

class WatchedEpisodeFilter {
    fun filter(current: UiEpisodeFullSummary): UiEpisodeFullSummary? {
        // A missing profileEpisode also counts as unwatched.
        return if (current.profileEpisode?.watchDate != null) {
            current
        } else {
            null
        }
    }
}
