/*
 * Starts the show-information showcase: when invoked on a ready fragment, it gathers the Y()
 * result, the adapter, the analytics tracker and the user profile, then builds and starts a
 * ShowCaseManager with them and the shows.
 */
package ru.drarerio.app.ui.showhost.show

import app.tagging.Show
import app.ui.fragment.isFragmentReady
import showcase2.ShowCaseManager
import showcase3.ShowShowCase
import java.lang.ref.WeakReference

internal class ShowInformationTask(private val fragment: ru.drarerio.app.ui.showhost.show.ShowFragment, private val items: List<Show>) :
    () -> Unit {
    fun execute() {
        // If isFragmentReady is false the call does nothing and no showcase is built.
        if (fragment.isFragmentReady) {
            val activity = fragment.Y()
            // Only a weak reference reaches the manager, so the showcase does not by itself keep
            // the Y() result alive.
            val activityRef = WeakReference(activity)
            val showInformationAdapter = fragment.showInformationAdapter
            val showShowCase = ShowShowCase(fragment, items, showInformationAdapter)
            val analyticsTracker = fragment.analyticsTracker
            val userProfile = fragment.userProfile

            ShowCaseManager.Builder(
                activityRef,
                showShowCase,
                analyticsTracker,
                userProfile
            ).build().start()
        }
    }

    override fun invoke() {
        execute()
    }
}
