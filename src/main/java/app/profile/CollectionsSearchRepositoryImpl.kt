/*
 * Searches user lists by filters, query and sort, and adds reaction data to each list found.
 * searchByFilters fetches one page of lists, then fetches ratings for all of their ids in one call
 * and merges them into copies of the lists. A failure at either step is returned retyped, so a
 * partial page is never returned. countSearchResults builds the same kind of request and returns
 * only the count.
 */
package app.profile

import api.EntityApi
import app.repository.UserListRepository
import app.env.ActivityApi
import app.env.SearchFilterApi
import app.filters2.Filter
import app.filters2.Sorting
import app.filters2.getSortKey
import app.filters2.toUserListSearch
import app.model.Reaction
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.ListItem
import app.ui.model.UiEmotion
import kotlinx.collections.immutable.toImmutableList
import search.SearchTab

class CollectionsSearchRepositoryImpl(
    private val userListRepository: UserListRepository,
    private val entityRepository: ActivityApi,
) : SearchFilterApi {

    override suspend fun searchByFilters(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        query: String,
        sorting: Sorting?,
        page: Int,
        pageSize: Int,
    ): Result<List<ListItem>> {
        // Defaults to rating_desc when no sorting is chosen.
        val sort = sorting?.getSortKey() ?: "rating_desc"

        val userListSearch = filters.toUserListSearch(sort, query)

        return when (val result = userListRepository.search(userListSearch, page, pageSize)) {
            is Failure -> result.retype()
            is Success -> {
                val lists = result.data

                // The ids keep the search order, and one ratings call covers the whole page.
                val listIds = lists.map { it.id }

                when (val ratingRes =
                    entityRepository.getEntityRatings(listIds, EntityApi.EntityType.LIST)) {
                    is Failure -> ratingRes.retype()
                    is Success -> {
                        val allUiEmotions = ratingRes.data
                        // Keyed by entityId. If two ratings share an id, the later one wins. Lists
                        // with no rating get empty emotion lists.
                        val ratingsByListId = allUiEmotions.associateBy { it.entityId }

                        val preparedList = lists.map { list ->
                            val allReactions: List<UiEmotion> =
                                ratingsByListId[list.id]?.emotions ?: emptyList()
                            // Only the first heart or like reaction is shown as the list's emotion
                            val uiEmotions: List<UiEmotion> =
                                allReactions.filter { it.emoji == Reaction.HEART.emoji ||
                                    it.emoji == Reaction.LIKE.emoji
                                }.take(1)

                            // emotions holds at most one heart or like reaction. emotionsAll keeps
                            // every reaction in the order it was received.
                            list.copy(
                                emotions = uiEmotions.toImmutableList(),
                                emotionsAll = allReactions.toImmutableList()
                            )
                        }

                        Success(preparedList)
                    }
                }
            }
        }
    }

    override suspend fun countSearchResults(
        searchPage: SearchTab,
        login: String,
        filters: List<Filter>,
        sorting: Sorting?,
        query: String,
    ): Result<Int> {
        // There is no default here, so a null sorting passes a null sort key, unlike
        // searchByFilters.
        val sort = sorting?.getSortKey()

        val userListSearch = filters.toUserListSearch(sort, query)
        return when (val result = userListRepository.count(userListSearch)) {
            is Success -> result.withData(result.data)
            is Failure -> result.retype()
        }
    }
}
