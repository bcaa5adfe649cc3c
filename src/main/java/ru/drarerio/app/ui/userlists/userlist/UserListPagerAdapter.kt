/*
 * Feeds a FragmentPagerAdapter with one UserListItemsFragment per tab page, built from the login,
 * the list id and the page's tab. instantiateItem records in statuses which tab each fragment tag
 * belongs to. After setItems calls notifyDataSetChanged, getItemPosition uses that record to keep,
 * move or drop the existing fragments.
 */
package ru.drarerio.app.ui.userlists.userlist

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import ru.drarerio.app.ui.userlists.itemslist.UserListItemsFragment

class UserListPagerAdapter(
    fm: FragmentManager,
    private val login: String?,
    private val listId: Int,
    private val getTitle: (UserListFragment.Page) -> String
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val items = MutableStateFlow(emptyList<UserListFragment.Page>())
    private val statuses = MutableStateFlow(emptyMap<String, UserListState.Data.Tab>())

    override fun getCount(): Int = items.value.size

    override fun getPageTitle(position: Int): CharSequence = getTitle(items.value[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val result = super.instantiateItem(container, position)
        (result as? Fragment)?.let { fragment ->
            fragment.tag?.let { tag ->
                val tab = items.value[position].tab
                statuses.update { it + (tag to tab) }
            }
        }
        return result
    }

    override fun getItem(position: Int): Fragment =
        UserListItemsFragment.factory(login, listId, items.value[position].tab.toListType())

    /**
     * Ids come from the tab's ordinal, so a reordered page keeps its own fragment instead of
     * reusing whichever one sat at that position.
     */
    override fun getItemId(position: Int): Long = items.value[position].tab.ordinal.toLong()

    /**
     * Example: when pages [A, B] become [B, A], B's fragment reports position 0. A tab gone from
     * items, or an unrecorded tag, gives POSITION_NONE, so the pager removes that fragment.
     */
    override fun getItemPosition(`object`: Any) =
        statuses.value[(`object` as Fragment).tag]?.let { s ->
            items.value.indexOfFirst { it.tab.ordinal == s.ordinal }.takeIf { it != -1 }
        } ?: POSITION_NONE

    fun setItems(list: List<UserListFragment.Page>) {
        if (items.getAndUpdate { list } != list) {
            notifyDataSetChanged()
        }
    }
}
