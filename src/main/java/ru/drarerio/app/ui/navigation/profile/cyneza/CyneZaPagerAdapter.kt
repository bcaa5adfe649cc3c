/*
 * Supplies the four host tabs, each a CyneZaFragment for one watch status and the given login. Tab
 * titles are computed once, at construction, from the profile ownership flag, gender and context.
 * The host selects the starting tab by index, so this adapter's position order defines which
 * status each index means.
 */
package ru.drarerio.app.ui.navigation.profile.cyneza

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.diff.TabFragmentAdapter
import app.model.ShowWatchStatus
import app.model.UserGender
import app.utils.buildOptionLabels

class CyneZaPagerAdapter(
  fm: FragmentManager,
  private val login: String?,
  isMyProfile: Boolean,
  private val gender: UserGender?,
  private val context: Context
) : TabFragmentAdapter(fm) {

  private val tabTitles = buildOptionLabels(isMyProfile, gender, context)

  override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

  /**
   * Fixed at 4 so that every position stays inside the range handled by toProfileWatchStatus,
   * which would otherwise throw.
   */
  override fun getCount(): Int = 4

  /**
   * Builds a fresh page for a position; for example, position 2 yields the DROPPED list for the
   * same login.
   */
  override fun getItem(position: Int): Fragment =
    CyneZaFragment.newInstance(position.toProfileWatchStatus(), login)

  /**
   * This order must match toTabIndex in CyneZaHostFragment. Any position outside 0..3
   * throws.
   */
  private fun Int.toProfileWatchStatus(): ShowWatchStatus = when (this) {
    0 -> ShowWatchStatus.WATCHING
    1 -> ShowWatchStatus.WILL
    2 -> ShowWatchStatus.DROPPED
    3 -> ShowWatchStatus.WATCHED
    else -> throw IllegalArgumentException("Unknown position")
  }
}
