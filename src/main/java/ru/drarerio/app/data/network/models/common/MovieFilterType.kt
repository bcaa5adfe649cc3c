/*
 * Four movie list filters: search, watched or unwatched profile lists, and released movies.
 */
package ru.drarerio.app.data.network.models.common

enum class MovieFilterType {
    SEARCH,
    PROFILE_WATCHED,
    PROFILE_UNWATCHED,
    RELEASED_MOVIES,
}
