/*
 * Pairs a list of achievements with a list of friends feed entries.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiBatchProfileActivity(
    val achievements: List<ApiAchievementSummary>,
    val feed: List<ApiProfileFriendsFeed>
)
