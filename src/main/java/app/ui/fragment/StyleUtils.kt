/*
 * Reads and rewrites the inline style attribute of jsoup elements as a map from property name to
 * value, and derives aspect ratios from sizes or percentage padding. Every read goes through
 * getStyleMap, which parses the attribute again on each call. Every write builds a new map and
 * serializes it back through setStyleMap, so each change reaches the element's attribute at once.
 * Helpers also walk the node tree to the nearest parent or next sibling that is an element or
 * non-blank text.
 */
package app.ui.fragment

import app.analytics.AnalyticsUtils
import app.analytics.FileLogger
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.QueryParser
import kotlin.math.absoluteValue

/**
 * Comments, data nodes and whitespace-only text return false.
 */
fun Node.isContentNode(): Boolean {
    return this is Element ||
            (this is TextNode && !isBlank)
}

/**
 * Only inline styles are read, and values are compared as exact strings, so "Relative" does not
 * match.
 */
fun Element.isAbsoluteInRelativeParent(): Boolean {
    return parent()?.nodeName() == "div" &&
            parent()?.getStyleProperty("position") == "relative" &&
            getStyleProperty("position") == "absolute"
}

fun Element.isFullWidth(): Boolean {
    return getStyleProperty("width") == "100%" ||
            attr("width") == "100%"
}

/**
 * Only elements whose style text contains "font-size" are visited. Each of them is reparsed and
 * rewritten.
 */
fun Document.removeFontSizes() {
    this.getElementsByAttributeValueContaining("style", "font-size").forEach {
        it.removeStyleProperty("font-size")
    }
}

/**
 * Even when the property is absent, the style is rewritten in normalized "key: value; key: value"
 * form. An emptied map removes the attribute.
 */
fun Element.removeStyleProperty(property: String) {
    val map = this.getStyleMap().toMutableMap()
    map.remove(property)
    this.setStyleMap(map)
}

fun Element.setInvertedAspectRatio(invertedAspectRatio: Double) {
    this.setStyleProperty("--invertedAspectRatio", invertedAspectRatio.toString())
}

/**
 * An empty property name leaves the element untouched. Otherwise the new value replaces any
 * existing one.
 */
fun Element.setStyleProperty(property: String, propertyValue: String) {
    val map = this.getStyleMap().toMutableMap()
    if (property.isNotEmpty()) {
        map[property] = propertyValue
        this.setStyleMap(map)
    }
}

/**
 * Both branches return null when no ratio can be derived.
 */
fun Element.getAspectRatio(byVerticalPadding: Boolean) =
    if (byVerticalPadding) getPaddingRatio() else getDimensionRatio()

/**
 * Every character except digits and dots is removed, so "12.5px" gives 12.5 and "-5" gives 5.
 * Input such as "" or "auto" leaves nothing to parse, so the failure is reported and logged, and
 * null is returned.
 */
private fun parseNumber(element: Element, string: String): Double? {
    val regex = Regex("[^\\d.]")
    return try {
        regex.replace(string, "").toDouble()
    } catch (numberFormatException: NumberFormatException) {
        AnalyticsUtils.reportFailure(numberFormatException)
        FileLogger.logMessage("html_error", "element: $element", numberFormatException)
        null
    }
}

/**
 * Top padding is used unless it is empty, and then bottom padding is tried. A ratio comes only
 * from a value containing "%".
 */
private fun Element.getPaddingRatio(): Double? {
    val padding = getPadding()

    val paddingString = padding?.top?.takeIf { it.isNotEmpty() }
        ?: padding?.bottom
        ?: ""

    if (!paddingString.isNullOrEmpty() && paddingString.contains("%")) {
        val paddingRatio = parseNumber(this, paddingString)

        // Percentages above 1 are turned into fractions
        return if (paddingRatio != null && paddingRatio.absoluteValue > 1)
            // For example, "56.25%" gives 0.5625, while "0.75%" stays 0.75.
            paddingRatio / 100
        else
            paddingRatio
    } else
        return null
}

/**
 * Inline style width and height take precedence. The width and height attributes are used only
 * when the style value is empty.
 */
private fun Element.getDimensionRatio(): Double? {
    var lowerCasePropertyWidth = getStyleProperty("width")
    var lowerCasePropertyHeight = getStyleProperty("height")

    var lowerCaseWidth = this.attr("width")
    var lowerCaseHeight = this.attr("height")

    if (lowerCasePropertyWidth.isNullOrEmpty()) {
        lowerCasePropertyWidth = lowerCaseWidth
    }

    if (lowerCasePropertyHeight.isNullOrEmpty()) {
        lowerCasePropertyHeight = lowerCaseHeight
    }

    // Strip the numbers so that only the units are compared
    val regex = Regex("[\\d.]")
    // For "300px" by "200px", both units are "px", giving 200 / 300 ≈ 0.667. "100%" against "50px"
    // gives null. Two missing sizes both reduce to "", so they still reach parseNumber, which logs
    // a failure.
    lowerCaseWidth = regex.replace(lowerCasePropertyWidth, "")
    lowerCaseHeight = regex.replace(lowerCasePropertyHeight, "")

    return if (lowerCaseWidth == lowerCaseHeight) {
        val widthDouble = parseNumber(this, lowerCasePropertyWidth)
        val heightDouble = parseNumber(this, lowerCasePropertyHeight)

        if (widthDouble == null || heightDouble == null) return null

        heightDouble / widthDouble
    } else null
}

/**
 * The shorthand wins over the longhands when both are present. Values go in top, right, bottom,
 * left order, so "10px 20px" expands to 10px, 20px, 10px, 20px. Five or more values give null.
 */
fun Element.getPadding(): CssPadding? {
    val padding = this.getStyleProperty("padding").split(" ").filter { it.isNotEmpty() }
    if (padding.isNotEmpty()) {
        return when (padding.size) {
            4 -> CssPadding(padding[0], padding[1], padding[2], padding[3])
            3 -> CssPadding(padding[0], padding[1], padding[2], padding[1])
            2 -> CssPadding(padding[0], padding[1], padding[0], padding[1])
            1 -> CssPadding(padding[0], padding[0], padding[0], padding[0])
            else -> null
        }
    } else {
        // In this branch missing sides become empty strings, never null.
        val paddingTop = this.getStyleProperty("padding-top")
        val paddingRight = this.getStyleProperty("padding-right")
        val paddingBottom = this.getStyleProperty("padding-bottom")
        val paddingLeft = this.getStyleProperty("padding-left")

        return CssPadding(paddingTop, paddingRight, paddingBottom, paddingLeft)
    }
}

fun Element.getStyleMap(): Map<String, String> {
    val styleString = this.attr("style")
    val stylesStringList = styleString.split(";").filter { it.isNotEmpty() }

    return if (stylesStringList.isEmpty()) {
        emptyMap()
    } else {
        val map = mutableMapOf<String, String>()
        stylesStringList.forEach {
            // Splitting only at the first colon keeps values that contain colons whole. A
            // declaration with no colon maps its name to "", and a repeated key keeps its last
            // value.
            var pair = it.trim().split(":", limit = 2)
            if (pair.isNotEmpty()) {
                val key = pair[0].trim()
                if (key.isNotEmpty()) {
                    val value = pair.getOrNull(1)?.trim()
                    map[key] = value ?: ""
                }
            }
        }
        map
    }
}

/**
 * Missing and valueless properties both yield "".
 */
fun Element.getStyleProperty(property: String): String {
    return this.getStyleMap()[property] ?: ""
}

private fun formatEntry(entry: Map.Entry<String, String>): CharSequence {
    return entry.key.trim() + ": " + entry.value.trim()
}

fun Element.setStyleMap(properties: Map<String, String>) {
    // An empty map removes the attribute rather than leaving an empty style.
    if (properties.isEmpty())
        this.removeAttr("style")
    else
        this.attr(
            "style", properties.entries.joinToString(
                separator = "; "
            ) { formatEntry(it) }.trim()
        )

}

/**
 * Climbs ancestors recursively until one is a content node. A null receiver yields null.
 */
val Node?.parentElement: Node?
    get() = this?.parent()?.let {
        if (it.isContentNode())
            it
        else
            it.parentElement
    }

/**
 * Moves only across later siblings, never up the tree, skipping comments and blank text.
 */
val Node?.nextElement: Node?
    get() = this?.nextSibling()?.let {
        if (it.isContentNode())
            it
        else
            it.nextElement
    }

/**
 * Returns null without a content parent. For two elements, a differing tag gives true, and so does
 * a non-blank query the parent fails. For example, a b inside a b gives false with no query, but
 * gives true with ".x" when the parent lacks class x.
 */
fun Node.isNotSameAsParent(cssQuery: String = ""): Boolean? {
    val parent = this.parentElement ?: return null
    if (this is Element && parent is Element) {
        return this.nodeName() != parent.nodeName() ||
                !(cssQuery.isBlank() || QueryParser.parse(cssQuery)
                    .matches(parent.root(), parent))
    }

    // Other pairs compare node classes, so text under an element gives true.
    return this.javaClass != parent.javaClass
}
