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
        // Episodes whose runtime is null or zero are dropped so they do not pull the average down.
        val episodesWithRuntime = episodes.filter { (it.runtime ?: 0) > 0 }

        val totalRuntime = episodesWithRuntime.sumOf { it.runtime ?: 0 }

        val runtime = UnwatchedShowItem.Runtime(
            averageEpisodeRuntime = if (episodesWithRuntime.isEmpty()) {
                0
            } else {
                // Integer division truncates: runtimes 40, null and 25 give a total of 65 and an
                // average of 32.
                runCatching { totalRuntime / episodesWithRuntime.size }.getOrNull() ?: 0
            },
            totalRuntime = totalRuntime
        )

        // All episodes are mapped, including those without a runtime, so totalSize counts them
        // too.
        val items = episodes.map { it.toViewItem(isVerticalUnwatchedList, isCompactEpisodes) }

        return UnwatchedShowItem(
            show = show,
            items = items,
            totalSize = items.size,
            updatedTimestamp = 0,
            isVerticalUnwatchedList = isVerticalUnwatchedList,
            isCompactEpisodes = isCompactEpisodes,
            displayOriginalTitles = displayOriginalTitles,
            isWatchnowGuideVisible = false,
            runtime = runtime
        )
    }
}
