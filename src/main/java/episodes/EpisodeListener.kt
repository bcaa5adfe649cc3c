package episodes

/**
 * Told about taps on an episode row: the row itself, its watch checkbox (watch or unwatch), and a
 * checkbox tap that cannot be served, such as one made offline.
 */
interface EpisodeListener {
    fun onEpisodeClick(episodeId: Int)

    fun onEpisodeLocked()

    fun onWatchClick(episodeId: Int)

    fun onUnwatchClick(episodeShortName: String, episodeId: Int)
}
