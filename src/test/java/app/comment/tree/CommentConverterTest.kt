/*
 * Passes convertComments lists built from one factory that varies only id and parent. It then
 * checks the order, tree levels, parent links, child flags and parent logins of the flattened
 * result.
 */
package app.comment.tree

import app.domain.models.User
import app.model.UserGender
import app.ui.model.UiComment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The comment threads: replies follow their parent, levels stop at 2 (deeper replies hang under
 * the level-1 comment), and replies to a comment not in the list are left out.
 */
@RunWith(RobolectricTestRunner::class)
class CommentConverterTest {

    @After
    fun stop() = stopKoin()

    /**
     * Only id, text and parentId vary between comments; user stays null unless a test copies a
     * user in.
     */
    private fun comment(id: Int, parentId: Int?) = UiComment(
        0, false, false, false, id, null, 101, null, null, null, "c$id", null, null, null, null,
        null, null, parentId, null, "", 0, false, false, false, false, false, false, false, false,
        0, 0, false, false, false, false, false, false, false, false, false, null, null, null,
        null, null, null, null, false, false, null, null,
    )

    @Test
    fun threadsAreFlattenedToThreeLevels() {
        val flat = convertComments(
            listOf(comment(1, null), comment(2, 1), comment(3, 2), comment(4, 3), comment(5, null), comment(6, 99))
        )
        // Comment 6 replies to 99, which is not in the list, so it is dropped. Comments 3 and 4
        // both end up at level 2.
        assertEquals(listOf(1, 2, 3, 4, 5), flat.map { it.id })
        assertEquals(listOf(0, 1, 2, 2, 0), flat.map { it.treeLevel })
        val deep = flat.first { it.id == 4 }
        // Comment 4 replies to 3, which is already at level 2, so it is hung under 2, the level-1
        // comment, and its root is 1.
        assertEquals(2, deep.parentIdDirect)
        assertEquals(1, deep.parentIdAtLevel0)
        // Comment 3 still counts as having children through 4. Comment 4 ends thread 1 and comment
        // 5 is a thread on its own, so each is the last at level 0.
        assertEquals(listOf(true, true, true, false, false), flat.map { it.hasChildComments })
        assertEquals(listOf(false, false, false, true, true), flat.map { it.isLastChildAtLevel0 })
    }

    @Test
    fun aReplyNamesItsParentsAuthor() {
        fun by(login: String, c: UiComment) = c.copy(user = User(login, null, 0, UserGender.MALE, false, false))
        val flat = convertComments(listOf(by("ann", comment(1, null)), by("ben", comment(2, 1)), by("cat", comment(3, 2))))
        // Each reply carries the login of its direct parent's author; the top comment has none.
        assertEquals(listOf(null, "ann", "ben"), flat.map { it.parentLoginDirect })
    }

    @Test
    fun aReplyListedBeforeItsParentStaysWithIt() {
        // The parent is found whatever the input order, and the reply is placed after it.
        assertEquals(listOf(1, 2), convertComments(listOf(comment(2, 1), comment(1, null))).map { it.id })
    }
}
