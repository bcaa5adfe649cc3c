/*
 * Calls ProfileRepository.getFriendsOrFollowers through a ProgramRun signed in as alice, which is
 * closed after each test. The list helper unwraps the Success and returns the rows, which are
 * UserListHeader and UserItem values. The test checks query filtering, the header on a non-empty
 * result, and reading another user's followers by login.
 */
package app.profile

import app.env.ProfileRepository
import app.friends.FriendsListType
import app.result.Success
import app.ui.model.UserItem
import app.ui.model.UserListHeader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.drarerio.app.ProgramRun

/** ProfileRepositoryImpl.getFriendsOrFollowers: the query filters by login, and the header leads a non-empty list only. */
@RunWith(RobolectricTestRunner::class)
class FriendsOrFollowersTest {
    private val run = ProgramRun("alice", "password1").start()

    @After
    fun close() = run.close()

    /**
     * The fixed true and false arguments are the same for every call. The cast throws if the
     * result is not Success.
     */
    private fun list(type: FriendsListType, login: String?, query: String?) = runBlocking {
        (run.koin<ProfileRepository>().getFriendsOrFollowers(type, true, login, query, false) as Success).data
    }

    @Test
    fun queryAndHeader() {
        // The query "BO" still finds bob, so matching does not depend on case here. The header
        // comes first.
        val found = list(FriendsListType.FRIENDS, null, "BO")
        assertTrue("$found", found.first() is UserListHeader)
        assertEquals(listOf("bob"), found.filterIsInstance<UserItem>().map { it.user.login })

        // With no match the result is completely empty, with no header row.
        assertEquals(emptyList<Any>(), list(FriendsListType.FRIENDS, null, "zed"))
        // Another user's followers: bob is followed by alice only.
        assertEquals(listOf("alice"), list(FriendsListType.FOLLOWERS, "bob", null).filterIsInstance<UserItem>().map { it.user.login })
    }
}
