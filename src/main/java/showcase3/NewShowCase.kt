/*
 * Offers a one-step tour for the new-content screen. The search-view tag is answered with the
 * categories search view from the fragment's layout, flagged as the last step; any other tag is
 * ignored.
 */
package showcase3

import app.tagging.MainSection
import app.tagging.NewSearchViewTag
import app.tagging.Show
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.navnew.NewFragment
import showcase2.ShowCaseItem

class NewShowCase constructor(showCaseTags: List<Show>, private val fragment: NewFragment) :
  ShowCaseSequence(showCaseTags) {
  override fun findItem(tag: Show, callback: (ShowCaseItem?) -> Unit) {
    if(tag == NewSearchViewTag.NEW_SEARCH_VIEW) {
      showSearchView(callback)
    }
  }

  private fun showSearchView(callback: (ShowCaseItem?) -> Unit) {
    // The view is looked up when the step is requested, so the fragment view must exist by then.
    callback(ShowCaseItem(
      NewSearchViewTag.NEW_SEARCH_VIEW,
      fragment.requireView().findViewById(R.id.categories_search_view),
      R.string.title_showcase_new_search,
      R.string.message_showcase_new_search,
      true
    ))
  }

  override fun getSequenceId(): MainSection {
    return MainSection.NEW
  }
}
