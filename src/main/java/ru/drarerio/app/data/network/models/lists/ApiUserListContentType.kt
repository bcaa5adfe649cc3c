/*
 * Names the three kinds of content a user list entry can refer to.
 */
package ru.drarerio.app.data.network.models.lists

enum class ApiUserListContentType {
    SHOW, EPISODE, MOVIE
}
