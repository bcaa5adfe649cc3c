package showdetails

/**
 * Told when the "all episodes of the season" check is tapped, with the state it should switch to.
 */
interface SeasonCheckListener {
    fun onCheckAllClick(seasonNumber: Int, isAllEpisodesChecked: Boolean)
}
