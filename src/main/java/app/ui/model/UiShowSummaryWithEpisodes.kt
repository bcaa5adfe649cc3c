/*
 * Wraps a show and its episode summaries and converts them into a collapsed unwatched-show item at
 * page zero. buildSummary maps each episode to a view item using the layout flags and derives
 * average and total runtime.
 */
package app.ui.model

data class UiShowSummaryWithEpisodes(
    val show: ShowSummary,
    val episodes: List<UiEpisodeSummary>
) {
    fun buildSummary(
        isVerticalUnwatchedList: Boolean,
        isCompactEpisodes: Boolean,
        displayOriginalTitles: Boolean
    ): UnwatchedShowItem {
        // Episodes with a null or non-positive runtime are left out of both the total and the
        // average. For example, runtimes 30, null and 45 leave two episodes totalling 75.
        val episodesWithRuntime = episodes.filter { (it.runtime ?: 0) > 0 }

        val totalRuntime = episodesWithRuntime.sumOf { it.runtime ?: 0 }

        val runtime = UnwatchedShowItem.Runtime(
            episodeRuntime = if (episodesWithRuntime.isEmpty()) {
                0
            } else {
                // Integer division truncates, so 75 / 2 gives an episodeRuntime of 37, while the
                // full 75 goes to unwatchedHours.
                runCatching { totalRuntime / episodesWithRuntime.size }.getOrNull() ?: 0
            },
            unwatchedHours = totalRuntime
        )

        // All episodes are mapped, including those without a runtime, so the count includes them
        // too.
        val items = episodes.map { it.toViewItem(isVerticalUnwatchedList, isCompactEpisodes) }

        return UnwatchedShowItem(
            show = show,
            episodes = items,
            unwatchedEpisodesCount = items.size,
            currentPage = 0,
            isVerticalShow = isVerticalUnwatchedList,
            isCompactEpisodes = isCompactEpisodes,
            displayOriginalTitles = displayOriginalTitles,
            isExpanded = false,
            runtime = runtime
        )
    }
}
