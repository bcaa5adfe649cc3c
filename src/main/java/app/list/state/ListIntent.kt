package app.list.state

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Универсальный Intent для все типов списков: экран дефолтного списка, экран пагинированного списка, etc
 */
sealed interface ListIntent : Action {

    /** Первая загрузка данных */
    data object FirstLoadIntent : ListIntent {

        /**
         * Every toString here drops the Intent suffix, so logs show short names such as FirstLoad
         * or LoadPage(page=2).
         */
        override fun toString() = "FirstLoad"
    }

    /** Индикатор для принудительного запуска обновления данных в фоне */
    data object RequestSilentUpdateIntent : ListIntent {

        override fun toString() = "RequestSilentUpdate"
    }

    /** Обновление данных */
    data object SwipeToRefreshIntent : ListIntent {

        override fun toString() = "SwipeToRefresh"
    }

    /**
     * Обновление данных в фоновом режиме
     * @param type Тип данных, который требует фонового обновления
     */
    data class SilentRefreshIntent(val type: RefreshType) : ListIntent {

        override fun toString() = "SilentRefresh(type=$type)"

        /**
         * Splits a silent refresh by list kind: the default list needs no parameters, while the
         * paginated list carries its page position and loading-more flag.
         */
        sealed interface RefreshType {

            data object DefaultListType : RefreshType {

                override fun toString() = "DefaultList"
            }

            data class PaginatedListType(
                val currentPage: Int,
                val withLoadingMore: Boolean
            ) : RefreshType {
                override fun toString() = "PaginatedList(currentPage=$currentPage, withLoadingMore=$withLoadingMore)"
            }
        }
    }

    /** Загрузка данных для [page] */
    data class LoadPageIntent(val page: Int) : ListIntent {

        override fun toString() = "LoadPage(page=$page)"
    }

    /** Обработка ошибки типа [GenericError] */
    data class ErrorIntent(val error: GenericError) : ListIntent {

        /**
         * The error is printed through its own toString.
         */
        override fun toString() = "Error(error=$error)"
    }
}
