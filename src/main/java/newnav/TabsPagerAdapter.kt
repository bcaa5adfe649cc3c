/*
 * Supplies the New section pager with a fresh fragment for each of five fixed tab positions,
 * taking page count and titles from the given title list.
 */
package newnav

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.diff.TabFragmentAdapter
import ru.drarerio.app.ui.navigation.navnew.friendsfeed.FriendsFeedFragment
import ru.drarerio.app.ui.navigation.navnew.mainnew.MainNewFragment
import ru.drarerio.app.ui.navigation.navnew.newcomments.NewCommentsEmbeddedFragment
import ru.drarerio.app.ui.newtitles.NewTitlesFragment
import ru.drarerio.app.ui.trends.TrendsFragment

class TabsPagerAdapter(fm: FragmentManager, private val tabTitles: List<String>) : TabFragmentAdapter(fm) {

    /**
     * Position order is fixed at 0 to 4, so tabTitles must list titles in this same order and hold
     * at most five entries, or getItem throws for positions five and above.
     */
    override fun getItem(tabPosition: Int): Fragment {
        return when (tabPosition) {
            0 -> MainNewFragment()
            1 -> FriendsFeedFragment()
            2 -> NewCommentsEmbeddedFragment()
            3 -> TrendsFragment()
            4 -> NewTitlesFragment()
            else -> throw IllegalArgumentException("Wrong item position")
        }
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    /**
     * Indexes the list directly, so a position outside 0 until tabTitles.size throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

}
