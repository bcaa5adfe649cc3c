package app.profile

import app.ui.model.UiEpisodeFullSummary

// Orders episodes by watch date, most recent first
class EpisodeAirTimeComparator : Comparator<UiEpisodeFullSummary> {

    /**
     * Both episodes must have a watch date, or the !! throws a NullPointerException.
     */
    override fun compare(o1: UiEpisodeFullSummary, o2: UiEpisodeFullSummary): Int {
        return compareValues(o2.profileEpisode?.watchDate!!, o1.profileEpisode?.watchDate!!)

    }
}
