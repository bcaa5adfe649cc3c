/*
 * FirstLoad starts loading and LanguagesLoaded fills the list. LanguageSelected and ApplyClicked
 * are user input. Applied and ApplyError report the outcome of the save that ApplyClicked starts.
 */
package ui.language.action

import app.mvi.Intent2
import app.ui.model.LanguageItem
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Inputs to LanguageReducer, sent by LanguageViewModel.
 */
sealed interface LanguageAction : Intent2 {

    data object FirstLoad : LanguageAction

    data class LanguagesLoaded(val languages: List<LanguageItem>) : LanguageAction

    data class LanguageSelected(val language: LanguageItem) : LanguageAction

    data object ApplyClicked : LanguageAction

    data object Applied : LanguageAction

    data class ApplyError(val error: GenericError) : LanguageAction
}
