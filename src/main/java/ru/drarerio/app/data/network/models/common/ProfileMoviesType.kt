/*
 * Picks one of three profile movie lists: unwatched, watched or released.
 */
package ru.drarerio.app.data.network.models.common

enum class ProfileMoviesType{
    UNWATCHED, WATCHED, RELEASED
}
