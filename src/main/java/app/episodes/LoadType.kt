/*
 * Distinguishes an initial load from silent and swipe-triggered refreshes.
 */
package app.episodes

sealed interface LoadType {
    data object FirstLoad : LoadType
    data object SilentRefresh : LoadType
    data object SwipeToRefresh : LoadType
}
