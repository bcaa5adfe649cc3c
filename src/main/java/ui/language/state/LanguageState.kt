package ui.language.state

import app.mvi.UiState
import app.ui.model.LanguageItem

/**
 * What LanguageFragment shows: a progress while the list loads, then the list, kept while the
 * chosen language is being saved.
 */
sealed interface LanguageState : UiState {

    data object Loading : LanguageState

    data class Idle(val items: List<LanguageItem>) : LanguageState

    data class Applying(val items: List<LanguageItem>) : LanguageState
}
