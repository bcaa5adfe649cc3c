/*
 * Contract for starting a search and asking whether a search is active.
 */
package ru.drarerio.app.ui.navigation.search

interface SearchListener {

  fun onSearch(query: String, force: Boolean = false)

  fun isSearchActive(): Boolean
}
