/*
 * Drives the tour of the profile's tabbed content list by mapping each profile tag to one step. A
 * step points at the filter action, the whole screen, the tab strip, one of four tabs, or the
 * first content row. The base sequence serves one step per call, and each step asks isLastStep so
 * the final tag closes the tour. Tab steps look up the tab strip on every access and scroll it so
 * the targeted tab is visible. The row step scans the adapter and scrolls the list, and only the
 * finished-tab step notifies the registered listener.
 */
package showcase3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tagging.MainSection
import app.tagging.ProfileShowTag
import app.tagging.Show
import app.ui.model.ProfileShowItem
import app.utils.resolveThemeColor
import com.google.android.material.tabs.TabLayout
import ru.drarerio.app.R
import app.diff.ListDelegationAdapter
import ru.drarerio.app.ui.navigation.profile.cyneza.CyneZaHostFragment
import showcase2.ShowCaseItem
import showcase2.ShowCaseSequence.SequenceListener

class CyneZaShowCase constructor(showCaseTags: List<Show>, private val fragment: CyneZaHostFragment) : ShowCaseSequence(showCaseTags) {
    /**
     * Holds only the most recently registered listener; while it is null, the onFinished call is
     * skipped.
     */
    private var listener: SequenceListener? = null
    /**
     * Resolved once from the activity at construction, together with the adapter and layout
     * manager casts below, which throw if the list uses other types.
     */
    private val recyclerView: RecyclerView = fragment.requireActivity().findViewById(R.id.content_list)
    private val adapter = recyclerView.adapter as ListDelegationAdapter
    private val layoutManager = recyclerView.layoutManager as LinearLayoutManager

    override fun findItem(tag: Show, callback: (ShowCaseItem?) -> Unit) {
        when(tag) {
            ProfileShowTag.TAG_PROFILE_SHOW_SCREEN -> showScreen(callback)
            ProfileShowTag.TAG_PROFILE_SHOW_FILTER -> showFilter(callback)
            ProfileShowTag.TAG_PROFILE_SHOW_TABS -> showTabs(callback)
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_WATCHING -> showWatchingTab(callback)
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_LATER -> showLaterTab(callback)
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_FINISHED -> showFinishedTab(callback)
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_CANCELLED -> showCancelledTab(callback)
            ProfileShowTag.TAG_PROFILE_SHOW_ITEM_ALL -> showAllItem(callback)
        }
    }

    private fun showFilter(callback: (ShowCaseItem?) -> Unit) {
        callback(ShowCaseItem(
            ProfileShowTag.TAG_PROFILE_SHOW_FILTER,
            fragment.requireView().findViewById(R.id.action_filter),
            R.string.title_showcase_profileshow_filter,
            R.string.message_showcase_profileshow_filter,
            isLastStep()
        ))
    }

    private fun showScreen(callback: (ShowCaseItem?) -> Unit) {
        // Passes no anchor view, unlike every other step in this class.
        callback(ShowCaseItem(
            ProfileShowTag.TAG_PROFILE_SHOW_SCREEN,
            null,
            R.string.title_showcase_profileshow_screen,
            R.string.message_showcase_profileshow_screen,
            isLastStep()
        ))
    }

    private fun showTabs(callback: (ShowCaseItem?) -> Unit) {
        callback(ShowCaseItem(
            ProfileShowTag.TAG_PROFILE_SHOW_TABS,
            tabLayout,
            R.string.title_showcase_profileshow_tabs,
            R.string.message_showcase_profileshow_tabs,
            isLastStep()
        ))
    }

    private fun showWatchingTab(callback: (ShowCaseItem?) -> Unit) {
        // The !! throws if the strip has no tab at index 0; the four tab steps together assume
        // that tabs 0 to 3 exist.
        callback(ShowCaseItem(
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_WATCHING,
            tabLayout.getTabAt(0)!!.view,
            R.string.title_showcase_profileshow_tab_watching,
            R.string.message_showcase_profileshow_tab_watching,
            isLastStep()
        ))
    }

    private fun showLaterTab(callback: (ShowCaseItem?) -> Unit) {
        callback(ShowCaseItem(
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_LATER,
            tabLayout.getTabAt(1)!!.view,
            R.string.title_showcase_profileshow_tab_later,
            R.string.message_showcase_profileshow_tab_later,
            isLastStep()
        ))
    }

    private fun showFinishedTab(callback: (ShowCaseItem?) -> Unit) {
        // The local copy avoids repeating the view lookup for the width sum; the builder below
        // still reads the property again.
        val tabLayout = tabLayout
        // Scrolling by the combined width of the first two tabs brings the third into view; for
        // example, tabs 200 and 180 px wide give an offset of 380.
        val width = tabLayout.getTabAt(0)!!.view.width +
                tabLayout.getTabAt(1)!!.view.width
        // The listener hears onFinished before the scroll starts and before the step is delivered.
        listener?.onFinished()
        tabLayout.smoothScrollTo(width, 0)
        callback(ShowCaseItem(
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_FINISHED,
            this.tabLayout.getTabAt(2)!!.view,
            R.string.title_showcase_profileshow_tab_finished,
            R.string.message_showcase_profileshow_tab_finished,
            isLastStep(),
            300
        ))
    }

    private fun showCancelledTab(callback: (ShowCaseItem?) -> Unit) {
        val tabLayout = tabLayout
        val width = tabLayout.getTabAt(0)!!.view.width +
                tabLayout.getTabAt(1)!!.view.width +
                tabLayout.getTabAt(2)!!.view.width
        // Unlike the finished step, this jumps without animation, offsetting by the first three
        // tab widths so that the fourth tab shows.
        tabLayout.scrollTo(width, 0)
        callback(ShowCaseItem(
            ProfileShowTag.TAG_PROFILE_SHOW_TAB_CANCELLED,
            this.tabLayout.getTabAt(3)!!.view,
            R.string.title_showcase_profileshow_tab_cancelled,
            R.string.message_showcase_profileshow_tab_cancelled,
            isLastStep()
        ))
    }

    /**
     * Resolved through findViewById on every access, so it needs the fragment view to exist and
     * always reflects the current layout.
     */
    private val tabLayout: TabLayout
        get() = fragment.requireView().findViewById(R.id.tabs)

    private fun showAllItem(callback: (ShowCaseItem?) -> Unit) {
        // Passes no listener, so no onFinished call is made even when the list must scroll to
        // reach the first profile item.
        ShowCaseScrollHelper.scrollToFirstMatch(
            adapter,
            layoutManager,
            recyclerView,
            null,
            ProfileShowItem::class
        ) { viewHolder: RecyclerView.ViewHolder? ->
            if (viewHolder == null) {
                callback(null)
            } else {
                // Returns the tab strip to its start, undoing the offsets left by the finished and
                // cancelled steps.
                tabLayout.smoothScrollTo(0, 0)
                // Paints the row with the theme's window background colour, resolved from the
                // current context.
                viewHolder.itemView.setBackgroundColor(resolveThemeColor(fragment.requireContext(), android.R.attr.windowBackground))
                callback(
                    ShowCaseItem(
                        ProfileShowTag.TAG_PROFILE_SHOW_ITEM_ALL,
                        viewHolder.itemView,
                        R.string.title_showcase_profileshow_item_all,
                        R.string.message_showcase_profileshow_item_all,
                        isLastStep()
                    )
                )
            }
        }
    }

    override fun addListener(listener: SequenceListener) {
        this.listener = listener
    }

    override fun getSequenceId(): MainSection {
        return MainSection.PROFILE_SHOWS
    }
}
