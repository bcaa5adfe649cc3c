/*
 * Provides a one-step tour of the profile screen. For the comments-count tag, it highlights the
 * user info block found in the host activity rather than in the fragment's own view, and it ends
 * the tour there.
 */
package showcase3

import app.tagging.MainSection
import app.tagging.ProfileCommentsCountTag
import app.tagging.Show
import ru.drarerio.app.R
import ru.drarerio.app.ui.navigation.profile.ProfileFragment
import showcase2.ShowCaseItem

class ProfileShowCase constructor(showCaseTags: List<Show>, private val fragment: ProfileFragment): ShowCaseSequence(showCaseTags) {
    override fun findItem(tag: Show, callback: (ShowCaseItem?) -> Unit) {
        if(tag == ProfileCommentsCountTag.PROFILE_COMMENTS_COUNT) {
            showProfileComments(callback)
        }
    }

    private fun showProfileComments(callback: (ShowCaseItem?) -> Unit) {
        // requireActivity throws if the fragment is detached when this step is requested.
        callback(ShowCaseItem(
            ProfileCommentsCountTag.PROFILE_COMMENTS_COUNT,
            fragment.requireActivity().findViewById(R.id.user_info_meta),
            R.string.title_showcase_profile_comment,
            R.string.message_showcase_profile_comment,
            true
        ))
    }

    override fun getSequenceId(): MainSection {
        return MainSection.PROFILE
    }
}
