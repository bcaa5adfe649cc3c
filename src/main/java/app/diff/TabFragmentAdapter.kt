/*
 * Pages fragments in a ViewPager and records the fragment tag of each position as it is
 * instantiated, so getFragment can find the live fragment later through the FragmentManager.
 */
package app.diff

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

@Suppress("DEPRECATION")
abstract class TabFragmentAdapter(
    private val fragmentManager: FragmentManager,
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentTags: HashMap<Int, String?> = HashMap()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // The tag is recorded on every call because the parent may return an existing fragment
        // found by its tag instead of creating a new one.
        fragmentTags[position] = fragment.tag
        return fragment
    }

    fun getFragment(position: Int): Fragment? {
        // A position that was never instantiated has no recorded tag, so the lookup is made with
        // null.
        return fragmentManager.findFragmentByTag(fragmentTags[position])
    }
}
