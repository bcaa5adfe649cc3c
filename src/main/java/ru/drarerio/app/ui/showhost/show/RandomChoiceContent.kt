/*
 * Builds composable content for the random choice button, whose enabled flag is force-unwrapped
 * and so must be non-null when composed.
 */
package ru.drarerio.app.ui.showhost.show

import androidx.compose.runtime.Composable
import ru.drarerio.app.ui.composables.RandomChoice

// Контент для кнопки рандомного выбора
internal fun randomChoiceContent(enabled: Boolean?, fragment: ru.drarerio.app.ui.showhost.show.ShowFragment): @Composable () -> Unit = {
    RandomChoice(enabled!!, { requestRandomChoice(fragment) })
}

private fun requestRandomChoice(fragment: ru.drarerio.app.ui.showhost.show.ShowFragment) {
    // The view model is read on each click, not when the content is built.
    fragment.viewModel.onRandomChoiceButtonClick()
}
