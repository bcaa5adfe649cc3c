/*
 * Runs once: on the first layout change of the view it is attached to, it detaches itself and
 * queues a ShowInformationTask for the fragment's rvInfo list.
 */
package ru.drarerio.app.ui.showhost.show

import android.view.View
import app.tagging.Show
import app.ui.fragment.runWhenReady

class RecyclerLayoutListener(
    private val fragment: ru.drarerio.app.ui.showhost.show.ShowFragment,
    private val items: List<Show>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first stops later layout passes from queuing the showcase again.
        v.removeOnLayoutChangeListener(this)
        // The queued task checks isFragmentReady again itself before it builds anything.
        runWhenReady(
            recyclerView = fragment.binding.rvInfo,
            animateOnly = true,
            action = ShowInformationTask(fragment, items)
        )
    }
}
