/*
 * Maps the user-list content kinds to and from their API form. toApiType covers every constant,
 * while fromApiType returns null instead of throwing.
 */
package ru.drarerio.app.ui.userlists

import ru.drarerio.app.data.network.models.lists.ApiUserListContentType

enum class UserListContentType {
    SHOW,
    EPISODE,
    MOVIE;

    fun toApiType(): ApiUserListContentType = when (this) {
        SHOW -> ApiUserListContentType.SHOW
        EPISODE -> ApiUserListContentType.EPISODE
        MOVIE -> ApiUserListContentType.MOVIE
    }

    companion object {
        fun fromApiType(name: String?): UserListContentType? {
            if (name == null) return null
            // valueOf matches names exactly, so "show" or any unknown name yields null.
            return runCatching { valueOf(name) }.getOrNull()
        }
    }
}
