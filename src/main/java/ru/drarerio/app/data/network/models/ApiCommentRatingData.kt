/*
 * Network model of comment rating that holds nullable plus and minus counts and a voter list. Each
 * nested voter carries a login, an isPlus flag, relationship flags and a user object.
 */
package ru.drarerio.app.data.network.models

import ru.drarerio.app.data.network.models.common.ApiUser

data class ApiCommentRatingData(
    val plusCount: Int?,
    val minusCount: Int?,
    val voters: List<ApiCommentVoter>?,
) {
    data class ApiCommentVoter(
        val login: String?,
        val isPlus: Boolean?,
        val isFriend: Boolean?,
        val isFollower: Boolean?,
        val isCommentator: Boolean?,
        val user: ApiUser?
    )
}
