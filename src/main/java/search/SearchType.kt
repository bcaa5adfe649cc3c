/*
 * Search modes, each deciding which tabs a position maps to.
 */
package search

enum class SearchType {
    SEARCH,
    PROFILE_MOVIES,
    RELEASED_MOVIES,
    USER_COLLECTIONS,
}
