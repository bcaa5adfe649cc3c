/*
 * A fixed set of three comment types; declaration order sets their ordinals.
 */
package ru.drarerio.app.data.network.models.profile

enum class ApiCommentType {
    EPISODE,
    MOVIE,
    NEWS
}
