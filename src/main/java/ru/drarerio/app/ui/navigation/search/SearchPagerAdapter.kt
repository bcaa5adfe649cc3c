/*
 * Builds the pages of a tabbed search screen: the search type decides which tabs exist, and each
 * position maps to one fragment. Most pages come from SearchPageFragment.factory and share the
 * login, the last query and the filters repository identifier. The one exception is the fourth
 * SEARCH page, which is a UserSearchPageFragment. setLastQuery changes only the query handed to
 * pages created after the call; this class does not update pages it has already built. The page
 * count comes from tabTitles, so that list has to match the positions handled for the type.
 */
package ru.drarerio.app.ui.navigation.search

import app.diff.TabFragmentAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import searchfilter.SearchFilter
import search.SearchTab
import search.SearchType

class SearchPagerAdapter(fm: FragmentManager,
                         private val type: SearchType,
                         private val login: String?,
                         private val tabTitles: List<String>,
                         private var lastQuery: String,
                         private val initialTabPosition: Int,
                         private var filter: SearchFilter?,
                         private val filtersRepositoryIdentifier: String?) : TabFragmentAdapter(fm) {

  fun setLastQuery(lastQuery: String) {
    this.lastQuery = lastQuery
  }

  override fun getCount(): Int = tabTitles.size

  override fun getPageTitle(position: Int): CharSequence? = tabTitles[position]

  /**
   * Any position that has no case for the current type throws IllegalArgumentException.
   */
  override fun getItem(position: Int): Fragment {
    // On SEARCH, only one of the first two pages receives the filter: shows if the initial tab is
    // 0, movies otherwise. Example: initialTabPosition = 1 gives shows null and movies the filter.
    val initialAtZero = initialTabPosition == 0
    return when (type) {
      SearchType.SEARCH -> when (position) {
        0 -> SearchPageFragment.factory.create(
            SearchTab.SHOWS,
            login,
            lastQuery,
            filtersRepositoryIdentifier,
            if (initialAtZero) filter else null)
        1 -> SearchPageFragment.factory.create(
            SearchTab.MOVIES,
            login,
            lastQuery,
            filtersRepositoryIdentifier,
            if (!initialAtZero) filter else null)
        // Actors and every non-SEARCH page always start without a filter.
        2 -> SearchPageFragment.factory.create(
            SearchTab.ACTORS,
            login,
            lastQuery,
            filtersRepositoryIdentifier,
            null)
        3 -> UserSearchPageFragment()
        else -> throw IllegalArgumentException("Wrong item position")
      }
      SearchType.PROFILE_MOVIES -> when (position) {
        0 -> SearchPageFragment.factory.create(
            SearchTab.PROFILE_WATCHED_MOVIES,
            login,
            lastQuery,
            filtersRepositoryIdentifier,
            null)
        1 -> SearchPageFragment.factory.create(
            SearchTab.PROFILE_UNWATCHED_MOVIES,
            login,
            lastQuery,
            filtersRepositoryIdentifier,
            null)
        else -> throw IllegalArgumentException("Wrong item position")
      }
      SearchType.USER_COLLECTIONS -> when (position) {
        0 -> SearchPageFragment.factory.create(
            SearchTab.USER_COLLECTIONS,
            login,
            lastQuery,
            filtersRepositoryIdentifier,
            null)
        else -> throw IllegalArgumentException("Wrong item position")
      }
      SearchType.RELEASED_MOVIES -> when (position) {
        0 -> SearchPageFragment.factory.create(
            SearchTab.RELEASED_MOVIES,
            login,
            lastQuery,
            filtersRepositoryIdentifier,
            null)
        else -> throw IllegalArgumentException("Wrong item position")
      }
    }
  }
}
