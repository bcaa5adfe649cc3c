/*
 * Drives a main feed screen whose list state comes from a pagination component fed by three
 * callbacks: the first request loads friends, and later pages and the total count load news for
 * the selected category. uiState combines screen orientation, selected category and that list
 * state, then rewrites every item on each change. Category changes reach the feed through
 * initialize, which must run for Reload to be dispatched. Rejecting a recommendation removes the
 * show from the recommendations block and stores it in rejectedState, so that undo can put it
 * back.
 */
package ru.drarerio.app.ui.navigation.navnew.mainnew

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

import app.analytics.DrareRioAnalytics
import ru.drarerio.app.data.network.models.recommendation.ApiRecommendationShow
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.FriendsApi
import app.env.NewsRepository
import app.env.ShowApi
import app.list.state.ListAction
import app.list.state.ListEvent
import app.list.state.ListReducer
import app.list.state.ListState
import app.mapper.ApiNewsToUiNews
import app.model.ContentFeed
import app.model.ScreenOrientation
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.base.BaseNetworkViewModel
import app.ui.fragment.mapNotNullParallel
import app.ui.sections.ExpandableItem
import app.ui.model.BannerItem
import app.ui.model.ContentSection
import app.ui.model.ListItem
import app.ui.model.NewsCategoryItem
import app.ui.model.ProAsGiftItem
import app.ui.model.RecommendationItem
import app.ui.model.UiNewsItem

import java.util.Calendar

class MainNewViewModel(
    initialOrientation: ScreenOrientation,
    private val showRepository: ShowApi,
    private val batchRepository: FriendsApi,
    private val newsRepository: NewsRepository,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore,
    private val uiNewsSummaryToUiNewsItem: ApiNewsToUiNews,
) : BaseNetworkViewModel() {

    /**
     * Snapshot of one rejected show; position is its index inside the recommendations block's data
     * list, where undo inserts it again.
     */
    data class RejectedRecommendation(
        val show: ApiRecommendationShow,
        val position: Int
    )

    // Индекс элемента перед блоком рекомендаций на момент отклонения
    private var rejectedIndex: Int? = null
    /**
     * Selected news category alias; null means no filter. Reads happen at request time, so each
     * page or count request uses the category current at that moment.
     */
    private val categoryState = MutableStateFlow<String?>(null)

    /**
     * Assigned in init, which runs before the uiState initializer below; uiState reads
     * eventSource.state, so this order must be kept.
     */
    override val eventSource: EventTracker

    init {
        val tag = MainNewViewModel::class.java.simpleName
        val listType = ListReducer.ListType.PaginatedList(
            pageSize = ItemsPerPage,
        )
        val requestItems: suspend () -> Result<List<ListItem>> = { batchRepository.getFriends() }
        // A successful news page is mapped to UI items; a failure keeps its error and is retyped
        // to the list result type.
        val requestForMoreItems: suspend (Int, Int) -> Result<List<ListItem>> = { offset, limit ->
            when (val result = newsRepository.getNewsList(
                offset,
                limit,
                category = categoryState.value
            )) {
                is Success -> result.withData(uiNewsSummaryToUiNewsItem.mapList(result.data))
                is Failure -> result.retype()
            }
        }
        val requestCountOfItems: suspend () -> Result<Int> = {
            newsRepository.getNewsCategoryCount(
                category = categoryState.value
            )
        }

        eventSource = PaginationRepositoryImpl(
            analytics = analytics,
            tag = tag,
            listType = listType,
            requestItems = requestItems,
            requestForMoreItems = requestForMoreItems,
            requestCountOfItems = requestCountOfItems,
            scope = viewModelScope
        )
    }

    private val orientationState = MutableStateFlow(initialOrientation)

    /**
     * Recomputed whenever orientation, category or list state emits. Loading and failure states
     * pass through unchanged. filterItem never returns null, so no item is dropped here. The eager
     * start begins collecting at construction.
     */
    override val uiState = combine(
        orientationState,
        categoryState,
        eventSource.state,
    ) { orientation, category, data ->
        when (data) {
            ListState.FirstLoadingState, is ListState.FirstLoadingFailureState -> data
            is ListState.DefaultScreenState -> data.copy(
                listData = data.listData.copy(
                    items = mapNotNullParallel(data.listData.items) { filterItem(orientation, category, it) }
                )
            )
            is ListState.PaginatedScreenState -> data.copy(
                listData = data.listData.copy(
                    items = mapNotNullParallel(data.listData.items) { filterItem(orientation, category, it) }
                )
            )
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ListState.FirstLoadingState
    )

    private val rejectedState = MutableStateFlow<RejectedRecommendation?>(null)

    /**
     * Category changes are collected on the IO dispatcher for the lifetime of viewModelScope.
     */
    override fun initialize() {
        super.initialize()

        viewModelScope.launch(Dispatchers.IO) {
            // A StateFlow emits its current value on collection and skips equal values. So
            // Reload is dispatched once at start and then only on a real change.
            categoryState.collect {
                eventSource.dispatch(ListAction.Reload)
            }
        }
    }

    /**
     * Example: categories [a, b, c] with category "b" give [b, a, c] with only b active, because
     * the descending sort is stable. With a null category, no non-null alias matches, and the
     * order is kept.
     */
    private fun filterItem(orientation: ScreenOrientation, category: String?, oldItem: ListItem): ListItem {
        // Подставляем текущую ориентацию экрана в новости
        val navigationItem = when (oldItem) {
            is UiNewsItem -> oldItem.copy(orientation = orientation)
            else -> oldItem
        }

        return when (navigationItem) {
            is NewsCategoryItem -> {
                navigationItem.copy(categories = navigationItem.categories.map {
                    it.copy(isActive = it.alias == category)
                }.sortedByDescending { it.isActive })
            }
            else -> navigationItem
        }
    }

    /**
     * Example: list [A, Header, Recs([x, y])] and rejecting x: the block index is 2, rejectedIndex
     * becomes 1, the block becomes Recs([y]) and rejectedState holds (x, 0). If the block or the
     * show is missing, the list is returned unchanged.
     */
    private fun handleRejectRecommendation(itemId: Int): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            eventSource.dispatch(ListAction.TransformList {
                val recommendationBlock = it.filterIsInstance<ContentSection.RecommendationShows>().firstOrNull()
                    ?: return@TransformList it

                val recommendationBlockIndex = it.indexOfFirst { it is ContentSection.RecommendationShows }
                    .takeIf { it != -1 }
                    ?: return@TransformList it

                val list = it.toMutableList()
                // Set as soon as the block is found, before the show lookup below.
                rejectedIndex = recommendationBlockIndex - 1

                val rejectedShowIndex = recommendationBlock.data.indexOfFirst { it.show.show.id == itemId }
                    .takeIf { it != -1 }
                    ?: return@TransformList it

                val rejectedShow = recommendationBlock.data[rejectedShowIndex]
                val updated = recommendationBlock.data.toMutableList()
                updated.remove(rejectedShow)

                // When the last show is rejected, the block and its RECOMMENDATION_SHOWS header
                // both leave the list. The index saved above lets undo rebuild them.
                if (updated.isEmpty()) {
                    list.removeAll { it is ContentSection.RecommendationShows || (it is ExpandableItem && it.feed == ContentFeed.RECOMMENDATION_SHOWS) }
                } else {
                    list[recommendationBlockIndex] = ContentSection.RecommendationShows(updated)
                }

                // Only the latest rejection is kept; an earlier one is overwritten.
                do {
                    val origin = rejectedState.value
                } while (!rejectedState.compareAndSet(origin, RejectedRecommendation(rejectedShow.show, rejectedShowIndex)))

                list
            })
        }
    }

    /**
     * Restores the rejection stored in rejectedState. The local rejectedRecommendation reads the
     * class property declared further down, which exposes rejectedState.
     */
    private fun handleUndoRejectRecommendation() {
        eventSource.dispatch(ListAction.TransformList {
            val list = it.toMutableList()

            val recommendationBlock = it.filterIsInstance<ContentSection.RecommendationShows>().firstOrNull()
            val recommendationBlockIndex = rejectedIndex
            val rejectedRecommendation = rejectedRecommendation.value

            if (rejectedRecommendation != null) {
                // The header goes back at rejectedIndex and the block right after it, the same
                // slots the removal emptied.
                if (recommendationBlock == null && recommendationBlockIndex != null) {
                    // Блок рекомендаций был удалён целиком: восстанавливаем заголовок и сам блок на прежнем месте
                    list.add(recommendationBlockIndex, ExpandableItem(ContentFeed.RECOMMENDATION_SHOWS))
                    list.add(recommendationBlockIndex + 1, ContentSection.RecommendationShows(listOf(
                        RecommendationItem(rejectedRecommendation.show)
                    )))
                }else if (recommendationBlock != null) {
                    val updated = mutableListOf<RecommendationItem>()
                    updated.addAll(recommendationBlock.data)

                    val index = list.indexOf(recommendationBlock)
                    // Example: block [y] and a rejection at position 0 give [x, y], which is then
                    // ordered by percent, highest first.
                    updated.add(rejectedRecommendation.position, RecommendationItem(rejectedRecommendation.show))
                    if (updated.size > 1) {
                        updated.sortByDescending { it.show.percent }
                    }
                    list[index] = ContentSection.RecommendationShows(updated)
                }
            }

            // Cleared in every case, so a second undo in a row finds nothing to restore.
            do {
                val origin = rejectedState.value
            } while (!rejectedState.compareAndSet(origin, null))

            list
        })
    }

    // User Interaction {
    fun closeBanner(tag: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // Removes every BannerItem, then records the closed tag in preferences.
            eventSource.dispatch(ListAction.RemoveItems { it is BannerItem })
            preferences.onTagClosed(tag)
        }
    }

    fun closeBannerProAsGift(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            eventSource.dispatch(ListAction.RemoveItems { it is ProAsGiftItem })
            // The close time is stored as the current moment.
            preferences.setProAsGiftBannerCloseTime(Calendar.getInstance())
        }
    }

    /**
     * Toggles the filter. With "sport" selected, tapping "sport" clears it to null and tapping
     * "music" selects "music". Any change triggers Reload through the collector in initialize.
     */
    fun onNewsCategoryClick(alias: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            do {
                val origin = categoryState.value
            } while (!categoryState.compareAndSet(
                    expect = origin,
                    update = if (origin == alias) null else alias
                )
            )
        }
    }

    /**
     * Read-only view of the pending rejection.
     */
    val rejectedRecommendation = rejectedState.asStateFlow()

    /**
     * A new value makes uiState re-run filterItem, so news items pick up the orientation.
     */
    fun updateOrientation(orientation: ScreenOrientation) {
        do {
            val currentValue = orientationState.value
        } while (!orientationState.compareAndSet(expect = currentValue, update = orientation))
    }

    /**
     * Any Success result leads to the removal, whatever the result holds. On Failure, an error
     * event is sent and the list stays as it is.
     */
    fun rejectRecommendation(itemId: Int) = viewModelScope.launch(Dispatchers.IO) {
        analytics.logGestureEnded()
        when (val result = showRepository.isShowWatchlisted(itemId)) {
            is Success -> handleRejectRecommendation(itemId)
            is Failure -> eventSource.track(ListEvent.ErrorEvent(result.error))
        }
    }

    /**
     * itemId is used only for the collection check; undo restores whatever rejectedState holds.
     */
    fun undoRejectRecommendation(itemId: Int) = viewModelScope.launch(Dispatchers.IO) {
        analytics.logLikeAdded()
        when (val result = showRepository.isShowInCollection(itemId)) {
            is Success -> handleUndoRejectRecommendation()
            is Failure -> eventSource.track(ListEvent.ErrorEvent(result.error))
        }
    }
    // } END User Interaction

    private companion object {
        /**
         * Page size passed to the paginated list type.
         */
        const val ItemsPerPage = 25
    }
}
