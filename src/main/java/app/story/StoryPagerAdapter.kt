/*
 * Feeds a ViewPager2 with one StoryItemFragment per story element id, so the page count equals the
 * size of the id list. findPageFragment looks up a page that has already been created, through the
 * fragment manager.
 */
package app.story

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.drarerio.app.ui.navigation.navnew.story.item.StoryItemFragment

class StoryPagerAdapter(
    fragment: Fragment,
    private val storyElements: List<Int>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = storyElements.size

    override fun createFragment(position: Int): Fragment {
        val storyId = storyElements[position]
        return StoryItemFragment.newInstance(storyId)
    }

    /** Возвращает фрагмент страницы с заданным индексом. */
    fun findPageFragment(fragmentManager: FragmentManager, position: Int): Fragment? {
        // FragmentStateAdapter tags each page "f" plus its item id. By default the item id equals
        // the position, so page 2 is found under "f2".
        return fragmentManager.findFragmentByTag("f$position")
    }
}
