/*
 * Builds the tour steps for a show's detail list. Each of three tags maps to the first adapter
 * item of a matching class: a season check, an episode, or the watch-status controls.
 * ShowCaseScrollHelper scrolls to rows below the visible window and reads the holder only after
 * the scroll stops. Each step then highlights either the whole row or a child view inside it. A
 * registered listener is passed along so that it is told onFinished whenever such a scroll starts.
 */
package showcase3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tagging.MainSection
import app.tagging.Show
import app.tagging.ShowVisibilityTag
import app.ui.model.CheckAllSeasonItem
import app.ui.model.ContentProfileLogicItem
import app.ui.model.ShowEpisodeItem
import ru.drarerio.app.R
import app.diff.ListDelegationAdapter
import ru.drarerio.app.ui.showhost.show.ShowFragment
import showcase2.ShowCaseItem
import showcase2.ShowCaseSequence.SequenceListener

class ShowShowCase constructor(fragment: ShowFragment, showCaseTags: List<Show>, private val adapter: ListDelegationAdapter) : ShowCaseSequence(showCaseTags) {
    /**
     * Set by addListener; while it is null, the scrolling steps make no onFinished call.
     */
    private var listener: SequenceListener? = null
    /**
     * Items are read from the adapter given to the constructor, and positions found there are used
     * as positions in this list.
     */
    private val recyclerView: RecyclerView = fragment.requireActivity().findViewById(R.id.scroll_view)
    private val layoutManager = recyclerView.layoutManager as LinearLayoutManager

    override fun findItem(tag: Show, callback: (ShowCaseItem?) -> Unit) {
        when(tag) {
            ShowVisibilityTag.TAG_CHECK_SEASON_CONTAINER -> showCheckSeason(callback)
            ShowVisibilityTag.TAG_EPISODE_CONTAINER -> showEpisodes(callback)
            ShowVisibilityTag.TAG_WATCH_STATUSES_SPINNER -> showWatchStatuses(callback)
        }
    }

    private fun showCheckSeason(callback: (ShowCaseItem?) -> Unit) {
        ShowCaseScrollHelper.scrollToFirstMatch(
            adapter,
            layoutManager,
            recyclerView,
            listener,
            CheckAllSeasonItem::class
        ) { viewHolder: RecyclerView.ViewHolder? ->
            if (viewHolder == null) {
                // A null holder, whether from no matching item or from no bound row after
                // scrolling, is passed on unchanged.
                callback(null)
            } else {
                // Highlights the seasons container inside the row rather than the whole row.
                callback(
                    ShowCaseItem(
                        ShowVisibilityTag.TAG_CHECK_SEASON_CONTAINER,
                        viewHolder.itemView.findViewById(R.id.seasons_container),
                        R.string.title_showcase_tvshow_show_all_episodes,
                        R.string.message_showcase_tvshow_show_all_episodes,
                        isLastStep()
                    )
                )
            }
        }
    }

    private fun showEpisodes(callback: (ShowCaseItem?) -> Unit) {
        ShowCaseScrollHelper.scrollToFirstMatch(
            adapter,
            layoutManager,
            recyclerView,
            listener,
            ShowEpisodeItem::class
        ) { viewHolder: RecyclerView.ViewHolder? ->
            if (viewHolder == null) {
                callback(null)
            } else {
                // The whole episode row is highlighted here.
                callback(
                    ShowCaseItem(
                        ShowVisibilityTag.TAG_EPISODE_CONTAINER,
                        viewHolder.itemView,
                        R.string.title_showcase_tvshow_episode_cycle,
                        R.string.message_showcase_tvshow_episode_cycle,
                        isLastStep()
                    )
                )
            }
        }
    }

    private fun showWatchStatuses(callback: (ShowCaseItem?) -> Unit) {
        ShowCaseScrollHelper.scrollToFirstMatch(
            adapter,
            layoutManager,
            recyclerView,
            listener,
            ContentProfileLogicItem::class
        ) { viewHolder: RecyclerView.ViewHolder? ->
            if (viewHolder == null) {
                callback(null)
            } else {
                // Targets the watch-status spinner inside the row, so the row layout must contain
                // that view.
                callback(
                    ShowCaseItem(
                        ShowVisibilityTag.TAG_WATCH_STATUSES_SPINNER,
                        viewHolder.itemView.findViewById(R.id.watch_statuses_spinner),
                        R.string.title_showcase_tvshow_mark_statuses,
                        R.string.message_showcase_tvshow_mark_statuses,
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
        return MainSection.TV_SHOW
    }
}
