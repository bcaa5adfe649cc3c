/*
 * A snapshot of a user's settings for display: visibilities, language choices, title and
 * watch-list display flags, and the server-side sorting of unwatched shows.
 */
package app.ui.model

import app.model.ContentLanguage
import app.model.Language
import app.model.UnwatchedShowsSorting
import app.model.UserGender
import app.model.Visibility

/**
 * Country and email are nullable, so screens built from this must handle them being absent.
 */
data class UiSettings(
    val gender: UserGender,
    val proStatusVisibility: Visibility,
    val profileVisibility: Visibility,
    val socialMediaVisibility: Visibility,
    val achievementsVisibility: Visibility,
    val language: Language,
    val commentsLanguage: ContentLanguage,
    val country: Country?,
    val email: String?,
    val displayOnlyOriginalTitles: Boolean,
    val onlyDeadShowsMoveToWatchedAll: Boolean,
    val displaySpecialsAsUnwatched: Boolean,
    val notAiredEpisodesAsUnwatched: Boolean,
    val showNewShows: Boolean,
    val unwatchedShowsServerSorting: UnwatchedShowsSorting
) : UiItem
