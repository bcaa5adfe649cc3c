package app.mapper

import android.net.Uri
import androidx.core.net.toUri
import app.ui.fragment.formatDateTime
import app.ui.fragment.getAspectRatio
import app.ui.fragment.isAbsoluteInRelativeParent
import app.ui.fragment.isFullWidth
import app.ui.fragment.isNotSameAsParent
import app.ui.fragment.removeFontSizes
import app.ui.fragment.setInvertedAspectRatio
import app.ui.model.UiNewsArticle
import app.util.parseOffsetDateTime
import app.util.toLocalDateTime
import app.utils.ThemeManager
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import ru.drarerio.app.data.network.models.news.ApiNewsArticle
import ru.drarerio.app.data.network.models.news.ApiNewsAuthor

class NewsArticleMapper {

    suspend fun toUiArticle(from: ApiNewsArticle): UiNewsArticle {
        // The date is formatted once and reused for both the field and the HTML header.
        val publishedAt = formatPublishedAt(from.publishedAt)
        return UiNewsArticle(
            id = from.id ?: 0,
            title = from.title?.trim() ?: "",
            alias = from.alias?.trim() ?: "",
            foreword = from.foreword?.trim() ?: "",
            publishedAt = publishedAt,
            image = from.image?.trim() ?: "",
            imageHash = from.images?.firstOrNull()?.trim() ?: "",
            author = from.author,
            source = from.source?.trim() ?: "",
            video =  from.video?.trim() ?: "",
            commentsTotal = from.commentsTotal ?: 0,
            commentsNew = from.commentsNew ?: 0,
            content = buildArticleHtml(
                isNightTheme(),
                from.title?.trim() ?: "",
                from.foreword?.trim() ?: "",
                publishedAt,
                from.image?.trim() ?: "",
                from.author,
                from.source?.trim() ?: "",
                from.video?.trim() ?: "",
                from.content,
                from.mediaSource
            ),
            mediaSource = from.mediaSource?.trim() ?: "",
            tags = from.tags ?: listOf(),
            category = from.category?.toUi(),
        )
    }

    private fun buildArticleHtml(
        isNightTheme: Boolean,
        title: String,
        foreword: String,
        publishedAt: String,
        image: String,
        author: ApiNewsAuthor?,
        source: String?,
        video: String?,
        content: String?,
        mediaSource: String?
    ): String {
        val doc = Jsoup.parse(content.orEmpty())
        doc.head().appendElement("meta")
            .attr("name", "viewport")
            .attr("content", "width=device-width, initial-scale=1.0")
        doc.head().appendElement("link")
            .attr("rel", "stylesheet")
            .attr("type", "text/css")
            .attr("href", "file:///android_asset/news_var.css")
        doc.head().appendElement("link")
            .attr("rel", "stylesheet")
            .attr("type", "text/css")
            .attr("href", "file:///android_asset/news_style.css")

        // The header is built by prepending, so the final order is title h2, published-at line,
        // foreword, cover image or video, media-source line, then the article content.
        val isDrareRioSource = source.isNullOrBlank() || source.equals("drarerio", true)
        // Elements are prepended, so the header parts end up in reverse order of insertion
        if (!mediaSource.isNullOrEmpty()) {
            // The Russian label is used when source is blank or "drarerio" (case-insensitive);
            // every other source gets the English label.
            val sourceSpan = "${if (isDrareRioSource) "Источник: " else "Source: "}$mediaSource"
            doc.body().prependElement("p")
                .appendElement("span")
                .addClass("media-source gray-span")
                .appendText(sourceSpan)
        }
        if (video?.isNotEmpty() == true) {
            // The video value is inserted as raw HTML markup, not as text.
            doc.body().prepend(video)
        }
        // The cover image is added only when there is no video, so the header never shows both.
        if (image.isNotEmpty() && (video.isNullOrEmpty())) {
            doc.body().prependElement("img").addClass("news-cover-img").attr("src", image)
        }
        if (foreword.isNotEmpty()) {
            doc.body().prependElement("p").appendText(foreword)
        }
        doc.body().prepend("\n")
        doc.body().prependElement("p")
            .addClass("published-at-and-author")
            .appendElement("span").addClass("gray-span").addClass("published-at").appendText("${publishedAt}  ").parent()!!
            .appendElement("a").attr("href", author?.href ?: "").appendText("${author?.anchor ?: ""}")
        doc.body().prepend("\n")
        doc.body().prependElement("h2").appendText(title)

        // These steps run after the header is prepended, so the title, cover image and any header
        // iframe are processed too.
        doc.removeFontSizes()
        wrapIframes(doc)
        applyTwitterTheme(doc, isNightTheme)
        addImageClickHandlers(doc)
        // A null source never matches; the comparison ignores case.
        if (source.equals("spoilerTv", true)) {
            // This must run first: removeBrAroundBlocks selects "h3", and removeEmptyHeadings runs
            // last so it can drop headings created here.
            unwrapIndentHeaders(doc)
            removeBrAroundBlocks(doc)
            wrapBrSeparatedParagraphs(doc)
            removeHorizontalRules(doc)
            unwrapNewindentParagraphs(doc)
            // Links are unwrapped before grouping so chevron images are no longer wrapped in their
            // `<a>` parents when runs are grouped.
            unwrapChevronLinks(doc)
            groupChevronThumbnails(doc)
            removeEmptyHeadings(doc)
        }
        return doc.toString()
    }

    /**
     * Renames every `div.newindent` to `p`.
     */
    private fun unwrapNewindentParagraphs(doc: Document) {
        val newindentElements = doc.select("div.newindent")
        for (newindentElement in newindentElements) {
            newindentElement.tagName("p")
        }
    }

    /**
     * Renames every `div.indentheader` to `h3` and, when its parent has the class "newindent",
     * replaces that parent with the heading.
     */
    private fun unwrapIndentHeaders(doc: Document) {
        val indentHeaderElements = doc.select("div.indentheader")
        for (indentHeaderElement in indentHeaderElements) {
            indentHeaderElement.tagName("h3")
            val parentElement = indentHeaderElement.parent()
            if (parentElement != null && parentElement.hasClass("newindent")) {
                val newindentElement = parentElement
                // replaceWith drops the parent together with any other children it had; only the
                // heading is kept.
                newindentElement.replaceWith(indentHeaderElement)
            }
        }
    }

    /**
     * Returns null for URIs that are not gallery.spoilertv.com thumbnails. For example, path
     * /a/pic.th.jpg becomes /a/pic.jpg. The replacement ignores case and applies to every ".th."
     * in the whole path.
     */
    private fun buildFullSizeImageUri(imageUri: Uri?): Uri? {
        if (!isThumbnailUri(imageUri)) return null
        fun getFullSizeImagePath(): String? {
            return imageUri?.path?.replace(".th.", ".", true)
        }
        val fullSizeImagePath = getFullSizeImagePath() ?: return null

        return imageUri?.buildUpon()?.path(fullSizeImagePath)?.build()
    }

    private fun addImageClickHandlers(doc: Document) {
        // Images inside links are skipped, so a click does not also follow the link.
        val imageElements = doc.select("img:not(.ms-stat):not(a img)")
        for (imageElement in imageElements) {
            // absUrl returns "" when src cannot be resolved. The resulting URI has no host, so the
            // image falls back to opening this.src.
            val src = imageElement.absUrl("src")
            val imageUri = src.toUri()
            val fullSizeImageUri = buildFullSizeImageUri(imageUri)
            if (fullSizeImageUri != null) {
                imageElement.attr(
                    "onclick",
                    "_VideoEnabledWebView.openImage(\"$fullSizeImageUri\")"
                )
            } else {
                imageElement.attr("onclick", "_VideoEnabledWebView.openImage(this.src)")
            }
        }
    }

    /**
     * Adds "allowfullscreen" to the iframe
     *
     */
    private fun allowFullscreen(iframe: Element) {
        iframe.attr("allowfullscreen", "")
    }

    /**
     * Adds the "video" class to a video embed, replaces its content with an empty div and marks its parent
     * as "video-container" with the inverted aspect ratio (9:16 by default)
     *
     */
    private fun wrapVideo(element: Element, invertedAspectRatio: Double?) {
        element.addClass("video")
        element.html("<div></div>")
        val videoContainer = element.parent()!!.addClass("video-container")
        // Without a measured ratio the container defaults to 9/16 = 0.5625.
        videoContainer.setInvertedAspectRatio(invertedAspectRatio ?: (9.0 / 16))
    }

    /**
     * Adds the "widget" class to a widget embed, replaces its content with an empty div and marks its parent
     * as "widget-container" with the inverted aspect ratio
     *
     */
    private fun wrapWidget(element: Element, invertedAspectRatio: Double) {
        element.addClass("widget")
        element.html("<div></div>")
        val widgetContainer = element.parent()!!.addClass("widget-container")
        widgetContainer.setInvertedAspectRatio(invertedAspectRatio)
    }

    /**
     * Marks a full-width iframe: when it is absolutely positioned inside a relative parent, the parent gets
     * the inverted aspect ratio and the "full-width-block-container" class, otherwise the iframe gets
     * the "full-width-block" class
     *
     * @param element the iframe element
     */
    private fun markFullWidthBlock(element: Element) {
        if (element.isAbsoluteInRelativeParent()) {
            val aspectRatio = element.parent()!!.getAspectRatio(byVerticalPadding = true)
            if (aspectRatio != null) {
                element.parent()!!.setInvertedAspectRatio(aspectRatio)
                element.parent()!!.addClass("full-width-block-container")
            }
        } else
            element.addClass("full-width-block")
    }

    /**
     * Loop on all iframes and wrap every one of them depending
     * on its type (video, widget or full-width)
     *
     */
    private fun wrapIframes(doc: Document) {
        val iframes = doc.getElementsByTag("iframe")
        for (iframe in iframes) {
            // Every iframe gets allowfullscreen, even one that matches none of the branches below.
            allowFullscreen(iframe)

            val aspectRatio = iframe.getAspectRatio(byVerticalPadding = false)
            // Order sets priority: video, then full-width, then widget. A non-video iframe with no
            // aspect ratio that is not full-width is left as it is.
            if (isVideoEmbed(iframe)) {
                wrapVideo(iframe, aspectRatio)
            } else if (iframe.isFullWidth()) {
                markFullWidthBlock(iframe)
            } else if (aspectRatio != null) {
                wrapWidget(iframe, aspectRatio)
            }
        }
    }

    private fun applyTwitterTheme(doc: Document, isNightTheme: Boolean) {
        val twitterFrames = doc.getElementsByTag("blockquote")
        for (twitterFrame in twitterFrames) {
            if (twitterFrame.hasClass("twitter-tweet")) {
                twitterFrame.attr("data-theme", if (isNightTheme) "dark" else "light")
            }
        }
    }

    /**
     * Removes every heading that has no text
     *
     * @param document the document to modify
     */
    private fun removeEmptyHeadings(document: Document) {
        document.select("h1,h2,h3,h4,h5,h6")
            .forEach { if (!it.hasText()) it.remove() }
    }

    /**
     * Removes all `<hr>` elements from the given Document.
     *
     * @param doc The Document object from which to remove horizontal rules.
     */
    private fun removeHorizontalRules(doc: Document) {
        doc.getElementsByTag("hr").remove()
    }

    /**
     * Replaces the `<a>` parent of a chevron image (`img.chevimg`) with the image itself
     * when the link points to gallery.spoilertv.com.
     *
     * @param doc The Document object containing chevron image elements.
     */
    private fun unwrapChevronLinks(doc: Document) {
        val chevronElements = doc.select("img.chevimg")
        for (chevronElement in chevronElements) {
            // The element list is a snapshot, so replacing or removing nodes inside the loop does
            // not disturb the iteration.
            val parentLink = chevronElement.parent() ?: continue
            if (parentLink.tagName() != "a") continue

            val linkUrl = parentLink.absUrl("href").toUri()
            val isSpoilerTvLink = isSpoilerTvGalleryUri(linkUrl)
            if (isSpoilerTvLink) {
                // Only gallery links are unwrapped. Other children of the link are dropped along
                // with it.
                parentLink.replaceWith(chevronElement)
            }
        }
    }

    /**
     * Removes redundant `<br>` elements around specific elements such as headers or sourcewrapper divs.
     *
     * For each matching element, its previous and next sibling elements are removed when they are
     * `<br>` elements.
     *
     * @param doc The Document object to process.
     */
    private fun removeBrAroundBlocks(doc: Document) {
        val elements = doc.select("h3,.newindent,.sourcewrapper")
        for (element in elements) {
            val before = element.previousElementSibling()
            val after = element.nextElementSibling()
            // The `is Element` check also skips null results.
            if (before is Element && before.tagName() == "br") {
                before.remove()
            }
            if (after is Element && after.tagName() == "br") {
                after.remove()
            }
        }
    }

    /**
     * Collapses runs of `<br>` elements: a `<br>` for which isNotSameAsParent("br") is false is removed,
     * and the `<br>` ending a run of more than one is replaced with an empty `<p>`.
     *
     * @param doc The Document object to modify.
     */
    private fun wrapBrSeparatedParagraphs(doc: Document) {
        // The clones only count how long the current run is; they are never inserted.
        val seq = mutableListOf<Element>()

        val brElements = doc.select("br")
        for (brElement in brElements) {
            if (brElement.isNotSameAsParent("br") == false) {
                seq.add(brElement.shallowClone())
                brElement.remove()
                continue
            }

            seq.add(brElement.shallowClone())
            // Example: for results false, false, true, the first two `<br>` are removed and the
            // third becomes an empty `<p>`. A `<br>` that returns true with nothing pending is
            // kept.
            if (seq.isNotEmpty() && seq.size > 1) {
                brElement.replaceWith(Element("p"))
            }
            seq.clear()
        }
    }

    /**
     * Groups runs of chevron thumbnail images (`img.chevimg`): the images of a run are removed and the last
     * one is replaced with a `div.chevimg-thumbnails-container` holding copies of all of them.
     *
     * @param doc The Document object containing the chevron image elements.
     */
    private fun groupChevronThumbnails(doc: Document) {
        val firstThumbs = mutableListOf<Element>()
        val thumbs = doc.select("img.chevimg")
        for (thumb in thumbs) {
            if (thumb.isNotSameAsParent("img.chevimg") == false) {
                // shallowClone keeps the img attributes. Since img has no children, the copy is
                // complete.
                firstThumbs.add(thumb.shallowClone())
                thumb.remove()
                continue
            }
            firstThumbs.add(thumb.shallowClone())
            // This is always true after the add above, so even a single thumbnail is wrapped in a
            // container of one.
            if (firstThumbs.isNotEmpty()) {
                val size = firstThumbs.size
                // Example: for a run of three, the first two are removed and the third is replaced
                // by a div holding all three copies in document order.
                thumb.replaceWith(
                    Element("div")
                        .addClass("chevimg-thumbnails-container")
                        .insertChildren(0, firstThumbs)
                )
            }
            firstThumbs.clear()
        }
    }

    private fun isNightTheme() = ThemeManager.isNightMode()

    private fun isVideoEmbed(iframe: Element): Boolean {
        val src = iframe.attr("src")
        val videoRegex = Regex("youtube.com/embed|coub.com/embed|vimeo.com/video|dailymotion.com/embed/video|facebook.com/plugins/video|vk.com/video|vkvideo.ru/video_ext|kinopoisk.ru/discovery/trailer|showjet.ru/videos|rutube.ru/play/embed|dzen.ru/embed")
        // Facebook frames that allow encrypted-media, and frames absolutely placed in a relative
        // parent, are not treated as video. They fall through to the full-width or widget
        // branches.
        return (!src.isNullOrEmpty() && videoRegex.containsMatchIn(src)) && !isFacebookVideoFrame(iframe) && !iframe.isAbsoluteInRelativeParent()
    }

    private fun isFacebookVideoFrame(iframe: Element): Boolean {
        val src = iframe.attr("src")

        return src.contains("facebook") && iframe.attr("allow").contains("encrypted-media")
    }

    private fun isThumbnailUri(uri: Uri?): Boolean {
        if (!isSpoilerTvGalleryUri(uri)) return false

        // The match ignores case and looks only at the file name, not the directories.
        val matchesThFilePaths = uri?.lastPathSegment?.contains(".th.", true) == true
        return matchesThFilePaths
    }

    private fun isSpoilerTvGalleryUri(uri: Uri?): Boolean = uri?.host.equals("gallery.spoilertv.com", true)


    private fun formatPublishedAt(publishedAt: String?): String {
        val parsedDate = publishedAt?.parseOffsetDateTime()
        // Returns "N/A" when the value is missing, cannot be parsed, or cannot be converted.
        return parsedDate?.toLocalDateTime?.formatDateTime() ?: "N/A"
    }
}
