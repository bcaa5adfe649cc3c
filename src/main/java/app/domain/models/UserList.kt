/*
 * Describes a list of episodes, movies and shows with its owner, privacy flag, view count,
 * emotions and images; implementing ListItem lets it appear among other list items.
 */
package app.domain.models

import kotlinx.collections.immutable.ImmutableList
import app.domain.UiUserMovieSummary

import app.ui.model.ListItem
import app.ui.model.ShowSummary
import app.ui.model.UiEmotion
import app.ui.model.UiEpisodeSummary
import app.ui.model.UiImageParams

/**
 * As a data class, equality compares every property, including the content lists.
 */
data class UserList(
    val id: Int,
    val alias: String,
    val title: String,
    val createdAt: String?,
    val totalViews: Int,
    val isPrivate: Boolean,
    val user: User?,
    val description: String,
    val episodes: List<UiEpisodeSummary>,
    val movies: List<UiUserMovieSummary>,
    val shows: List<ShowSummary>,
    val containsSpecifiedContent: Boolean?,
    val emotions: ImmutableList<UiEmotion>,
    val emotionsAll: ImmutableList<UiEmotion>,
    val count: Int?,
    val images: List<UiImageParams>?
) : ListItem
