package app.utils

object PageMath {

/**
 * Helper method to calculate last page index.
 *
 * @param contentCount   Amount of content to be paginated
 * @param pageSize       Desired page size
 * @return               Last page
 */
fun lastPageIndex(contentCount: Int, pageSize: Int): Int {
    // Throws IllegalArgumentException for sizes below 1.
    checkPageSize(pageSize);

    // Empty, negative or single-page counts all map to page 0.
    if (contentCount <= pageSize || contentCount <= 0) {
        return 0;
    }

    // Page size is at least 1 here, so the division is safe. Example: 25 items, size 10 gives
    // remainder 5, page 2, so index 2. 20 items gives remainder 0, so index 1.
    val remainder = contentCount % pageSize;
    val page = contentCount / pageSize;
    return if (remainder == 0) {
        page - 1
    } else page;

}

/**
 * Helper method to calculate prefetch threshold index (when prefetching should happen). Prefetch threshold
 * is either 70% of the loaded content, or content size less 30% of a page
 * (depending which one is greater).
 *
 * @param listSize  Current already loaded listSize
 * @param pageSize  Desired page size
 * @return          Threshold index to prefetch from
 */
fun prefetchThreshold(listSize: Int, pageSize: Int): Int {
    checkPageSize(pageSize);

    // Without this, an empty list would yield a negative threshold.
    if (listSize <= 0) {
        return 0;
    }

    // toInt truncates. Example: list 50, page 20 gives 6, then 44 vs 35, so 44.
    val availableSpace = (pageSize * 0.3).toInt();
    val currentThreshold = (listSize - availableSpace).toInt();
    val minThreshold = (listSize * 0.7).toInt();

    return Math.max(currentThreshold, minThreshold);

}

private fun checkPageSize(pageSize: Int) {
    if (pageSize < 1) {
        throw IllegalArgumentException("Page size must be > 0");
    }
}

/**
 * Helper method to calculate next page.
 *
 * @param lastLoadedPage The last loaded page
 * @param isLoadMore     Whether should increment tha page number
 * @return               Next page index
 */
fun nextPageIndex(lastLoadedPage: Int?, isLoadMore: Boolean): Int =
    lastLoadedPage?.plus(if (isLoadMore) 1 else 0) ?: 0;
}
