package app.profile

import app.env.SearchFilterApi
import app.env.PeopleRepository
import app.filters2.Filter
import app.filters2.Sorting
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ListItem
import search.SearchTab

/**
 * Реализация репозитория для поиска актеров
 * Реализует интерфейс [SearchFilterApi] для работы с моделью [ListItem]
 *
 * @property peopleRepository Репозиторий для поиска актеров
 */
class ActorSearchRepositoryImpl(
    private val peopleRepository: PeopleRepository
): SearchFilterApi {
    /**
     * Выполняет поиск актеров по запросу с постраничной загрузкой
     * Фильтры и сортировка не используются
     *
     * @param searchPage Тип поиска
     * @param login Логин пользователя
     * @param filters Список фильтров для поиска
     * @param query Поисковый запрос
     * @param sorting Параметры сортировки результатов
     * @param page Номер страницы
     * @param pageSize Размер страницы
     * @return Result со списком найденных актеров или ошибку
     */
    override suspend fun searchByFilters(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        query: String,
        sorting: Sorting?,
        page: Int,
        pageSize: Int
    ): Result<List<ListItem>> {
        // Only query, page and pageSize reach the search; searchPage, login, filters and sorting
        // have no effect on the result.
        return when (val result = peopleRepository.search(query, page, pageSize)) {
            is Failure -> result.cast()
            is Success -> result.withData(result.data)
        }
    }

    /**
     * Возвращает количество результатов поиска
     * Для актеров всегда возвращается успешный результат с null
     */
    override suspend fun countSearchResults(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        sorting: Sorting?,
        query: String
    ): Result<Int?> {
        // Callers must accept a null count here; the search is not run, so the query and filters
        // never change this result.
        return Success(null)
    }
}
