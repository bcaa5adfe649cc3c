/*
 * Immutable holder of three count limits that Gson fills from JSON.
 */
package ru.drarerio.app.data.network.models.remoteconfig

import com.google.gson.annotations.SerializedName

data class StoryRemoteConfig(
    @field:SerializedName("max_popular_shows") val maxPopularShowsCount: Int,
    @field:SerializedName("max_online_episodes") val maxOnlineEpisodesCount: Int,
    @field:SerializedName("max_most_commented_episodes") val maxMostCommentedEpisodes: Int
)
