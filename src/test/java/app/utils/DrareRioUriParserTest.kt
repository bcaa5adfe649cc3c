/*
 * Calls the static methods of DrareRioUriParser on https URIs. The uri helper fixes the scheme and
 * host, so each case differs only in its path and fragment. The cases cover which hosts count, id
 * extraction with and without the /m prefix, comment fragments, and single-segment profile names
 * versus reserved sections.
 */
package app.utils

import android.net.Uri
import app.model.ContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** N3: which links the site's URI parser recognises, and the ids it reads from them. */
@RunWith(RobolectricTestRunner::class)
class DrareRioUriParserTest {
    /**
     * Koin is stopped after each test, so every test begins without the previous context.
     */
    @After
    fun stop() = stopKoin()

    /**
     * Builds an https URI on the main host from the given path and fragment.
     */
    private fun uri(path: String): Uri = Uri.parse("https://drarerio.me$path")

    @Test
    fun onlyTheSitesOwnHostsCount() {
        // A language subdomain counts as the site's host. Other subdomains and foreign hosts do
        // not.
        assertTrue(DrareRioUriParser.isDrareRioHost(Uri.parse("https://en.drarerio.me/pro")))
        assertFalse(DrareRioUriParser.isDrareRioHost(Uri.parse("https://shop.drarerio.me/pro")))
        assertFalse(DrareRioUriParser.isDrareRioHost(Uri.parse("https://example.org/pro")))
    }

    @Test
    fun contentLinksGiveTheirIdsWithOrWithoutTheMobilePrefix() {
        // The /m prefix is skipped, so "/view/12" and "/m/view/12" both give 12.
        assertEquals(12, DrareRioUriParser.getViewId(uri("/view/12")))
        assertEquals(12, DrareRioUriParser.getViewId(uri("/m/view/12")))
        // An episode path is not a view URL, even though it starts with /view. Its number is read
        // as the episode id instead.
        assertFalse(DrareRioUriParser.isViewUrl(uri("/view/episode/101")))
        assertEquals(101, DrareRioUriParser.getEpisodeId(uri("/view/episode/101")))
        assertTrue(DrareRioUriParser.isMovieUrl(uri("/m/movie/2")))
        assertEquals(2, DrareRioUriParser.getMovieId(uri("/m/movie/2")))
        assertEquals(7, DrareRioUriParser.getNewsId(uri("/news/7")))
        assertTrue(DrareRioUriParser.isPeopleProfileUrl(uri("/people/ann-lee-5")))
        // The id comes from the trailing number of the slug: "ann-lee-5" gives 5.
        assertEquals(5, DrareRioUriParser.getShowId(uri("/people/ann-lee-5")))
    }

    @Test
    fun commentFragmentsLeadToTheCommentsNotThePage() {
        // With "#comments" the link is a comments link rather than a movie-page link, and the
        // movie id 2 is still read.
        val comments = uri("/movie/2#comments")
        assertFalse(DrareRioUriParser.isMovieUrl(comments))
        assertTrue(DrareRioUriParser.isMovieCommentsUrl(comments))
        assertEquals(2, DrareRioUriParser.getMovieId(comments))
        // "#c45" gives comment id 45. The uppercase "#C9" gives null, so the fragment match is
        // case-sensitive.
        assertEquals(45, DrareRioUriParser.getMovieCommentId(uri("/movie/2#c45")))
        assertEquals(9, DrareRioUriParser.getEpisodeCommentId(uri("/view/episode/101#c9")))
        assertNull(DrareRioUriParser.getEpisodeCommentId(uri("/view/episode/101#C9")))
        assertTrue(DrareRioUriParser.isNewsCommentsUrl(uri("/news/7#comments")))
    }

    @Test
    fun profileLinksAreSingleNamesOutsideTheReservedSections() {
        // A single path segment counts as a profile name, with or without /m. Reserved sections
        // such as news and pro give null.
        assertEquals("alice", DrareRioUriParser.getReservedPathName(uri("/alice")))
        assertEquals("alice", DrareRioUriParser.getReservedPathName(uri("/m/alice")))
        assertNull(DrareRioUriParser.getReservedPathName(uri("/news")))
        assertNull(DrareRioUriParser.getReservedPathName(uri("/pro")))
        assertTrue(DrareRioUriParser.isProUrl(uri("/pro")))
        assertTrue(DrareRioUriParser.isRewardsUrl(uri("/alice/rewards")))
        // "/alice/comments/movies" gives alice with MOVIE. "/profile/comments" gives no name with
        // EPISODE. A comment fragment on a profile comments path gives null.
        assertEquals("alice" to ContentType.MOVIE, DrareRioUriParser.getProfileAndContentType(uri("/alice/comments/movies")))
        assertEquals(null to ContentType.EPISODE, DrareRioUriParser.getProfileAndContentType(uri("/profile/comments")))
        assertNull(DrareRioUriParser.getProfileAndContentType(uri("/alice/comments#c3")))
    }
}
