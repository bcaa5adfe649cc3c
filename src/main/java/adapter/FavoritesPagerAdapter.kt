/*
 * Supplies the two favorites tabs to the tab adapter, with a new fragment and a localized title
 * for each position.
 */
package adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.diff.TabFragmentAdapter
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.favorites.cyretro.CyreTroFragment
import ru.drarerio.app.ui.navigation.favorites.favoriteepisodes.FavoriteEpisodesFragment

/**
 * The two favorites tabs: favorite shows first, then favorite episodes.
 */
class FavoritesPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
) : TabFragmentAdapter(fragmentManager) {

    /**
     * Must match the positions handled below, because any other position throws
     * IllegalArgumentException in getItem and getPageTitle.
     */
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> CyreTroFragment()
        1 -> FavoriteEpisodesFragment()
        else -> throw IllegalArgumentException("Wrong item position")
    }

    /**
     * Titles come from string resources through the held context, in the same order as getItem.
     */
    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.shows)
        1 -> context.getString(R.string.episodes)
        else -> throw IllegalArgumentException("Wrong item position")
    }
}
