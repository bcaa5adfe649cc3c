/*
 * Classifies Android Uri values as links to this site's sections (people, profiles, views, news,
 * movies, episodes, comments, rewards, pro) or to known external hosts, and extracts numeric ids
 * from them. Each id getter first runs its matching predicates, then reads a fixed path index,
 * shifted by one when the path starts with the "m" segment. Comment ids come from a fragment such
 * as "c123", parsed by parseFragmentId. The object keeps no mutable state; the two
 * reserved-segment lists are its only shared data.
 */
package app.utils

import android.net.Uri
import app.model.ContentType
import app.ui.fragment.rootDomain

object DrareRioUriParser {

    /**
     * A link matches when the first segment after an optional "m" is "people", ignoring case, and
     * getShowId finds an id, e.g. "/people/john-123" gives 123 and so true.
     */
    fun isPeopleProfileUrl(uri: Uri): Boolean {
        val segments = uri.withoutMobilePrefix()
        return segments.firstOrNull().equals("people", true) && getShowId(uri) != null
    }

    // True for a single path segment that is not one of the reserved site sections, e.g. a profile name.
    fun isReservedPathUrl(uri: Uri): Boolean {
        // Because && binds tighter than ||, absolute paths are checked against the longer list and
        // relative ones against the shorter; a null path makes both branches false.
        val hasReservedPathWithNews = uri.path?.startsWith("/") == true &&
            uri.pathSegments.any { it.lowercase() in reservedSegmentsWithNews } ||
            uri.path?.startsWith("/") == false &&
            uri.pathSegments.any { it.lowercase() in reservedSegments }
        val singleRootPath = !uri.hasMobilePrefix() && uri.pathSegments.size == 1
        // For example "/m/john" has segments m and john, so it counts as a single name.
        val singleMobilePath = uri.hasMobilePrefix() && uri.pathSegments.size == 2
        return !hasReservedPathWithNews && (singleRootPath || singleMobilePath)
    }

    fun isViewUrl(uri: Uri): Boolean {
        // Accepts "/view/42" or "/m/view/42": exactly one segment follows "view" and "episode"
        // must be absent.
        return uri.pathSegments.contains("view") && !uri.pathSegments.contains("episode") && uri.pathSegments.size == 2 ||
            uri.hasMobilePrefix() && uri.pathSegments.contains("view") && !uri.pathSegments.contains("episode") && uri.pathSegments.size == 3
    }

    fun isNewsViewUrl(uri: Uri): Boolean {
        val isNews = uri.pathSegments.contains("news") && uri.pathSegments.contains("view") && !uri.pathSegments.contains("episode")
        // "/news/15/view" passes because index 1 ("15") is numeric and there are three segments;
        // the mobile form shifts both checks by one.
        return isNews && uri.pathSegments.getOrNull(1)?.toIntOrNull() != null && uri.pathSegments.size == 3 ||
            isNews && uri.hasMobilePrefix() && uri.pathSegments.getOrNull(2)?.toIntOrNull() != null && uri.pathSegments.size == 4
    }

    fun isCommentsUrl(uri: Uri): Boolean {
        // A comments page needs no fragment; "#comments" or "#c5" fragments are handled by the
        // movie, news and episode checks instead.
        val hasComments = uri.pathSegments.contains("comments") && uri.fragment.isNullOrEmpty()
        val hasMobilePrefix = uri.hasMobilePrefix()
        // "/john/comments" and "/john/comments/movies" match: "comments" at index 1 with two or
        // three segments.
        val isCommentsUrl = hasComments && !hasMobilePrefix && uri.pathSegments.getOrNull(1) == "comments" && uri.pathSegments.size in 2 until 4
        val isCommentsUrlWithMobilePrefix = hasComments && uri.pathSegments.getOrNull(2) == "comments" && hasMobilePrefix && uri.pathSegments.size in 3 until 5
        return isCommentsUrl || isCommentsUrlWithMobilePrefix
    }

    fun isYoutubeUrl(uri: Uri): Boolean {
        // Compares the whole rootDomain value case-sensitively, unlike isKnownHostUrl, which
        // lowercases it first.
        return listOf("youtube.com", "youtu.be").any { it == uri.rootDomain }
    }

    private fun Uri.withoutMobilePrefix() =
        if (hasMobilePrefix()) pathSegments.drop(1) else pathSegments

    /**
     * Only a fragment starting with a lowercase "c" is read; the text between that "c" and the
     * first "/" must parse as Int, so "c123/x" gives 123 while "comments" or an overflowing number
     * gives null.
     */
    private fun Uri.parseFragmentId() =
        if (fragment?.firstOrNull()?.toString() == "c") {
            fragment?.substringAfter("c")?.substringBefore("/")?.toIntOrNull()
        } else {
            null
        }

    fun getEpisodeCommentId(uri: Uri): Int? {
        return if (isEpisodeCommentIdUrl(uri)) uri.parseFragmentId() else null
    }

    fun getEpisodeId(uri: Uri): Int? {
        return if (isEpisodeViewUrl(uri) || isEpisodeCommentsUrl(uri) || isEpisodeCommentIdUrl(uri)) {
            // For "/view/episode/77" index 2 is read, giving 77; "/m/view/episode/77" reads index
            // 3.
            uri.pathSegments.getOrNull(if (uri.hasMobilePrefix()) 3 else 2)?.toIntOrNull()
        } else {
            null
        }
    }

    fun getMovieCommentId(uri: Uri): Int? {
        return if (isMovieCommentIdUrl(uri)) uri.parseFragmentId() else null
    }

    fun getMovieId(uri: Uri): Int? {
        return if (isMovieUrl(uri) || isMovieCommentsUrl(uri) || isMovieCommentIdUrl(uri)) {
            // "/movie/5#comments" passes isMovieCommentsUrl and yields 5 from index 1.
            uri.pathSegments.getOrNull(if (uri.hasMobilePrefix()) 2 else 1)?.toIntOrNull()
        } else {
            null
        }
    }

    fun getNewsCommentId(uri: Uri): Int? {
        return if (isNewsCommentIdUrl(uri)) uri.parseFragmentId() else null
    }

    fun getNewsId(uri: Uri): Int? {
        return if (isNewsUrl(uri) || isNewsCommentsUrl(uri) || isNewsCommentIdUrl(uri)) {
            // A non-numeric segment such as a slug makes toIntOrNull return null even when the URL
            // is accepted.
            uri.pathSegments.getOrNull(if (uri.hasMobilePrefix()) 2 else 1)?.toIntOrNull()
        } else {
            null
        }
    }

    fun getShowId(uri: Uri): Int? {
        val showPath = uri.withoutMobilePrefix().getOrNull(1) ?: return null
        // Takes the whole segment as a number, else the last dash-separated part: "42" and
        // "john-smith-42" give 42, "john" gives null.
        return showPath.toIntOrNull() ?: showPath.split("-", limit = 0).lastOrNull()?.toIntOrNull()
    }

    fun getReservedPathName(uri: Uri): String? {
        // Returns the name segment with its original case, e.g. "John" from "/m/John".
        return if (isReservedPathUrl(uri)) uri.pathSegments.getOrNull(if (uri.hasMobilePrefix()) 1 else 0) else null
    }

    fun getViewId(uri: Uri): Int? {
        return if (isViewUrl(uri) || isNewsViewUrl(uri)) {
            // Works for both accepted shapes because the id sits right after the first segment in
            // each.
            uri.pathSegments.getOrNull(if (uri.hasMobilePrefix()) 2 else 1)?.toIntOrNull()
        } else {
            null
        }
    }

    /**
     * Yields the profile name (null when it is "profile", ignoring case) and the content type from
     * the segment after "comments".
     */
    fun getProfileAndContentType(uri: Uri): Pair<String?, ContentType>? {
        if (!isCommentsUrl(uri)) {
            return null
        }

        val profileName = uri.pathSegments.getOrNull(if (uri.hasMobilePrefix()) 1 else 0)

        if (profileName.isNullOrEmpty()) {
            return null
        }

        // "movies" maps to MOVIE and "news" to NEWS; any other or missing segment falls to
        // EPISODE, so "/john/comments" gives ("john", EPISODE) and "/profile/comments/news" gives
        // (null, NEWS).
        return profileName.takeIf { !it.equals("profile", true) } to when (uri.pathSegments.getOrNull(if (uri.hasMobilePrefix()) 3 else 2)) {
            "movies" -> ContentType.MOVIE
            "news" -> ContentType.NEWS
            else -> ContentType.EPISODE
        }
    }

    fun isRewardsUrl(uri: Uri): Boolean {
        // Only absolute paths count; "/john/rewards" or "/m/john/rewards" matches, with "rewards"
        // as the last segment.
        val hasRewards = uri.pathSegments.contains("rewards") && uri.path?.startsWith("/") == true
        val hasMobilePrefix = uri.hasMobilePrefix()
        return hasRewards &&
            !hasMobilePrefix &&
            uri.pathSegments.getOrNull(1) == "rewards" &&
            uri.pathSegments.size == 2 ||
            hasRewards &&
                uri.pathSegments.getOrNull(2) == "rewards" &&
                hasMobilePrefix &&
                uri.pathSegments.size == 3
    }

    /**
     * The listed sites match on the root domain of the host, lowercased; the userecho entry is a
     * subdomain, so it is compared with the full host instead.
     */
    fun isKnownHostUrl(uri: Uri): Boolean = listOf(
        "wikipedia.org",
        "kinopoisk.ru",
        "imdb.com",
        "okko.tv",
        "start.ru",
        "amediateka.ru",
        "kion.ru",
        "premier.one",
        "ivi.ru",
        "netflix.com"
    ).any { it == uri.rootDomain?.lowercase() } || listOf(
        "drarerio.userecho.com"
    ).any { it == uri.host?.lowercase() } || isYoutubeUrl(uri)

    fun isProUrl(uri: Uri): Boolean {
        // Only "/pro" and "/m/pro" match, as "pro" must be the sole segment after an optional
        // prefix.
        val isProUrl = uri.pathSegments.contains("pro") && !uri.hasMobilePrefix() && uri.pathSegments.size == 1
        val isProUrlWithMobilePrefix = uri.pathSegments.contains("pro") && uri.hasMobilePrefix() && uri.pathSegments.size == 2
        return isProUrl || isProUrlWithMobilePrefix
    }

    fun isEpisodeCommentIdUrl(uri: Uri): Boolean {
        // The fragment test ignores case here, so "C9" is accepted, but parseFragmentId then
        // returns null for it.
        val isEpisodeCommentsUrl = uri.pathSegments.contains("view") && uri.pathSegments.contains("episode") && uri.fragment != null && !uri.fragment.isNullOrEmpty() && uri.fragment != "comments" && uri.fragment?.startsWith("c", true) == true
        val isEpisodeCommentsUrlWithMobilePrefix = uri.pathSegments.contains("view") && uri.pathSegments.contains("episode") && uri.fragment != null && !uri.fragment.isNullOrEmpty() && uri.fragment != "comments" && uri.fragment?.startsWith("c", true) == true && uri.hasMobilePrefix()
        return isEpisodeCommentsUrl && uri.pathSegments.size == 3 ||
            isEpisodeCommentsUrlWithMobilePrefix && uri.pathSegments.size == 4
    }

    fun isEpisodeCommentsUrl(uri: Uri): Boolean {
        // Matches only an exact "comments" fragment on a three-segment (four with "m") path.
        val isEpisodeCommentsUrl = uri.pathSegments.contains("view") && uri.pathSegments.contains("episode") && uri.fragment != null && !uri.fragment.isNullOrEmpty() && uri.fragment == "comments"
        val isEpisodeCommentsUrlWithMobilePrefix = uri.pathSegments.contains("view") && uri.pathSegments.contains("episode") && uri.fragment != null && !uri.fragment.isNullOrEmpty() && uri.fragment == "comments" && uri.hasMobilePrefix()
        return isEpisodeCommentsUrl && uri.pathSegments.size == 3 ||
            isEpisodeCommentsUrlWithMobilePrefix && uri.pathSegments.size == 4
    }

    fun isEpisodeViewUrl(uri: Uri): Boolean {
        val isEpisodeUrl = uri.pathSegments.contains("view") && uri.pathSegments.contains("episode")
        val isEpisodeUrlWithMobilePrefix = uri.pathSegments.contains("view") && uri.pathSegments.contains("episode") && uri.hasMobilePrefix()
        // Excluding both comment forms first means "#comments" or "#c9" links are not treated as
        // plain views; any other fragment still passes.
        return !isEpisodeCommentIdUrl(uri) &&
            !isEpisodeCommentsUrl(uri) &&
            (isEpisodeUrl && uri.pathSegments.size == 3 ||
                isEpisodeUrlWithMobilePrefix && uri.pathSegments.size == 4)
    }

    // Mobile site paths start with an extra "m" segment.
    private fun Uri.hasMobilePrefix() = pathSegments.getOrNull(0)?.equals("m") == true

    fun isMovieCommentIdUrl(uri: Uri): Boolean {
        // Checked first so links without a "c<number>" fragment are rejected before path
        // inspection; unlike the episode checks, extra trailing segments are allowed.
        if (uri.parseFragmentId() == null) {
            return false
        }

        val hasMobilePrefix = uri.hasMobilePrefix()
        return uri.pathSegments.getOrNull(if (hasMobilePrefix) 1 else 0) == "movie" &&
            uri.pathSegments.getOrNull(if (hasMobilePrefix) 2 else 1)?.toIntOrNull() != null
    }

    fun isMovieCommentsUrl(uri: Uri): Boolean {
        // The fragment must equal "comments" exactly; case or trailing text changes the result.
        if (uri.fragment != "comments") {
            return false
        }

        val hasMobilePrefix = uri.hasMobilePrefix()
        return uri.pathSegments.getOrNull(if (hasMobilePrefix) 1 else 0) == "movie" &&
            uri.pathSegments.getOrNull(if (hasMobilePrefix) 2 else 1)?.toIntOrNull() != null
    }

    fun isMovieUrl(uri: Uri): Boolean {
        val hasMobilePrefix = uri.hasMobilePrefix()
        // "/movie/5" matches, while "/movie/5#comments" fails here because of its fragment.
        return uri.pathSegments.getOrNull(if (hasMobilePrefix) 1 else 0) == "movie" &&
            uri.pathSegments.getOrNull(if (hasMobilePrefix) 2 else 1)?.toIntOrNull() != null &&
            uri.fragment.isNullOrEmpty()
    }

    /**
     * An exact, case-sensitive host match; a null host or another subdomain gives false.
     */
    fun isDrareRioHost(uri: Uri) = listOf(
        "drarerio.me",
        "www.drarerio.me",
        "en.drarerio.me",
        "ua.drarerio.me",
        "beta.drarerio.me",
        "old.drarerio.me"
    ).contains(uri.host)

    fun isNewsCommentIdUrl(uri: Uri): Boolean {
        val hasMobilePrefix = uri.hasMobilePrefix()
        // Unlike the movie check, this does not call parseFragmentId, so any fragment starting
        // with "c" or "C" other than "comments" passes.
        val isNewsCommentsUrl = uri.pathSegments.contains("news") && !uri.pathSegments.contains("view") && uri.fragment != "comments" && uri.fragment?.startsWith("c", true) == true
        return isNewsCommentsUrl &&
            !hasMobilePrefix &&
            uri.pathSegments.getOrNull(1) != "category" &&
            uri.pathSegments.size in 2 until 4 ||
            isNewsCommentsUrl &&
            hasMobilePrefix &&
            uri.pathSegments.getOrNull(2) != "category" &&
            uri.pathSegments.size in 3 until 5
    }

    fun isNewsCommentsUrl(uri: Uri): Boolean {
        val hasMobilePrefix = uri.hasMobilePrefix()
        // Category listings are excluded by the index 1 (or 2) "category" check below.
        val isNewsCommentsUrl = uri.pathSegments.contains("news") && !uri.pathSegments.contains("view") && uri.fragment != null && !uri.fragment.isNullOrEmpty() && uri.fragment == "comments"
        return isNewsCommentsUrl &&
            !hasMobilePrefix &&
            uri.pathSegments.getOrNull(1) != "category" &&
            uri.pathSegments.size in 2 until 4 ||
            isNewsCommentsUrl &&
            hasMobilePrefix &&
            uri.pathSegments.getOrNull(2) != "category" &&
            uri.pathSegments.size in 3 until 5
    }

    fun isNewsUrl(uri: Uri): Boolean {
        // "/news/15" matches; "/news/category/x" and "/news/comments" do not, and any fragment
        // sends the link to the comment checks.
        val isNewsUrl = uri.pathSegments.contains("news") && !uri.pathSegments.contains("view") && uri.fragment.isNullOrEmpty()
        val hasMobilePrefix = uri.hasMobilePrefix()
        return isNewsUrl &&
            !hasMobilePrefix &&
            uri.pathSegments.getOrNull(1) != "category" &&
            uri.pathSegments.getOrNull(1) != "comments" &&
            uri.pathSegments.size in 2 until 4 ||
            isNewsUrl &&
            uri.pathSegments.getOrNull(2) != "category" &&
            uri.pathSegments.getOrNull(2) != "comments" &&
            hasMobilePrefix &&
            uri.pathSegments.size in 3 until 5
    }

    /**
     * Used for relative paths; segments are lowercased before lookup, so entries must be
     * lowercase.
     */
    private val reservedSegments = listOf(
        "ratings",
        "community",
        "search",
        "profile",
        "pro",
        "instruction-for-tvmaze",
        "login",
        "dodopizza",
        "people",
        "rma",
        "redir",
        "collections",
        "ma2024",
        "ma2025",
        "ma2026",
        "ma2027",
        "ma2028",
        "ma2029",
        "ma2030",
        "ma2031",
        "ma2032",
        "ma2033",
        "ma2034",
    )

    /**
     * Used for absolute paths and adds "news", "privacy" and "terms" to the shorter list.
     */
    private val reservedSegmentsWithNews = listOf(
        "ratings",
        "community",
        "search",
        "profile",
        "news",
        "pro",
        "privacy",
        "instruction-for-tvmaze",
        "terms",
        "login",
        "dodopizza",
        "people",
        "rma",
        "redir",
        "collections",
        "ma2024",
        "ma2025",
        "ma2026",
        "ma2027",
        "ma2028",
        "ma2029",
        "ma2030",
        "ma2031",
        "ma2032",
        "ma2033",
        "ma2034",
    )
}
