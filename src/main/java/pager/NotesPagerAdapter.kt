package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.content.ContentKind
import ru.drarerio.app.ui.navigation.notes.base.NotesPageFragment

/**
 * The pages of the notes screen, one per title of R.array.notes_tabs: episodes first, then shows
 * and movies. Only the current page reaches RESUMED.
 */
@Suppress("DEPRECATION")
internal class NotesPagerAdapter(
    private val titles: Array<String>,
    fragmentManager: FragmentManager,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getItem(position: Int): Fragment =
        NotesPageFragment.newInstance(when (position) { 0 -> ContentKind.EPISODE; 1 -> ContentKind.SHOW; else -> ContentKind.MOVIE })
}
