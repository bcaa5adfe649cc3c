/*
 * Collects new comments and their replies in three pairs, where each pair uses one element type
 * for both comments and replies.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiBatchNewCommentsAndReplies(
    val newComments: List<ApiProfileNewComments>,
    val newCommentsReplies: List<ApiProfileNewComments>,
    val newNewsComments: List<ApiProfileNewNewsComments>,
    val newNewsCommentsReplies: List<ApiProfileNewNewsComments>,
    val newMovieComments: List<ApiProfileNewMovieComments>,
    val newMovieCommentsReplies: List<ApiProfileNewMovieComments>
)
