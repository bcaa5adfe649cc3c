/*
 * Holds the state of a search screen with up to two tabs, each backed by a SearchRepository
 * fetched from FiltersRepositoryProvider at construction. The search type turns tab positions into
 * SearchTab values, which select each repository's section. Position changes drive
 * filtersButtonAvailable, appliedFiltersCount and currentSection, while each query change is
 * pushed to both repositories.
 */
package search

import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.env.SearchRepository
import app.filters.FiltersRepositoryProvider
import app.model.ContentListType
import app.network.SettingsStore
import searchfilter.SearchFilter
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

class SearchViewModel(
    type: SearchType,
    login: String?,
    filtersRepositoryIdentifier: String,
    initialTabPosition: Int?,
    initialFilter: SearchFilter?,
    initialQuery: String,
    private val preferences: SettingsStore,
) : BaseViewModel() {
    val searchType = type
    val userLogin = login
    val filtersRepositoryId = filtersRepositoryIdentifier
    val appliedFilter = initialFilter
    /**
     * Computed once, and decides whether profile tabs use the MY_ sections.
     */
    private val isCurrentUser = preferences.isLoginValid(login)
    private var tabPosition = initialTabPosition

    private val tabPositionFlow = MutableStateFlow(initialTabPosition)
    private val queryFlow = MutableStateFlow(initialQuery)

    val queryStateFlow = queryFlow.asStateFlow()

    var filtersVisible = false

    private val repository = ServiceLocator.get<FiltersRepositoryProvider>(FiltersRepositoryProvider::class.java)

    /**
     * This must stay below repository, tabPosition, appliedFilter and isCurrentUser, because
     * createTab reads them and property initializers run top to bottom.
     */
    private val firstTab = createTab(0)
    private val secondTab = createTab(1)

    /**
     * A missing tab gives an empty flow, and combine over it never emits, so the derived
     * StateFlows keep their initial false or 0.
     */
    private val firstTabCountFlow = firstTab?.resultsCount ?: emptyFlow()
    private val secondTabCountFlow = secondTab?.resultsCount ?: emptyFlow()

    // The actors tab and unknown tabs never offer filters.
    val filtersButtonAvailable =
        combine(
            tabPositionFlow,
            firstTab?.let { flowOf(true) } ?: emptyFlow(),
            secondTab?.let { flowOf(true) } ?: emptyFlow(),
        ) { tabIndex, first, second ->
            when (tabIndex.toSearchTab()) {
                null -> false
                SearchTab.ACTORS -> false
                else -> {
                    // Only positions 0 and 1 have repositories, so in RELEASED_MOVIES position 3
                    // maps to a tab yet still yields false.
                    when (tabIndex) {
                        0 -> first
                        1 -> second
                        else -> false
                    }
                }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val appliedFiltersCount =
        combine(
            filtersButtonAvailable,
            tabPositionFlow,
            firstTabCountFlow,
            secondTabCountFlow,
        ) { filtersVisible, tabIndex, first, second ->
            if (filtersVisible.not()) {
                0
            } else {
                // For example, with the button available, position 1 and a second count of 3, the
                // result is 3; a hidden button always gives 0.
                when (tabIndex) {
                    0 -> first
                    1 -> second
                    else -> 0
                }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * Null when the current position has no tab, such as position 2 in PROFILE_MOVIES.
     */
    val currentSection: ContentListType?
        get() = tabPositionFlow.value.toSearchTab()?.toSection(isCurrentUser)

    private fun createTab(position: Int): SearchRepository? {
        val searchTab = position.toSearchTab() ?: return null
        // Uses the constructor position, not the flow. With SEARCH and initial position 1, only
        // MOVIES gets appliedFilter; with a null position in RELEASED_MOVIES, both tabs match and
        // both get it.
        val currentSearchTab = tabPosition.toSearchTab()

        // The initial filter only applies to the tab that was opened first.
        return repository.getRepository(
            type = searchTab.toSection(isCurrentUser),
            identifier = filtersRepositoryId,
            initialFilter = if (currentSearchTab == searchTab) appliedFilter else null,
        )
    }

    /**
     * For RELEASED_MOVIES and USER_COLLECTIONS, any receiver, including null, maps to the single
     * tab.
     */
    private fun Int?.toSearchTab(): SearchTab? {
        return when (searchType) {
            SearchType.SEARCH -> {
                when (this) {
                    0 -> SearchTab.SHOWS
                    1 -> SearchTab.MOVIES
                    2 -> SearchTab.ACTORS
                    else -> null
                }
            }
            SearchType.PROFILE_MOVIES -> {
                when (this) {
                    0 -> SearchTab.PROFILE_WATCHED_MOVIES
                    1 -> SearchTab.PROFILE_UNWATCHED_MOVIES
                    else -> null
                }
            }
            SearchType.RELEASED_MOVIES -> SearchTab.RELEASED_MOVIES
            SearchType.USER_COLLECTIONS -> SearchTab.USER_COLLECTIONS
        }
    }

    fun onQueryChanged(query: String) =
        viewModelScope.launch(Dispatchers.IO) {
            // Atomically replace the current query.
            do {
                val old = queryFlow.value
            } while (queryFlow.compareAndSet(old, query).not())

            // Tabs that were never created are skipped.
            firstTab?.setQuery(query)
            secondTab?.setQuery(query)
        }

    fun setTabPosition(position: Int) {
        // Only the flow changes here; the tabs are not rebuilt, and tabPosition keeps its
        // constructor value.
        tabPositionFlow.value = position
    }
}
