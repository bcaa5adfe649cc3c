/*
 * Names the three ways the movie screen can reload its data.
 */
package ru.drarerio.app.ui.movie

sealed interface RefreshMode {

    data object FirstLoad : RefreshMode

    data object SwipeToRefresh : RefreshMode

    data object SilentRefresh : RefreshMode
}
