package app.ui.model

import app.utils.PageMath

sealed interface ItemList {

    data class DefaultList(
        val items: List<ListItem>,
    ) : ItemList

    /**
     * lastPage is null when the page is not known to be last and allRemoteItemsCount is null.
     */
    data class PaginatedList(
        val items: List<ListItem>,
        val currentPage: Int,
        val isLastPage: Boolean,
        val pageSize: Int,
        val allRemoteItemsCount: Int?,
    ) : ItemList {

        // The current page when it is known to be the last one, otherwise derived from the remote total
        val lastPage =
            if (isLastPage) currentPage
            else allRemoteItemsCount?.let {
                PageMath.lastPageIndex(
                    contentCount = it,
                    pageSize = pageSize,
                )
            }

    }
}
