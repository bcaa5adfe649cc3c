/*
 * Lists the filter categories that logSearchResults and logFilterSelected can report.
 */
package app.analytics

enum class ContentFilter {
    UNWATCHED,
    SOON,
    SHOWS,
    MOVIES,
    USERS,
}
