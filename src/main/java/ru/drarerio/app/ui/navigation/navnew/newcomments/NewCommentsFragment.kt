/*
 * Standalone new-comments screen: INDIVIDUAL screen name, default toolbar with a title, and it
 * opts into status bar styling, top insets and scroll-to-top.
 */
package ru.drarerio.app.ui.navigation.navnew.newcomments

import ru.drarerio.app.ui.common.BaseListFragment

class NewCommentsFragment : BaseNewCommentsFragment(
    BaseNewCommentsFragment.CommentsType.INDIVIDUAL,
    BaseListFragment.ToolbarType.DEFAULT,
    2131952484
) {
    override fun isStatusBarStyleEnabled(): Boolean = true

    override fun shouldApplyTopInsets(): Boolean = true

    override fun shouldScrollToTop(): Boolean = true
}
