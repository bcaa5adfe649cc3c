/*
 * Takes the parent's query through onSearch, hands it to SearchPageViewModel, and renders the view
 * model's list through SearchAdapter, which also preloads cover images at one fixed size. The view
 * model is built from the arguments set by factory.create, including a filter rebuilt from four
 * stored parts. The tab decides the analytics screen name and whether movies show their watch
 * status. While this page is resumed, its first-loading state drives the parent's progress bar.
 * Clicks in the list navigate through the router or switch tabs in an ancestor host fragment.
 */
package ru.drarerio.app.ui.navigation.search

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.diff.CollectionsChipAdapterDelegate
import app.diff.ListDelegationAdapter
import app.diff.PreloadListDelegationAdapter
import app.domain.MovieSummaryItem
import app.filters2.FilterAlias
import app.list.state.ListState
import app.model.AssistantAction
import app.navigation.screens.Screens
import app.navigation.screens.ShareHelper
import app.ui.adapters.ChipGroupAdapterDelegate
import app.ui.adapters.DividerDelegate
import app.ui.adapters.ListInCollectionsDelegate
import app.ui.adapters.LoadingErrorDelegate
import app.ui.adapters.MovieSearchDelegate
import app.ui.adapters.PersonSearchDelegate
import app.ui.adapters.ShowSearchItemDelegate
import app.ui.adapters.SpacerDelegate
import app.ui.adapters.SuggestionAdapter
import app.ui.listeners.ShowClickListener
import app.ui.model.CollectionKind
import app.ui.model.ContentType
import app.ui.model.SearchShowItem
import app.ui.model.UiPersonSummary
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.navigation.collections.CollectionsHostFragment
import ru.drarerio.app.ui.navigation.unwatched.ReleasedHostFragment
import search.SearchPageViewModel
import search.SearchTab
import search.SearchView
import searchfilter.SearchFilter
import ui.headers.SimpleHeaderDelegate

/**
 * One tab of the search screen: the results of the parent's query for one kind of content, loaded
 * page by page. The parent (a [SearchView]) passes each query through [onSearch] and shows its
 * progress bar while the first page loads.
 */
class SearchPageFragment : BaseListFragment(
    isPaginationEnabled = true,
    isPreloadable = true,
), SearchListener {

    /**
     * The filter is stored as its four parts, not as one object; with no filter every part is
     * null, and initialFilter then returns null.
     */
    object factory {
        fun create(
            tab: SearchTab,
            login: String?,
            query: String,
            filtersRepositoryIdentifier: String?,
            filter: SearchFilter?,
        ): SearchPageFragment = SearchPageFragment().apply {
            arguments = bundleOf(
                ARG_TAB to tab.name,
                ARG_LOGIN to login,
                ARG_QUERY to query,
                ARG_FILTERS_ID to filtersRepositoryIdentifier,
                ARG_FILTER_TITLE_RES to filter?.titleRes,
                ARG_FILTER_ALIAS to filter?.filterAlias?.alias,
                ARG_FILTER_VALUE_TITLE to filter?.valueTitle,
                ARG_FILTER_VALUE_ALIAS to filter?.valueAlias,
            )
        }
    }

    /**
     * A missing tab argument falls back to SHOWS.
     */
    private val tab: SearchTab by lazy { SearchTab.valueOf(requireArguments().getString(ARG_TAB) ?: SearchTab.SHOWS.name) }
    private val login: String? by lazy { requireArguments().getString(ARG_LOGIN) }

    /**
     * The order must match the ViewModel definition: whether the login is the current user's,
     * the tab, the login (the view model's second parameter), the filters repository identifier
     * (shared with the search screen and its filters screen) and the initial filter. The query
     * reaches the view model through [onSearch].
     */
    override val viewModel: SearchPageViewModel by viewModel {
        parametersOf(
            preferences.isLoginValid(login),
            tab,
            login,
            requireArguments().getString(ARG_FILTERS_ID),
            initialFilter(),
        )
    }

    /**
     * The filter is rebuilt only when all four of its parts were stored.
     */
    private fun initialFilter(): SearchFilter? {
        val args = requireArguments()
        // 0 stands for no resource, since a missing int reads as the default given here.
        val titleRes = args.getInt(ARG_FILTER_TITLE_RES, 0)
        val alias = FilterAlias.findByAlias(args.getString(ARG_FILTER_ALIAS))
        val valueTitle = args.getString(ARG_FILTER_VALUE_TITLE)
        val valueAlias = args.getString(ARG_FILTER_VALUE_ALIAS)
        // Example: a filter saved with title resource, alias, value title and value alias all set
        // comes back whole; if any part is missing or the alias is not found, the page starts
        // unfiltered.
        return if (titleRes != 0 && alias != null && valueTitle != null && valueAlias != null) {
            SearchFilter(titleRes, alias, valueTitle, valueAlias)
        } else {
            null
        }
    }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * One size provider serves every delegate and the preloader, so preloaded images are requested
     * at the size the views measured.
     */
    private val sizeProvider = ViewPreloadSizeProvider<String>()

    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String>
        get() = sizeProvider

    override val maxPreload: Int
        get() = 20

    /**
     * The tab's analytics screen name, lowercased, is passed to every navigation started from this
     * page.
     */
    private val screenName: String
        get() = tab.toAnalyticsScreen().name.lowercase()

    /**
     * Only a resumed page updates the parent, so tabs that are not in front leave its progress bar
     * alone; a parent that is not a SearchView is ignored.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent's progress bar follows the first load of this page.
        viewModel.uiState.asLiveData().observe(viewLifecycleOwner) { state ->
            if (isResumed) (parentFragment as? SearchView)?.setProgressVisible(state is ListState.FirstLoadingState)
        }
    }

    override fun onSearch(query: String, force: Boolean) {
        // An unchanged query is searched again only when forced.
        if (viewModel.query.value == query && force) {
            viewModel.onCloseClick()
        } else {
            // A new query, or an unchanged one without force, is set as the view model's query
            // value.
            viewModel.query.value = query
        }
    }

    /**
     * The search counts as active only while the first page loads.
     */
    override fun isSearchActive(): Boolean = viewModel.uiState.value is ListState.FirstLoadingState

    /**
     * Each delegate renders one kind of row. Shows open through ShareHelper, which gets the
     * adaptive colors setting and the image hash, while movies, people and lists navigate to their
     * screens directly. The chip delegates switch tabs in the nearest matching host fragment and
     * do nothing when there is none.
     */
    override fun createAdapter(): ListDelegationAdapter = SearchAdapter(
        imageLoader,
        ShowSearchItemDelegate(sizeProvider, imageLoader, object : ShowClickListener {
            override fun onShowClick(showId: Int, showImageHash: String?) {
                ShareHelper.dispatchOpenShow(
                    analytics,
                    preferences.isAdaptiveColorsEnabled,
                    showId,
                    imageLoader,
                    showImageHash,
                    screenName,
                ) { router.navigateTo(it) }
            }
        }),
        MovieSearchDelegate(
            viewSizeProvider = sizeProvider,
            isProfileMovie = tab.isProfileTab,
            showWatchStatus = tab.isProfileTab,
            imageLoader = imageLoader,
            onClick = { item: MovieSummaryItem ->
                router.navigateTo(Screens.movieScreen(analytics, screenName, item.movie.movie.id, item.movie.movie.title))
            },
            onLongClick = null,
            dragListener = null,
        ),
        PersonSearchDelegate(sizeProvider, imageLoader) { personId, name ->
            router.navigateTo(Screens.personScreen(analytics, screenName, personId, name))
        },
        ListInCollectionsDelegate(
            sizeProvider,
            imageLoader,
            onClick = { list -> router.navigateTo(Screens.userListScreen(list.user?.login, analytics, screenName, list.id, null)) },
            // Reactions are shown but not changed from the search results.
            onEmotionClick = { _, _ -> false },
        ),
        SimpleHeaderDelegate(),
        DividerDelegate(),
        SpacerDelegate(),
        LoadingErrorDelegate { viewModel.onRetryClick() },
        ChipGroupAdapterDelegate(
            { findParent<ReleasedHostFragment>()?.setTab(ContentType.SHOWS) },
            { findParent<ReleasedHostFragment>()?.setTab(ContentType.MOVIES) },
        ),
        CollectionsChipAdapterDelegate(
            { findParent<CollectionsHostFragment>()?.selectTab(CollectionKind.FAVORITES) },
            { findParent<CollectionsHostFragment>()?.selectTab(CollectionKind.USER_COLLECTIONS) },
        ),
        SuggestionAdapter(null) {
            // Suggesting a show opens the feedback screen with no prefilled header.
            router.navigateTo(Screens.feedbackScreen(analytics, screenName, AssistantAction.SUGGEST_SHOW, null))
        },
    )

    /**
     * Walks up the parent chain to the nearest ancestor of type T. Example: with this page inside
     * a pager fragment inside ReleasedHostFragment, the loop skips the pager and returns the host;
     * with no such ancestor it returns null.
     */
    private inline fun <reified T : Fragment> findParent(): T? {
        var fragment = parentFragment
        while (fragment != null && fragment !is T) fragment = fragment.parentFragment
        return fragment as? T
    }

    /**
     * Only the two profile movie tabs count; for them MovieSearchDelegate gets true for both
     * isProfileMovie and showWatchStatus.
     */
    private val SearchTab.isProfileTab: Boolean
        get() = this == SearchTab.PROFILE_WATCHED_MOVIES || this == SearchTab.PROFILE_UNWATCHED_MOVIES

    /**
     * Preloads the cover of shows, movies and people by their image hash.
     */
    private class SearchAdapter(
        imageLoader: ImageLoader,
        vararg delegates: app.diff.ItemDelegate,
    ) : PreloadListDelegationAdapter(imageLoader, false, *delegates) {

        /**
         * Shows, movies and people give a cover URL at SIZE_FIT_960_NORMAL built from their image
         * hash; any other row gives null.
         */
        override fun getPreloadItem(position: Int): String? = when (val item = getItem(position)) {
            is SearchShowItem -> ImageUrlBuilder.buildUrl(ImageCategory.SHOWS, ImageSize.SIZE_FIT_960_NORMAL, item.show.imageHash)
            is MovieSummaryItem -> ImageUrlBuilder.buildUrl(ImageCategory.MOVIES, ImageSize.SIZE_FIT_960_NORMAL, item.movie.movie.imageHash)
            is UiPersonSummary -> ImageUrlBuilder.buildUrl(ImageCategory.PEOPLE, ImageSize.SIZE_FIT_960_NORMAL, item.imageHash)
            else -> null
        }
    }

    /**
     * Argument keys shared by factory.create and the readers above, so a key must change on both
     * sides together.
     */
    private companion object {
        const val ARG_TAB = "arg_search_tab"
        const val ARG_LOGIN = "arg_login"
        const val ARG_QUERY = "arg_query"
        const val ARG_FILTERS_ID = "arg_filters_repository_id"
        const val ARG_FILTER_TITLE_RES = "arg_filter_title_res"
        const val ARG_FILTER_ALIAS = "arg_filter_alias"
        const val ARG_FILTER_VALUE_TITLE = "arg_filter_value_title"
        const val ARG_FILTER_VALUE_ALIAS = "arg_filter_value_alias"
    }
}
