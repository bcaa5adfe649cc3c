package ru.drarerio.app.ui.navigation.navnew.newcomments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.asLiveData
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.navigation.navnew.NewFragment

class NewCommentsEmbeddedFragment : BaseNewCommentsFragment(BaseNewCommentsFragment.CommentsType.FOR_NEW_SCREEN_PAGER, BaseListFragment.ToolbarType.NONE, null) {

    override fun isStatusBarColorEnabled(): Boolean = false

    /**
     * Does nothing when the parent fragment is not a NewFragment.
     */
    private fun updateBadge(count: Int) {
        (parentFragment as? NewFragment)?.updateCommentsBadge(count)
    }

    private fun observeBadgeCount() {
        val liveData = viewModel.getCommentsCount().asLiveData()
        // Bound to the view lifecycle, so badge updates stop once the view is destroyed.
        liveData.observe(viewLifecycleOwner) { onBadgeCountChanged(it) }
    }

    /**
     * A null count clears the badge to 0. NewCommentsViewModel has no call that marks the count
     * as shown (no repository offers one), so the fragment only updates the badge.
     */
    private fun onBadgeCountChanged(count: Int?) {
        updateBadge(count ?: 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeBadgeCount()
    }
}
