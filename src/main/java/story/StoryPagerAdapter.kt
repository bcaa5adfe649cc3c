/*
 * Pages through stories by id and creates one FenriViaFragment for each entry in storiesIds.
 */
package story

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.drarerio.app.ui.navigation.navnew.story.items.FenriViaFragment

class StoryPagerAdapter(
    fragment: Fragment,
    private val storiesIds: List<Int>
) : FragmentStateAdapter(fragment) {

    /**
     * position indexes storiesIds directly, so it must stay below getItemCount.
     */
    override fun createFragment(position: Int) = FenriViaFragment.newInstance(storiesIds[position])

    override fun getItemCount() = storiesIds.size
}
