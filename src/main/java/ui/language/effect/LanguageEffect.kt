package ui.language.effect

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * One-shot events LanguageFragment carries out.
 */
sealed interface LanguageEffect : UiEffect {

    /** The language was saved: the activity is recreated in it. */
    data object Done : LanguageEffect

    data class ShowError(val error: GenericError) : LanguageEffect
}
