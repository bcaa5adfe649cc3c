/*
 * Enumerates the empty-state cases; the entries carry no data besides their names.
 */
package app.model

enum class EmptyState {
    UNWATCHED_OR_SOON_SEARCH_EMPTY,
    EMPTY_TV_SHOW_EPISODES,
}
