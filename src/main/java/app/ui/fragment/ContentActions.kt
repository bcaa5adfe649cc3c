/*
 * Extension helpers that open the achievement dialog and several bottom sheets from a fragment,
 * route to content and comments screens, and read YouTube ids and links out of embedded HTML. In
 * the achievement dialog, description links go through openAchievementLink, which dismisses the
 * dialog and then passes the URL to openLinkWithRouter. The sheet helpers that take an analytics
 * object log the screen opening first and then show a fragment on the child fragment manager.
 * youtubeWatchUrl builds on extractIframeSrc, and both YouTube readers require
 * DrareRioUriParser.isYoutubeUrl to accept the address before they take an id.
 */
package app.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.analytics.DrareRioAnalytics
import app.model.ContentType
import app.content.ImageLoader
import app.navigation.screens.Screens
import app.content.ContentKind
import app.ui.model.AchievementSummary
import app.util.toLocalDateTime
import app.util.toUriOrNull
import app.utils.DrareRioUriParser
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.jsoup.Jsoup
import ru.drarerio.app.R
import ru.drarerio.app.ui.changeavatar.ChangeAvatarBottomSheet
import ru.drarerio.app.ui.custom.views.BadgeView
import ru.drarerio.app.ui.navigation.notes.base.notebottomdialog.NoteBottomDialogFragment
import ru.drarerio.app.ui.navigation.profile.buypro.promocode.PromocodeBottomDialogFragment
import ru.drarerio.app.utils.extensions.setHtmlText
import com.github.terrakok.cicerone.Router

/**
 * The content view is inflated with a null parent because it only gets a parent when the dialog is
 * built, so the lint warning about that is suppressed.
 */
@SuppressLint("InflateParams")
fun Fragment.showAchievementDialog(
    achievement: AchievementSummary,
    router: Router,
    isEnableAdaptiveColors: Boolean,
    imageLoader: ImageLoader,
    analytics: DrareRioAnalytics,
    from: String,
) {
    analytics.logKillDone()
    val dialogContent: View = layoutInflater.inflate(R.layout.view_achievement_dialog, null)
    val image: ImageView = dialogContent.findViewById(R.id.imageView)
    val imageContainer: FrameLayout = dialogContent.findViewById(R.id.imageContainer)
    val title: MaterialTextView = dialogContent.findViewById(R.id.title)
    val date: MaterialTextView = dialogContent.findViewById(R.id.date)
    val description: MaterialTextView = dialogContent.findViewById(R.id.description)
    val badge: BadgeView = dialogContent.findViewById(R.id.badge)
    val achievedAt = achievement.achievedAt
    badge.isVisible = achievement.isNew
    // The image container is hidden once achievedAt is set and shown only while it is null.
    imageContainer.isGone = achievedAt != null
    imageLoader.loadUrl(image, achievement.image, false)
    title.text = achievement.title
    // A set achievedAt is converted with toLocalDateTime and formatted, and a null one shows the
    // notSeen string.
    date.text = achievedAt?.let { it.toLocalDateTime.formatDateTime() } ?: dialogContent.context.getString(R.string.notSeen)
    // The dialog is created before the description is filled, so that the link lambda below can
    // capture it and dismiss it.
    val dialog = MaterialAlertDialogBuilder(requireContext()).setView(dialogContent).create()
    description.setHtmlText(achievement.description, enableLinks = true, onLinkClick = { url -> openAchievementLink(dialog, this@showAchievementDialog, router, from, isEnableAdaptiveColors, imageLoader, analytics, url) })
    dialog.show()
}

/**
 * The dialog is dismissed before navigating, so it does not stay open over the screen that the
 * link opens.
 */
private fun openAchievementLink(dialog: AlertDialog, fragment: Fragment, router: Router, from: String, isEnableAdaptiveColors: Boolean, imageLoader: ImageLoader, analytics: DrareRioAnalytics, url: String) {
    dialog.dismiss()
    fragment.openLinkWithRouter(router, from, url, isEnableAdaptiveColors, imageLoader, analytics)
}

fun Fragment.showChangeAvatarSheet(
    analytics: DrareRioAnalytics,
    from: String,
) {
    analytics.openScreen(from, "change_avatar")
    // The sheet is shown with a null tag on the child fragment manager, so it is tied to this
    // fragment.
    ChangeAvatarBottomSheet().show(childFragmentManager, null)
}

/**
 * The result is whatever the chosen router call returns. Because the when is used as an expression
 * with no else branch, adding a ContentType value will stop this from compiling until that value
 * is handled.
 */
fun logAndRouteContent(
    router: Router,
    analytics: DrareRioAnalytics,
    from: String,
    type: ContentType,
    contentId: Int,
    contentAlias: String?,
    commentId: Int,
    isSoonEpisode: Boolean,
    withContent: Boolean,
) = if (withContent) {
    // With withContent, the content screen is passed ahead of the comments screen. Otherwise only
    // the comments screen goes to router.navigateTo.
    when (type) {
        // newChain pushes both screens in order, so the content screen sits beneath the comments
        // screen. Only commentsScreen receives commentId and isSoonEpisode.
        ContentType.NEWS -> router.newChain(
            Screens.newsArticleScreen(analytics, from, contentId, contentAlias),
            Screens.commentsScreen(analytics, from, type, contentId, contentAlias, commentId, isSoonEpisode),
        )

        ContentType.EPISODE -> router.newChain(
            Screens.episodesHostScreen(analytics, from, contentId),
            Screens.commentsScreen(analytics, from, type, contentId, contentAlias, commentId, isSoonEpisode),
        )

        ContentType.MOVIE -> router.newChain(
            Screens.movieScreen(analytics, from, contentId, null),
            Screens.commentsScreen(analytics, from, type, contentId, contentAlias, commentId, isSoonEpisode),
        )

        // Shows have no content screen ahead of their comments.
        ContentType.SHOW -> router.navigateTo(Screens.commentsScreen(analytics, from, type, contentId, contentAlias, commentId, isSoonEpisode))
    }
} else router.navigateTo(Screens.commentsScreen(analytics, from, type, contentId, contentAlias, commentId, isSoonEpisode))

/**
 * Null or blank input, a Jsoup parse failure (caught by runCatching), a missing iframe or a blank
 * src all give null. Only the first iframe is read, so for two iframes with srcs a and b the
 * result is a.
 */
fun extractIframeSrc(iframeHtml: String?): String? {
    if (iframeHtml == null || iframeHtml.isBlank()) return null
    val doc = runCatching { Jsoup.parse(iframeHtml) }.getOrNull() ?: return null
    val iframe = doc.getElementsByTag("iframe").firstOrNull() ?: return null
    return iframe.attr("src").takeIf { s -> !s.isBlank() }
}

// Supports youtube.com/watch?v=<id>, youtu.be/<id> and youtube.com/embed/<id>.
fun extractYoutubeId(url: String): String? {
    // toHttpUrlOrNull gives null for malformed or non-http(s) input, and the address is then
    // parsed again as an android Uri for the YouTube check.
    val httpUrl = url.toHttpUrlOrNull() ?: return null
    if (!DrareRioUriParser.isYoutubeUrl(android.net.Uri.parse(httpUrl.toString()))) return null
    return when {
        // The order of the checks matters. A path /watch without a v parameter falls through both
        // later branches and gives null, and a path /embed/abc gives abc.
        httpUrl.pathSegments.firstOrNull() == "watch" && "v" in httpUrl.queryParameterNames -> httpUrl.queryParameter("v")
        httpUrl.host == "youtu.be" -> httpUrl.pathSegments.firstOrNull()
        httpUrl.pathSegments.firstOrNull() == "embed" -> httpUrl.pathSegments.getOrNull(1)
        else -> null
    }
}

/**
 * An empty id returns an empty string rather than a thumbnail address with an empty path segment.
 */
fun youtubeThumbnailUrl(videoId: String): String = if (videoId.isEmpty()) "" else "https://i.ytimg.com/vi/$videoId/hqdefault.jpg"

/**
 * Unlike extractYoutubeId, this takes the last path segment of the iframe src as the id. For
 * example, a YouTube src with path /embed/abc gives a watch address with v=abc, and a src with no
 * path segments gives null.
 */
fun youtubeWatchUrl(iframeHtml: String?): String? = extractIframeSrc(iframeHtml)?.toUriOrNull()?.takeIf { uri -> DrareRioUriParser.isYoutubeUrl(uri) && uri.pathSegments.isNotEmpty() }?.let { uri -> "https://www.youtube.com/watch?v=${uri.lastPathSegment}" }

fun Fragment.showNoteDialog(entityId: Int, entityType: ContentKind, text: String?, listener: NoteBottomDialogFragment.NoteSavedListener?, listPosition: Int? = null) {
    val typeForEvent = when (entityType) {
        ContentKind.SHOW -> "sh"
        ContentKind.EPISODE -> "ep"
        ContentKind.MOVIE -> "mov"
    }
    // For example, MOVIE with existing text gives the tag mov_note_edit, and the same call with
    // null or empty text gives mov_note_write. The result is used as the fragment tag in show.
    val action = if (text.isNullOrEmpty()) "write" else "edit"
    val eventId = "${typeForEvent}_note_$action"
    NoteBottomDialogFragment.newInstance(entityId, entityType, text, listPosition).apply {
        setListener(listener)
    }.show(childFragmentManager, eventId)
}

fun Fragment.showPromocodeSheet(
    eventsLogger: DrareRioAnalytics,
    from: String,
) {
    eventsLogger.openScreen(from, "promocode")
    // The sheet's tag is the simple class name of the calling fragment.
    PromocodeBottomDialogFragment().show(childFragmentManager, javaClass.simpleName)
}
