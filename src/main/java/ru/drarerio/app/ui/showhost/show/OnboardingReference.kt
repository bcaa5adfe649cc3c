/*
 * Adapts ShowFragment.displayOnboardingIfRequired to a callback taking an event that wraps a list
 * of shows, passing each event on to the fragment unchanged.
 */
package ru.drarerio.app.ui.showhost.show

import app.tagging.Show
import state.Event

// Справочный класс для отображения обучающего режима
internal class OnboardingReference(private val receiver: ShowFragment) :
    (Event<List<Show>>) -> Unit {
    override fun invoke(event: Event<List<Show>>) {
        displayOnboardingIfRequired(event)
    }
    fun displayOnboardingIfRequired(event: Event<List<Show>>) =
        receiver.displayOnboardingIfRequired(event)
}
