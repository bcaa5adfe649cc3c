package app.list.state

import app.mvi.UiState
import app.ui.model.EmptySmallItem
import app.ui.model.ItemList
import app.ui.model.ListItem
import app.ui.model.SpacerItem
import app.utils.PageMath
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Универсальный State для все типов списков: экран дефолтного списка, экран пагинированного списка, etc
 */
sealed interface ListState : UiState {

    /** Стандартное состояние непагинированного списка */
    data class DefaultScreenState(
        /** Дефолтный список */
        val listData: ItemList.DefaultList,

        /** Состояние дефолтной загрузки данных */
        val loadingState: DefaultLoadingState
    ) : ListState {

        /**
         * Default lists get no page footers, so loading only distinguishes none, swipe and silent
         * refresh, and has no failure variant.
         */
        sealed interface DefaultLoadingState {

            data object NoneLoadingState : DefaultLoadingState {

                override fun toString() = "None"
            }

            data object SwipeToRefreshLoadingState : DefaultLoadingState {

                override fun toString() = "SwipeToRefreshLoading"
            }

            data object SilentRefreshLoadingState : DefaultLoadingState {

                override fun toString() = "SilentRefresh"
            }
        }

        override fun toString() = "DefaultScreenState(listData=$listData, loadingState=$loadingState)"
    }

    /** Пагинированное состояние со страничной загрузкой списков */
    data class PaginatedScreenState(
        /** Страничный список */
        val listData: ItemList.PaginatedList,

        /** Состояние идущей в данный момент пагинированной загрузки */
        val loadingState: PaginatedLoadingState,

        /** Требуется ли принудительное полное обновленние всех страниц */
        val requiredFullUpdate: Boolean
    ) : ListState {

        private val isLoadingMoreFailure: Boolean
            get() = loadingState is PaginatedLoadingState.LoadingMoreFailureState

        val isLoadingMore: Boolean
            get() = loadingState is PaginatedLoadingState.LoadingMoreState

        /**
         * True in both states that put a footer into items, as long as the list has data items.
         */
        val isLoadingMoreOrFailed: Boolean
            get() = isLoadingMore || isLoadingMoreFailure

        /**
         * listData.items.size also counts a SpacerItem or EmptySmallItem footer when one is
         * present, so the result can differ while loading more or after a loading-more failure.
         */
        fun computeNextPage(): Int = PageMath.prefetchThreshold(
            listSize = listData.items.size,
            pageSize = listData.pageSize
        )

        /** Перерисовывает state в состояние "идет догрузка данных" */
        fun toLoadingMore(bySilentRefresh: Boolean) = copy(
            listData = listData.copy(items = listData.items.withLoadingFooter()),
            loadingState = PaginatedLoadingState.LoadingMoreState(bySilentRefresh)
        )

        /** Перерисовывает state с показом ошибки догрузки данных */
        fun toLoadingMoreFailure(bySilentRefresh: Boolean, error: GenericError) = copy(
            listData = listData.copy(items = listData.items.withErrorFooter()),
            loadingState = PaginatedLoadingState.LoadingMoreFailureState(bySilentRefresh, error)
        )

        /** Перерисовывает state в состояние фонового обновления данных */
        fun toSilentRefresh() = clearFooters().copy(
            loadingState = PaginatedLoadingState.SilentRefreshState
        )

        /** Перерисовывает state в состояние "идет обновление данных" */
        fun toSwipeToRefreshLoading() = clearFooters().copy(
            loadingState = PaginatedLoadingState.SwipeToRefreshLoadingState
        )

        /** Заменяет служебные элементы в конце списка на индикатор догрузки, если в списке остались данные */
        private fun List<ListItem>.withLoadingFooter(): List<ListItem> {
            // If nothing but service items remains, the original list is returned untouched, so an
            // empty list gets no footer and any old service items stay. Example: [SpacerItem]
            // stays [SpacerItem]; [A, EmptySmallItem] becomes [A, SpacerItem].
            return withoutServiceItems().takeIf { it.isNotEmpty() }?.plus(SpacerItem) ?: this
        }

        /** Заменяет служебные элементы в конце списка на элемент ошибки, если в списке остались данные */
        private fun List<ListItem>.withErrorFooter(): List<ListItem> {
            // Same rule as withLoadingFooter: a list with no data items is returned as is;
            // otherwise EmptySmallItem becomes the single footer.
            return withoutServiceItems().takeIf { it.isNotEmpty() }?.plus(EmptySmallItem) ?: this
        }

        private fun List<ListItem>.withoutServiceItems(): List<ListItem> {
            // Filters by type across the whole list, not only at its tail.
            return filterNot { item ->
                item is SpacerItem || item is EmptySmallItem
            }
        }

        /** Убирает служебные элементы из списка и сбрасывает состояние загрузки */
        fun clearFooters(): PaginatedScreenState {
            val clearedItems = listData.items.withoutServiceItems()

            // Resets to NoneState; toSilentRefresh and toSwipeToRefreshLoading then overwrite it
            // with their own state.
            return copy(
                listData = listData.copy(items = clearedItems),
                loadingState = PaginatedLoadingState.NoneState
            )
        }

        /**
         * Only LoadingMoreState and LoadingMoreFailureState are set here together with a footer.
         * The two other failure states are not produced by any method in this class.
         */
        sealed interface PaginatedLoadingState {

            data object NoneState : PaginatedLoadingState {

                override fun toString() = "None"
            }

            data class LoadingMoreState(val bySilentRefresh: Boolean) : PaginatedLoadingState {

                override fun toString() = "LoadingMore(bySilentRefresh=$bySilentRefresh)"
            }

            data class LoadingMoreFailureState(
                val bySilentRefresh: Boolean,
                val error: GenericError
            ) : PaginatedLoadingState {

                override fun toString() = "LoadingMoreFailure(bySilentRefresh=$bySilentRefresh, error=$error)"
            }

            data object SwipeToRefreshLoadingState : PaginatedLoadingState {

                override fun toString() = "SwipeToRefreshLoading"
            }

            data object SilentRefreshState : PaginatedLoadingState {

                override fun toString() = "SilentRefresh"
            }

            data class SilentRefreshFailureState(val error: GenericError) : PaginatedLoadingState {

                override fun toString() = "SilentRefreshFailure(error=$error)"
            }

            data class SwipeToRefreshFailureState(val error: GenericError) : PaginatedLoadingState {

                override fun toString() = "SwipeToRefreshFailure(error=$error)"
            }
        }

        /**
         * Split into two literals only for line length; the output keeps the Name(field=value)
         * form of the other overrides.
         */
        override fun toString() = "PaginatedScreenState(listData=$listData, " +
                "loadingState=$loadingState, requiredFullUpdate=$requiredFullUpdate)"
    }

    /** Состояние первоначальной загрузки данных */
    data object FirstLoadingState : ListState {

        override fun toString() = "FirstLoading"
    }

    /** Состояние провала первоначальной загрузки данных */
    data class FirstLoadingFailureState(val error: GenericError) : ListState {

        override fun toString() = "FirstLoadingFailure(error=$error)"
    }

    /** Номер следующей страницы или null, если список не пагинированный */
    val nextPage: Int?
        get() = when (this) {
            is PaginatedScreenState -> computeNextPage()
            is DefaultScreenState,
            is FirstLoadingState,
            is FirstLoadingFailureState -> null
        }
}
