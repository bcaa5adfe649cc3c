/*
 * Maps each search tab to the content list section that backs its results and to the page reported
 * for analytics. The section can depend on whether the searched profile belongs to the signed-in
 * user, but the analytics page never does.
 */
package search

import app.env.SearchFilterApi
import app.model.ContentListType

enum class SearchTab {
    SHOWS, MOVIES, ACTORS,
    PROFILE_WATCHED_MOVIES,
    PROFILE_UNWATCHED_MOVIES,
    USER_COLLECTIONS,
    RELEASED_MOVIES;

    fun toSection(
        isCurrentUser: Boolean,
    ): ContentListType {
        return when (this) {
            SearchTab.SHOWS -> ContentListType.SHOWS_SEARCH
            SearchTab.ACTORS -> ContentListType.ACTORS_SEARCH
            SearchTab.MOVIES -> ContentListType.MOVIES_SEARCH
            // Profile tabs split by ownership. With isCurrentUser true, PROFILE_WATCHED_MOVIES
            // becomes MY_PROFILE_WATCHED_MOVIES; otherwise it stays the plain PROFILE_ variant.
            SearchTab.PROFILE_WATCHED_MOVIES -> if(isCurrentUser) ContentListType.MY_PROFILE_WATCHED_MOVIES else ContentListType.PROFILE_WATCHED_MOVIES
            SearchTab.PROFILE_UNWATCHED_MOVIES -> if(isCurrentUser) ContentListType.MY_PROFILE_UNWATCHED_MOVIES else ContentListType.PROFILE_UNWATCHED_MOVIES
            SearchTab.USER_COLLECTIONS -> ContentListType.USER_COLLECTIONS
            SearchTab.RELEASED_MOVIES -> ContentListType.RELEASED_MOVIES
        }
    }

    fun toAnalyticsScreen(): SearchFilterApi.SearchPage {
        return when (this) {
            SearchTab.SHOWS -> SearchFilterApi.SearchPage.SHOWS_SEARCH
            SearchTab.MOVIES -> SearchFilterApi.SearchPage.MOVIES_SEARCH
            SearchTab.ACTORS -> SearchFilterApi.SearchPage.ACTORS_SEARCH
            // Both profile tabs, watched and unwatched, report the same analytics page.
            SearchTab.PROFILE_WATCHED_MOVIES, SearchTab.PROFILE_UNWATCHED_MOVIES -> SearchFilterApi.SearchPage.PROFILE_MOVIES_SEARCH
            SearchTab.USER_COLLECTIONS -> SearchFilterApi.SearchPage.USER_COLLECTIONS_SEARCH
            SearchTab.RELEASED_MOVIES -> SearchFilterApi.SearchPage.RELEASED_MOVIES_SEARCH
        }
    }
}
