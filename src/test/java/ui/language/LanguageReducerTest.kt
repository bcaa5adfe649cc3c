/*
 * Drives LanguageReducer through its actions, passing each returned state into the next call and
 * collecting the side effects. The first test follows load, select and apply from Loading. The
 * second starts from Applying and feeds back a save error.
 */
package ui.language

import app.model.ContentLanguage2
import app.ui.model.LanguageItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.drarerio.app.data.network.models.error.DrareRioError
import ui.language.action.LanguageAction
import ui.language.reducer.LanguageReducer
import ui.language.sideeffect.LanguageSideEffect
import ui.language.state.LanguageState

class LanguageReducerTest {

    /**
     * Shared only by the calls of one test, since JUnit makes a new instance per test.
     */
    private val effects = mutableListOf<LanguageSideEffect>()

    private fun reduce(action: LanguageAction, state: LanguageState) = runBlocking {
        LanguageReducer.reduce(action, state, { effects += it }, {}, {})
    }

    /**
     * English starts selected, so choosing Russian has to move the selection.
     */
    private val items = listOf(
        LanguageItem(ContentLanguage2.ENGLISH, isSelected = true),
        LanguageItem(ContentLanguage2.RUSSIAN, isSelected = false),
    )

    @Test
    fun `the chosen language is the one applied`() {
        var state = reduce(LanguageAction.LanguagesLoaded(items), LanguageState.Loading)
        state = reduce(LanguageAction.LanguageSelected(items[1]), state)
        state = reduce(LanguageAction.ApplyClicked, state)
        // The applied item is Russian with isSelected now true. So LanguageSelected rewrote the
        // selection flags, and apply sends the selected item.
        assertEquals(
            LanguageSideEffect.ApplyLanguage(LanguageItem(ContentLanguage2.RUSSIAN, isSelected = true)),
            effects.single(),
        )
        assert(state is LanguageState.Applying)
    }

    @Test
    fun `a failed save returns to the list and reports the error`() {
        val applying = LanguageState.Applying(items)
        val state = reduce(LanguageAction.ApplyError(DrareRioError.UNAUTHORIZED), applying)
        // The list comes back with the same items, and the error is emitted once as a side effect.
        assertEquals(LanguageState.Idle(items), state)
        assertEquals(LanguageSideEffect.ApplyError(DrareRioError.UNAUTHORIZED), effects.single())
    }
}
