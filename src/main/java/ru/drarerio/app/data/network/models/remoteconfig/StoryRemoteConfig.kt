package ru.drarerio.app.data.network.models.remoteconfig

import serialization.JsonName

/**
 * Properties read snake_case JSON keys through JsonName, so renaming a property keeps its key.
 */
data class StoryRemoteConfig(
    @field:JsonName("max_popular_shows") val maxPopularShowsCount: Int,
    @field:JsonName("max_online_episodes") val maxOnlineEpisodesCount: Int,
    @field:JsonName("max_most_commented_episodes") val maxMostCommentedEpisodes: Int
)
