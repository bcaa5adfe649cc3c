/*
 * Turns each LanguageAction into the next LanguageState and hands work to the view model as
 * LanguageSideEffects. FirstLoad asks for the list, ApplyClicked asks to save the selected item,
 * and Applied or ApplyError report the outcome. The state moves Loading → Idle → Applying → Idle,
 * and a list arriving during Applying is ignored.
 */
package ui.language.reducer

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer
import ui.language.action.LanguageAction
import ui.language.effect.LanguageEffect
import ui.language.sideeffect.LanguageSideEffect
import ui.language.state.LanguageState

/**
 * Selection and apply are accepted only while the list is idle, so nothing changes while a save
 * is running.
 */
object LanguageReducer : Reducer<LanguageAction, LanguageState, LanguageEffect, LanguageSideEffect> {

    override suspend fun reduce(
        action: LanguageAction,
        state: LanguageState,
        sideEffectListener: (LanguageSideEffect) -> Unit,
        eventListener: (LanguageEffect) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit,
    ): LanguageState = when (action) {
        // FirstLoad enters Loading from any state, including Applying.
        LanguageAction.FirstLoad -> {
            sideEffectListener(LanguageSideEffect.FirstLoad)
            LanguageState.Loading
        }

        is LanguageAction.LanguagesLoaded -> when (state) {
            is LanguageState.Applying -> state
            else -> LanguageState.Idle(action.languages)
        }

        is LanguageAction.LanguageSelected -> when (state) {
            is LanguageState.Idle -> LanguageState.Idle(
                state.items.map { it.copy(isSelected = it.language == action.language.language) }
            )
            else -> state
        }

        LanguageAction.ApplyClicked -> when (state) {
            is LanguageState.Idle -> {
                // The first selected item is the one saved. LanguageSelected marks items by
                // matching their language field.
                val selected = state.items.firstOrNull { it.isSelected }
                // With nothing selected, apply leaves the state as it is and requests no save.
                if (selected != null) {
                    sideEffectListener(LanguageSideEffect.ApplyLanguage(selected))
                    LanguageState.Applying(state.items)
                } else {
                    state
                }
            }
            else -> state
        }

        // Applied outside Applying is dropped, so a late result neither changes the list nor
        // requests ApplySuccess.
        LanguageAction.Applied -> when (state) {
            is LanguageState.Applying -> {
                sideEffectListener(LanguageSideEffect.ApplySuccess)
                LanguageState.Idle(state.items)
            }
            else -> state
        }

        is LanguageAction.ApplyError -> {
            // Unlike Applied, the error side effect is sent in any state. Only Applying falls back
            // to Idle, keeping its items.
            sideEffectListener(LanguageSideEffect.ApplyError(action.error))
            when (state) {
                is LanguageState.Applying -> LanguageState.Idle(state.items)
                else -> state
            }
        }
    }
}
