/*
 * Selects how a paginated reload runs; a silent refresh also carries the page position that sets
 * how many pages are refetched.
 */
package app.data.pagination

sealed class PaginatedLoadType {
    object FirstLoad : PaginatedLoadType()
    object SwipeToRefresh : PaginatedLoadType()
    class SilentRefresh(val currentPage: Int, val withLoadingMore: Boolean) : PaginatedLoadType()
}
