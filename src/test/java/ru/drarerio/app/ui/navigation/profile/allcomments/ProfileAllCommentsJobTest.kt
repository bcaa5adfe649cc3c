/*
 * Opens the logged-in user's comment history on the episode tab and checks the comment texts of
 * every tab at once. texts gathers each page's list from the host's child fragments, keyed by the
 * comment kind stored in that page's arguments. A page that has not been created is simply missing
 * from the map.
 */
package ru.drarerio.app.ui.navigation.profile.allcomments

import app.analytics.DrareRioAnalytics
import app.diff.ListDelegationAdapter
import app.model.ContentType
import app.navigation.screens.Screens
import app.ui.model.ProfileCommentItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun
import ru.drarerio.app.databinding.BaseListFragmentBinding

/** U45: a profile's comment history, one tab a kind (episodes, movies, news). */
@RunWith(RobolectricTestRunner::class)
class ProfileAllCommentsJobTest {
    private lateinit var run: ProgramRun

    @After
    fun close() = run.close()

    @Test
    fun ownCommentsByKind() {
        run = ProgramRun("alice", "password1").start()
        // A null profile argument with EPISODE opens one's own comments on the episode tab.
        val host = run.open<ProfileAllCommentsHostFragment>(
            Screens.profileCommentsScreen(run.koin<DrareRioAnalytics>(), "test", null, ContentType.EPISODE)
        )
        // Texts are nullable because comment data may carry none; rows other than
        // ProfileCommentItem are left out.
        fun texts(): Map<String, List<String?>> = host.childFragmentManager.fragments.filterIsInstance<ProfileAllCommentsFragment>()
            .associate { page ->
                page.requireArguments().getString("arg_profile_comments_type")!! to
                    (BaseListFragmentBinding.bind(page.requireView()).rv.adapter as ListDelegationAdapter).currentList
                        .filterIsInstance<ProfileCommentItem>().map { it.data.text }
            }

        // The wait is not asserted; the asserts below report a timeout as a wrong list.
        run.idleUntil { texts()["EPISODE"].orEmpty().isNotEmpty() && texts()["MOVIE"].orEmpty().isNotEmpty() }
        assertEquals(listOf("The lighthouse scene was lovely."), texts()["EPISODE"])
        assertEquals(listOf("Beautiful film about family."), texts()["MOVIE"])
        // A missing NEWS page gives null here, which also fails, so the news page must be present
        // and empty.
        assertEquals(emptyList<String>(), texts()["NEWS"])
    }
}
