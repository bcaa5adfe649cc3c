package app.data.cache

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import app.filters2.FilterAlias
import store.Snapshot

import ru.drarerio.app.data.network.models.lists.ApiUserListContentId
import ru.drarerio.app.data.network.models.profile.ApiProfileCounters
import ru.drarerio.app.data.network.models.userlist.ApiUserList
import ru.drarerio.app.data.network.models.userlist.ApiUserListForItem
import ru.drarerio.app.data.network.models.userlist.ApiUserListSummary

class MemoryCacheRepository {

    /**
     * Adapts the derived `Map<ApiUserListContentId, Boolean?>` flow into an
     * "is item in this list?" lookup flow.
     */
    class IsAddedToListFlow(
        private val source: Flow<Map<ApiUserListContentId, Boolean?>>,
        private val contentId: ApiUserListContentId,
    ) : Flow<Boolean?> {
        override suspend fun collect(collector: FlowCollector<Boolean?>) {
            source.collect(
                ContentIdMapCollector(
                    collector,
                    contentId,
                ),
            )
        }
    }

    class ContentIdMapCollector(
        private val collector: FlowCollector<Boolean?>,
        private val contentId: ApiUserListContentId,
    ) : FlowCollector<Map<ApiUserListContentId, Boolean?>> {
        override suspend fun emit(value: Map<ApiUserListContentId, Boolean?>) {
            // An id missing from the map and an id mapped to null both emit null, so collectors
            // cannot tell them apart.
            collector.emit(value[contentId])
        }
    }

    class CountersFlow(
        private val source: Flow<Snapshot<ApiProfileCounters>>,
    ) : Flow<ApiProfileCounters?> {
        override suspend fun collect(collector: FlowCollector<ApiProfileCounters?>) {
            source.collect(
                CountersMapCollector(
                    collector,
                ),
            )
        }
    }

    class CountersMapCollector(
        private val collector: FlowCollector<ApiProfileCounters?>,
    ) : FlowCollector<Snapshot<ApiProfileCounters>> {
        override suspend fun emit(value: Snapshot<ApiProfileCounters>) {
            // A snapshot without state emits null rather than being skipped.
            collector.emit(value.state?.value)
        }
    }

    class ListFlow(
        private val source: Flow<FilterAlias<*, *>>,
        private val repository: MemoryCacheRepository,
        private val listId: Int,
        private val flag: Boolean?,
    ) : Flow<ApiUserList> {
        override suspend fun collect(collector: FlowCollector<ApiUserList>) {
            source.collect(
                ListMapCollector(
                    collector,
                    repository,
                    listId,
                    flag,
                ),
            )
        }
    }

    class ListMapCollector(
        private val collector: FlowCollector<ApiUserList>,
        private val repository: MemoryCacheRepository,
        private val listId: Int,
        private val flag: Boolean?,
    ) : FlowCollector<FilterAlias<*, *>> {
        override suspend fun emit(value: FilterAlias<*, *>) {
            // Every upstream value produces exactly one downstream emission, with no filtering or
            // deduplication here.
            collector.emit(repository.findUserList(value, listId, flag))
        }
    }

    private class IsAddedToListCacheFunction {
        // An explicit flag of true or a non-empty list set marks the item as added;
        // the result stays unknown (null) unless both sources have a value.
        suspend operator fun invoke(
            addedFlags: FilterAlias<ApiUserListContentId, Boolean>,
            listIds: FilterAlias<ApiUserListContentId, Set<Int>>,
        ): Map<ApiUserListContentId, Boolean?> {
            // The key set is the union, so an id known to only one source still gets an entry,
            // usually null.
            val keys = addedFlags.asMap().keys + listIds.asMap().keys
            return keys.associateWith { key ->
                val explicit = addedFlags.entry(key)?.value
                when {
                    explicit == true -> true
                    else -> {
                        val hasLists = listIds.entry(key)?.value?.isNotEmpty()
                        when {
                            hasLists == true -> true
                            // Reached only with explicit false and no non-empty set, so this
                            // yields false just when both sources say no. Example: flag false with
                            // an empty set gives false; flag false with no set entry gives null.
                            explicit != null && hasLists != null -> explicit || hasLists
                            else -> null
                        }
                    }
                }
            }
        }
    }

    private class ListForItemMapper(
        private val listIds: Set<Int>,
    ) {
        /**
         * Summaries without an id map to null. Membership is checked against the set fixed when
         * this mapper was built.
         */
        suspend operator fun invoke(summary: ApiUserListSummary): ApiUserListForItem? = summary.id?.let {
            ApiUserListForItem(
                listIds.contains(it),
                summary,
            )
        }
    }
}
