package ru.drarerio.app.ui.navigation.navnew.newcomments

import ru.drarerio.app.ui.common.BaseListFragment

/**
 * Standalone variant with the default toolbar, reported as "new_comments".
 */
class NewCommentsFragment : BaseNewCommentsFragment(
    BaseNewCommentsFragment.CommentsType.INDIVIDUAL,
    BaseListFragment.ToolbarType.DEFAULT,
    2131952484
) {
    override val isStatusBarStyleEnabled: Boolean
        get() = true

    override val shouldApplyTopInsets: Boolean
        get() = true

    override val shouldScrollToTop: Boolean
        get() = true
}
