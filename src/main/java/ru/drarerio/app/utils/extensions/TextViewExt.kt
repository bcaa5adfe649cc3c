/*
 * Turns plain or HTML text into clickable links on a TextView. linkifyText wraps detected web URLs
 * in anchor tags, htmlToText parses such HTML, and setHtmlText swaps the parsed URLSpans for
 * callback spans. setClickableUrls puts spans only on recognised hosts and reports a single
 * YouTube link. Both detectors use Patterns.WEB_URL and then adjust each match by at most one
 * trailing character.
 */
package ru.drarerio.app.utils.extensions

import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import app.utils.DrareRioUriParser

fun linkifyText(text: String): String {
    val string = SpannableString(text)
    val urls = Patterns.WEB_URL.matcher(string)

    val urlSet = mutableSetOf<String>()

    // Matches are collected into a set, so each distinct URL is replaced only once below, even if
    // it appears several times.
    while (urls.find()) {
        // Add slash if present
        val addSlashIfPresent = if (string.getOrNull(urls.end()) == '/') 1 else 0
        var url = string.toString().substring(urls.start(), urls.end() + addSlashIfPresent)

        // Remove special characters at the end
        if (!url.last().isLetterOrDigit() && url.last() !in listOf('/', '#')) {
            url = url.substring(0, url.length - 1)
        }

        urlSet.add(url)
    }

    var result = text

    // String.replace rewrites every occurrence of the link, and each anchor is bracketed with
    // ZWNJ_ENTITY on both sides.
    urlSet.forEach { link ->
        result = result.replace(link, "$ZWNJ_ENTITY<a href='$link'>$link</a>$ZWNJ_ENTITY")
    }

    urlSet.clear()

    return result
}

/**
 * Null is treated as empty text. The HTML is parsed in legacy mode and the surrounding whitespace
 * is trimmed.
 */
fun htmlToText(html: String?): CharSequence =
    HtmlCompat
        .fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        .trim()

fun getZwnjEntity(): String = ZWNJ_ENTITY

fun TextView.setHtmlText(
    html: String?,
    enableLinks: Boolean,
    underline: Boolean = true,
    onLinkClick: ((String) -> Unit)? = null
) {
    if (enableLinks) {
        // onLinkClick не пустой
        onLinkClick?.let {
            val sequence = htmlToText(html)
            val sb = SpannableStringBuilder(sequence)
            val urls = sb.getSpans(0, sequence.length, URLSpan::class.java)

            for (c in urls) {
                val tapListener = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        onLinkClick(c.url)
                    }

                    // The underline is turned off only when underline is false; otherwise the
                    // default link styling stays.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        if (!underline) {
                            ds.isUnderlineText = false
                        }
                    }
                }
                val startPos = sb.getSpanStart(c)
                val endPos = sb.getSpanEnd(c)
                val flags = sb.getSpanFlags(c)
                // The new span reuses the same start, end and flags, so it keeps the link's extent
                // and span behaviour.
                sb.setSpan(tapListener, startPos, endPos, flags)
                sb.removeSpan(c)
            }
            this.text = sb
        } ?: setHtmlWithoutLinks(html)
        // LinkMovementMethod is what routes taps to the clickable spans.
        movementMethod = LinkMovementMethod.getInstance()
    } else {
        setHtmlWithoutLinks(html)
    }
}

private fun TextView.setHtmlWithoutLinks(html: String?) {
    text = htmlToText(html)
}

/**
 * Находит в тексте ссылки,
 * устанавливает на них обработчики кликов.
 *
 * @return единственная найденная ссылка на YouTube или null
 */
fun TextView.setClickableUrls(fullText: String, callback: (String) -> Unit): Uri? {
    // The text is trimmed first, so all span positions refer to the trimmed string.
    val string = SpannableString(fullText.trim())
    val urls = Patterns.WEB_URL.matcher(string)

    var youtubeUrlsCounter = 0
    var youtubeUrl: Uri? = null

    while (urls.find()) {
        // Add slash if present
        var addSlashIfPresent = if (string.getOrNull(urls.end()) == '/') 1 else 0
        var url = string.toString().substring(urls.start(), urls.end() + addSlashIfPresent)

        // Remove special characters at the end
        if (!url.last().isLetterOrDigit() && url.last() !in listOf('/', '#')) {
            // This offset is also the span-end correction. A removed character cancels an added
            // slash, giving 0, or without a slash shortens the span by one, giving -1.
            addSlashIfPresent--
            url = url.substring(0, url.length - 1)
        }

        val uri = url.toUri()
        // Only URLs on the app's own host or a known host get a span; all others stay plain text.
        if (DrareRioUriParser.isDrareRioHost(uri) || DrareRioUriParser.isKnownHostUrl(uri)) {
            if (DrareRioUriParser.isYoutubeUrl(uri)) {
                ++youtubeUrlsCounter
                youtubeUrl = uri
            }

            val linkSpan = object : URLSpan(fullText) {
                override fun onClick(widget: View) {
                    // A click reports the adjusted url string, not the URL stored in the span.
                    callback(url)
                }
            }

            string.setSpan(
                linkSpan,
                urls.start(),
                // Account for a trailing `/` or a removed trailing character
                urls.end() + addSlashIfPresent,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    text = string
    movementMethod = LinkMovementMethod.getInstance()

    // A YouTube Uri is returned only when exactly one was matched; zero or several give null.
    if (youtubeUrlsCounter != 1) {
        youtubeUrl = null
    }
    return youtubeUrl
}
