/*
 * Shows a search field above a tabbed pager, and the pages, titles, toolbar, insets and analytics
 * all depend on a SearchType read from the arguments. newInstance packs its parameters into a
 * Bundle, and onCreate unpacks them into fields. The lazily built SearchViewModel takes those
 * fields as parameters, so onCreate must run before anything reads viewModel. onViewCreated sets
 * up insets, toolbar, pager and listeners in that order, restores the ViewModel's saved query and
 * observes the filter flows. Each text change goes through performSearch to the ViewModel, the
 * pager adapter and the visible page, which currentPage finds from the selected tab.
 */
package ru.drarerio.app.ui.navigation.search

import dev.chrisbanes.insetter.applyInsetter
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.viewpager.widget.PagerAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayout
import app.ui.fragment.showSoftKeyboard
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.getColorFromResource
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.hideKeyboard
import app.ui.fragment.isFragmentReady
import app.filters2.FilterAlias
import androidx.core.view.updateMarginsRelative
import app.model.ContentListType
import app.model.UserGender
import app.navigation.screens.Screens
import app.diff.TabFragmentAdapter
import app.ui.base.Refreshable
import com.github.terrakok.cicerone.Router
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentSearchBinding
import ru.drarerio.app.ui.common.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import search.SearchType
import search.SearchView
import search.SearchViewModel
import searchfilter.SearchFilter
import app.utils.getSpanCount
import ru.drarerio.app.ui.common.RouterProvider

/**
 * Acts as the SearchView, RouterProvider and Refreshable for its pages: the router is the global
 * one, and refresh is passed on to the selected tab's fragment.
 */
class SearchFragment : BaseFragment(R.layout.fragment_search), SearchView, RouterProvider, Refreshable {

    companion object {
        private const val ARG_SEARCH_FRAGMENT_TYPE = "arg_search_fragment_type"
        private const val ARG_USER_LOGIN = "arg_user_login"
        private const val ARG_USER_GENDER = "arg_user_gender"
        private const val ARG_QUERY = "arg_query"
        private const val ARG_INITIAL_TAB_POSITION = "arg_initial_tab_position"
        private const val ARG_FILTER_TITLE_RES = "arg_filter_title_res"
        private const val ARG_FILTER_ALIAS = "arg_filter_alias"
        private const val ARG_FILTER_VALUE_TITLE = "arg_filter_value_title"
        private const val ARG_FILTER_VALUE_ALIAS = "arg_filter_value_alias"

        /**
         * A margin in dp that configureToolbar converts with dpToPxFloor; SEARCH uses 8 as the
         * input's start margin and every other type uses 16.
         */
        private const val defaultPadding: Int = 8

        /**
         * Nullable inputs become plain Bundle values: a null query becomes an empty string, a null
         * tab position becomes 0, and a null filter leaves titleRes at 0, which onCreate reads as
         * no filter. The filter is stored as four separate values and rebuilt in onCreate only
         * when all four come back non-null.
         */
        fun newInstance(
                type: SearchType,
                login: String?,
                userGender: UserGender?,
                query: String?,
                initialTabPosition: Int?,
                initialFilter: SearchFilter?,
        ): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            // Stored by enum name; onCreate turns it back with valueOf, so the name must be a
            // SearchType constant.
            args.putString(ARG_SEARCH_FRAGMENT_TYPE, type.name)

            args.putString(ARG_USER_LOGIN, login)
            // A null gender is stored as a null string; onCreate reads it with the default
            // "UNKNOWN", which Bundle.getString returns both for a missing key and for a null
            // value.
            args.putString(ARG_USER_GENDER, userGender?.name)
            args.putString(ARG_QUERY, query ?: "")
            args.putInt(ARG_INITIAL_TAB_POSITION, initialTabPosition ?: 0)
            args.putInt(ARG_FILTER_TITLE_RES, initialFilter?.titleRes ?: 0)
            args.putString(ARG_FILTER_ALIAS, initialFilter?.filterAlias?.alias)
            args.putString(ARG_FILTER_VALUE_TITLE, initialFilter?.valueTitle)
            args.putString(ARG_FILTER_VALUE_ALIAS, initialFilter?.valueAlias)
            fragment.arguments = args
            return fragment
        }
    }

    private val binding: FragmentSearchBinding by viewBinding(FragmentSearchBinding::bind)

    /**
     * Stays SEARCH until onCreate reads the arguments; the status bar, insets, toolbar and tab
     * logic all branch on it.
     */
    private var searchType = SearchType.SEARCH

    private var userLogin: String? = null
    private var userGender: UserGender? = null

    /**
     * Built on first access from fields that onCreate fills in, so it must not be read before
     * onCreate. The stored instance is returned after recreation, so the params only count the
     * first time. The order must match the ViewModel definition: type, login, tab position,
     * filter, query.
     */
    private val viewModel: SearchViewModel by viewModel {
        parametersOf(searchType, userLogin, initialTabPosition, initialFilter, initialQuery)
    }

    /**
     * Comes only from the arguments. It is a ViewModel parameter and is also used directly for the
     * pager's first item and the first analytics event.
     */
    private var initialTabPosition: Int = 0
    /**
     * Assigned in setupViewPager. performSearch uses it directly, while currentPage wraps its
     * access in runCatching.
     */
    private lateinit var searchPageAdapter: SearchPagerAdapter
    private var initialQuery: String = ""
    private var initialFilter: SearchFilter? = null

    /**
     * Sent to the filters screen as this screen's name; it stays "unknown" only when the fragment
     * has no arguments.
     */
    private var screenName = "unknown"

    override fun isStatusBarStyleEnabled(): Boolean = true

    /**
     * Only SEARCH and PROFILE_MOVIES ask for status bar coloring, the same two types whose app bar
     * receives window insets in applyWindowInsets.
     */
    override fun isStatusBarColorEnabled(): Boolean = when (searchType) {
            SearchType.SEARCH,
            SearchType.PROFILE_MOVIES -> true
            SearchType.USER_COLLECTIONS,
            SearchType.RELEASED_MOVIES -> false
        }

    override fun getDialogThemeId(): Int = R.color.status_bar_default

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args: Bundle? = arguments
        if (args != null) {
            // A missing type falls back to SEARCH; a name that is not a constant makes valueOf
            // throw IllegalArgumentException.
            searchType = SearchType.valueOf(args.getString(ARG_SEARCH_FRAGMENT_TYPE)
                    ?: SearchType.SEARCH.name)
            // Fixed once per instance here; it later names this screen to the filters screen.
            screenName = when (searchType) {
                SearchType.SEARCH -> "search"
                SearchType.PROFILE_MOVIES -> "screen_profile_movies"
                SearchType.USER_COLLECTIONS -> "screen_collections"
                SearchType.RELEASED_MOVIES -> "released_movies"
            }
            userLogin = args.getString(ARG_USER_LOGIN)
            userGender = UserGender.valueOf(args.getString(ARG_USER_GENDER, "UNKNOWN"))
            // An absent or null query becomes an empty string, which matches what newInstance
            // writes.
            initialQuery = args.getString(ARG_QUERY) ?: ""
            initialTabPosition = args.getInt(ARG_INITIAL_TAB_POSITION, 0)

            val filterTitle = args.getInt(ARG_FILTER_TITLE_RES, 0)
            val filterAlias = FilterAlias.findByAlias(args.getString(ARG_FILTER_ALIAS))
            val filterValueTitle = args.getString(ARG_FILTER_VALUE_TITLE)
            val filterValueAlias = args.getString(ARG_FILTER_VALUE_ALIAS)
            // A filter needs all four pieces. For example, newInstance with initialFilter null
            // writes titleRes 0, so the first check fails and initialFilter stays null.
            if (filterTitle != 0 && filterAlias != null && filterValueTitle != null && filterValueAlias != null) {
                initialFilter = SearchFilter(
                    filterTitle, filterAlias, filterValueTitle, filterValueAlias
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyWindowInsets()

        configureToolbar()

        setupViewPager()

        setupListeners()

        // Устанавливаем сохраненный запрос, если он есть
        val savedQuery = viewModel.queryStateFlow.value
        // The ViewModel outlives recreation, so its query wins over the arguments. Because
        // setupListeners ran just before, setText fires the TextWatcher, which shows the filter
        // button and calls performSearch with this query; setSelection then puts the caret after
        // the last character.
        if (!savedQuery.isBlank()) {
            binding.edReal.setText(savedQuery, TextView.BufferType.EDITABLE)
            binding.edReal.setSelection(binding.edReal.text?.length ?: 0)
        }

        when (searchType) {
            // Only SEARCH calls hideLoading here, which focuses the field and opens the keyboard;
            // the other types open without the keyboard.
            SearchType.SEARCH -> hideLoading()
            SearchType.PROFILE_MOVIES -> {}
            SearchType.USER_COLLECTIONS -> {}
            SearchType.RELEASED_MOVIES -> {}
        }

        // The tab listener runs only when the selection changes, so the first screen view is
        // logged here for the starting tab.
        trackTabAnalytics(initialTabPosition)

        // Pushes the current query and progress state to the visible page. If no page is ready
        // yet, currentPage is null and only the progress bar is set, from
        // viewModel.filtersVisible.
        updateSearchPage()

        // asLiveData with viewLifecycleOwner ties both observers to the view, so they stop when
        // the view is destroyed and start again with the latest value when a new view is created.
        viewModel.appliedFiltersCount.asLiveData().observe(viewLifecycleOwner, { onFilterCountChanged(it) })
        viewModel.filtersButtonAvailable.asLiveData().observe(viewLifecycleOwner, { onFilterVisibilityChanged(it) })
    }

    override fun onResume() {
        super.onResume()
        // Sends the query again on every resume, for example after returning from the filters
        // screen, so the visible page can search again.
        updateSearchPage()
    }

    /**
     * Reads the ViewModel's query, which performSearch updates on every text change.
     */
    override fun getQuery(): String = viewModel.queryStateFlow.value

    /**
     * Drops the keyboard and input focus by moving focus to the collapsing toolbar; tab selection
     * calls this before switching pages.
     */
    override fun showEmptyState() {
        hideKeyboard(binding.edReal)
        binding.edReal.clearFocus()
        binding.collapsingToolbar.requestFocus()
    }

    override fun hideLoading() {
        // Opens the keyboard on the search field. post defers showKeyboard to a later message on
        // the main thread, after the current view setup has finished.
        if (isFragmentReady()) {
            // Показываем клавиатуру с небольшой задержкой
            val input = binding.edReal
            input.post { showKeyboard(input) }
        }
    }

    fun hideKeyboard() {
        if (isFragmentReady()) {
            hideKeyboard(binding.edReal)
        }
    }

    override fun refresh() {
        // Expands the app bar with animation, then passes the refresh on to the selected tab's
        // fragment. That only happens when the adapter is a TabFragmentAdapter and the fragment is
        // Refreshable; otherwise only the app bar changes.
        if (isFragmentReady()) {
            binding.appbar.setExpanded(true, true)
            val adapter: PagerAdapter? = binding.viewPager.adapter
            val tabAdapter = adapter as? TabFragmentAdapter
            val fragment: Fragment? = tabAdapter?.getFragment(currentTabPosition)
            (fragment as? Refreshable)?.refresh()
        }
    }

    override val router: Router
        get() = getGlobalRouter()

    override fun setProgressVisible(isVisible: Boolean) {
        // A request is applied only when it agrees with the visible page's isSearchActive, or with
        // the stored filtersVisible when no page is ready. Example: the page reports true and a
        // caller asks for false, so nothing changes; a request for true shows the bar and stores
        // true. INVISIBLE keeps the bar's space in the layout.
        val isCurrentSearchActive = currentPage?.isSearchActive() ?: viewModel.filtersVisible
        if (isCurrentSearchActive == isVisible) {
            binding.pbByTyping.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            viewModel.filtersVisible = isVisible
        }
    }

    /**
     * Runs on each text change and on the keyboard search action. The ViewModel is updated first
     * so that getQuery returns the new text. Then the adapter records it as the last query, and
     * then the visible page, if there is one, is told to search.
     */
    private fun performSearch(query: String, forceSearch: Boolean) {
        when (searchType) {
            SearchType.SEARCH -> {}
            SearchType.PROFILE_MOVIES -> {}
            // For USER_COLLECTIONS a search-started event is logged on every call, and that
            // includes each keystroke.
            SearchType.USER_COLLECTIONS -> {
                analytics.logSearchStarted()
            }
            SearchType.RELEASED_MOVIES -> {}
        }

        viewModel.onQueryChanged(query)
        searchPageAdapter.setLastQuery(query)
        currentPage?.onSearch(query, forceSearch)
    }

    private fun showKeyboard(editText: EditText) {
        // showSoftInput needs the field to have focus first. With SHOW_IMPLICIT the input method
        // may choose not to open, and nothing happens when the fragment has no activity.
        editText.requestFocus()
        activity?.let { context ->
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun applyWindowInsets() {
        // Only SEARCH and PROFILE_MOVIES apply insets to the app bar; the coordinator gets its
        // insets for every type.
        when (searchType) {
            SearchType.SEARCH,
            SearchType.PROFILE_MOVIES -> {
                binding.appbar.applyInsetter {
                    type(false, false, true, false, false, true) {
                        padding(false, true)
                    }
                }
            }

            SearchType.USER_COLLECTIONS,
            SearchType.RELEASED_MOVIES -> {

            }
        }
        binding.coordinator.applyInsetter {
            type(false, true, true, false, false, true) {
                padding(false, false, false, false, true)
            }
        }
    }

    private fun trackTabAnalytics(position: Int) {
        // Logs a screen view named by type and tab. SEARCH knows positions 0 to 2 and
        // PROFILE_MOVIES knows 0 and 1; any other position or type logs nothing.
        when (searchType) {
            SearchType.SEARCH -> {
                when (position) {
                    0 -> analytics.openScreen("search", "search_tv_shows")

                    1 -> analytics.openScreen("search", "search_movies")

                    2 -> analytics.openScreen("search", "search_users")
                }
            }

            SearchType.PROFILE_MOVIES -> {
                when (position) {
                    0 -> analytics.openScreen("screen_profile_movies", "screen_profile_movies_tab_watched")

                    1 -> analytics.openScreen("screen_profile_movies", "screen_profile_movies_tab_later")

                }
            }

            SearchType.USER_COLLECTIONS -> {

            }

            SearchType.RELEASED_MOVIES -> {

            }
        }
    }

    private fun configureToolbar() {
        // Each branch changes only the input's start margin, because updateMarginsRelative keeps
        // the margins it is not given. Example: SEARCH passes 8 dp, which is converted and floored
        // to pixels; the other three types pass 16 dp.
        when (searchType) {
            SearchType.SEARCH -> {
                // для поиска
                val inputLp = binding.edReal.layoutParams as ViewGroup.MarginLayoutParams

                inputLp.updateMarginsRelative(dpToPxFloor(defaultPadding))
                binding.tvTitle.visibility = View.GONE
                binding.btnBack.visibility = View.VISIBLE
                binding.containerToolbar.visibility = View.GONE
            }

            SearchType.PROFILE_MOVIES -> {
                // для профилей
                val inputLp = binding.edReal.layoutParams as ViewGroup.MarginLayoutParams

                inputLp.updateMarginsRelative(dpToPxFloor(defaultPadding * 2))

                binding.btnBack.visibility = View.GONE
                // A null or blank userLogin means the current user's own profile, so the title
                // shows the login stored in preferences.
                val userLoginOrMain = if (userLogin.isNullOrBlank()) {
                    preferences.login
                } else {
                    userLogin
                }
                binding.tvTitle.text = userLoginOrMain
                binding.containerToolbar.visibility = View.VISIBLE
            }

            SearchType.USER_COLLECTIONS -> {
                // для коллекций
                val inputLp = binding.edReal.layoutParams as ViewGroup.MarginLayoutParams

                inputLp.updateMarginsRelative(dpToPxFloor(defaultPadding * 2))

                binding.btnBack.visibility = View.GONE
                binding.containerToolbar.visibility = View.GONE
            }

            SearchType.RELEASED_MOVIES -> {
                val inputLp = binding.edReal.layoutParams as ViewGroup.MarginLayoutParams

                inputLp.updateMarginsRelative(dpToPxFloor(defaultPadding * 2))

                binding.btnBack.visibility = View.GONE
                binding.containerToolbar.visibility = View.GONE
            }
        }
    }

    /**
     * Worked out on every read, and needs an attached context because of requireContext;
     * setupViewPager reads it once.
     */
    private val tabTitles: List<String>
        get() = when (searchType) {
            SearchType.SEARCH -> {
                requireContext().resources.getStringArray(R.array.search_toolbar_pages).asList()
            }

            SearchType.PROFILE_MOVIES -> {
                // Uses own-profile titles when preferences accept userLogin and other-user titles
                // otherwise. Each set has a female variant chosen by userGender; every other
                // gender uses the default set.
                val resId = if (preferences.isLoginValid(userLogin)) {
                    if (userGender == UserGender.FEMALE) {
                        R.array.search_profile_movies_pages_me_tab_female
                    } else {
                        R.array.search_profile_movies_pages_me_tab
                    }
                } else {
                    if (userGender == UserGender.FEMALE) {
                        R.array.search_profile_movies_pages_user_tab_female
                    } else {
                        R.array.search_profile_movies_pages_user_tab
                    }
                }
                requireContext().resources.getStringArray(resId).asList()
            }

            SearchType.USER_COLLECTIONS -> {
                // Collections and released movies have one title each; setupViewPager hides their
                // tab strip.
                listOf(getString(R.string.screen_user_collection_title))
            }

            SearchType.RELEASED_MOVIES -> {
                listOf(
                    if (userGender == UserGender.FEMALE) {
                        getString(R.string.screen_movies_released_new_female)
                    } else {
                        getString(R.string.screen_movies_released_new)
                    }
                )
            }
        }

    private fun setupViewPager() {
        // Built from the ViewModel's values, not the fields set in onCreate, so after recreation
        // the pages start from the ViewModel's type, query and filter; only tabTitles and the
        // starting tab come from the fields.
        searchPageAdapter = SearchPagerAdapter(
            childFragmentManager,
            viewModel.searchType,
            viewModel.userLogin,
            tabTitles,
            viewModel.queryStateFlow.value,
            initialTabPosition,
            viewModel.appliedFilter,
            viewModel.filtersRepositoryId,
        )
        binding.viewPager.adapter = searchPageAdapter
        binding.viewPager.overScrollMode = getSpanCount()
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        binding.viewPager.offscreenPageLimit = 3

        when (searchType) {
            SearchType.SEARCH,
            SearchType.PROFILE_MOVIES -> {
                binding.containerTabLayout.visibility = View.VISIBLE
            }

            SearchType.USER_COLLECTIONS,
            SearchType.RELEASED_MOVIES -> {
                binding.containerTabLayout.visibility = View.GONE
            }
        }

        // setupWithViewPager links the tab titles and selection to the adapter; the listener is
        // added after it.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // On every tab change the keyboard is hidden, the tab is logged, the ViewModel
                // stores the new position, and the newly selected page gets the current query.
                showEmptyState()
                val position = tab.position
                trackTab(position)
                viewModelOf().setTabPosition(position)
                refreshSearchPage()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Moves to the starting tab without animation; when that is not tab 0, the selection
        // change also runs the listener above.
        binding.viewPager.setCurrentItem(initialTabPosition, false)
    }

    private fun setupListeners() {
        // Both the back button and clearButton leave the screen through the router.
        binding.btnBack.setOnClickListener { router.exit() }
        binding.clearButton.setOnClickListener { router.exit() }

        // Настройка кнопки очистки текста
        binding.edReal.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // filterButton is shown only while the field has text; its click handler clears
                // the field.
                bindingOf().filterButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                // Searches on every change without forcing, including changes made in code such as
                // setText and clear.
                performSearch(s.toString(), forceSearch = false)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Обработка нажатия кнопки поиска на клавиатуре
        binding.edReal.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the search key is handled: it closes the keyboard and searches the same
                // text again. Returning true consumes the action; any other action returns false
                // and gets the default handling.
                hideKeyboard()
                performSearch(v.text.toString(), forceSearch = false)
                return@setOnEditorActionListener true
            }
            false
        }

        binding.filterButton.setOnClickListener {
            // Clearing fires the TextWatcher, which hides this button and runs performSearch with
            // an empty query; focus and the keyboard then come back.
            binding.edReal.text?.clear()
            binding.edReal.requestFocus()
            activity?.showSoftKeyboard(binding.edReal)
        }

        binding.btnOpenFilters.setOnClickListener {
            // When the ViewModel has no current section, the click does nothing.
            val sectionType: ContentListType = viewModel.currentSection ?: return@setOnClickListener
            analytics.logSectionOpened(sectionType)
            when(sectionType) {
                ContentListType.SHOWS_SEARCH -> {}
                ContentListType.ACTORS_SEARCH -> {}
                ContentListType.MOVIES_SEARCH -> {}
                ContentListType.MY_PROFILE_UNWATCHED_MOVIES -> {}
                ContentListType.MY_PROFILE_WATCHED_MOVIES -> {}
                ContentListType.PROFILE_UNWATCHED_MOVIES -> {}
                ContentListType.PROFILE_WATCHED_MOVIES -> {}
                ContentListType.PROFILE_SHOWS -> {}
                ContentListType.MY_PROFILE_SHOWS -> {}
                // Only collections log an extra options-opened event; every other section gets
                // only the section-opened event above.
                ContentListType.USER_COLLECTIONS -> { analytics.logOptionsOpened() }
                ContentListType.UNWATCHED -> {}
                ContentListType.RELEASED_MOVIES -> {}

            }
            hideKeyboard()
            // The filters screen gets this screen's name, the section and the ViewModel's
            // filtersRepositoryId, which is the same id the pager adapter was built with.
            router.navigateTo(Screens.filtersScreen(analytics, screenName, sectionType, viewModel.filtersRepositoryId))
        }
    }

    private fun onFilterCountChanged(count: Int?) {
        updateFilterCount(count)
    }

    private fun onFilterVisibilityChanged(isVisible: Boolean) {
        setFilterButtonVisible(isVisible)
    }

    private fun updateFilterCount(count: Int?) {
        // A null count is treated as 0. Example: 3 shows "3" in the badge, makes the filters
        // button visible and uses the main color. 0 hides the badge and uses the toolbar icon
        // color, but leaves the button's visibility to filtersButtonAvailable.
        val count = count ?: 0
        if (count > 0) {
            setActiveFiltersVisible(true)
            setFilterButtonVisible(true)
            setFilterIconColor(R.color.color_main)
        } else {
            setActiveFiltersVisible(false)
            setFilterIconColor(R.color.color_toolbar_icon)
        }
        binding.tvActiveFiltersCount.text = count.toString()
    }

    private fun setActiveFiltersVisible(isVisible: Boolean) {
        binding.tvActiveFiltersCount.isVisible = isVisible
    }

    private fun setFilterButtonVisible(isVisible: Boolean) {
        binding.btnOpenFilters.isVisible = isVisible
    }

    private fun setFilterIconColor(color: Int) {
        // The resource id is turned into a color before it tints the icon.
        binding.btnOpenFilters.setColorFilter(getColorFromResource(color))
    }

    private fun refreshSearchPage() {
        updateSearchPage()
    }

    /**
     * Returns the selected page only when it is ready and is a SearchListener. Any exception,
     * including reading searchPageAdapter before setupViewPager assigns it, gives null instead of
     * being thrown.
     */
    private val currentPage: SearchListener?
        get() {
            return runCatching {
                val page = searchPageAdapter.getFragment(currentTabPosition)
                val field = if (page.isFragmentReady()) page else null
                val listener = field as? SearchListener
                listener?.isSearchActive()
                listener
            }.getOrNull()
        }

    private fun updateSearchPage() {
        val page = currentPage
        // setProgressVisible works out this same value, so the request always passes its check and
        // the bar follows the page, or the stored filtersVisible when no page is ready.
        val isCurrentSearchActive = page?.isSearchActive() ?: viewModel.filtersVisible
        setProgressVisible(isCurrentSearchActive)
        page?.onSearch(getQuery())
    }

    private fun trackTab(position: Int) {
        trackTabAnalytics(position)
    }

    /**
     * Falls back to 0 when the view is not ready, so before the view exists currentPage looks at
     * the first tab.
     */
    private val currentTabPosition: Int
        get() = if (isFragmentReady()) binding.tabLayout.selectedTabPosition else 0

    private fun bindingOf(): FragmentSearchBinding = binding
    private fun viewModelOf(): SearchViewModel = viewModel
}
