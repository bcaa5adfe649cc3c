/*
 * FirstLoad and ApplyLanguage ask for work. ApplySuccess and ApplyError follow a finished save,
 * and ApplyError carries its GenericError.
 */
package ui.language.sideeffect

import app.mvi.Action
import app.ui.model.LanguageItem
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Work LanguageReducer hands to LanguageViewModel.handleSideEffect.
 */
sealed interface LanguageSideEffect : Action {

    data object FirstLoad : LanguageSideEffect

    data class ApplyLanguage(val language: LanguageItem) : LanguageSideEffect

    data object ApplySuccess : LanguageSideEffect

    data class ApplyError(val error: GenericError) : LanguageSideEffect
}
