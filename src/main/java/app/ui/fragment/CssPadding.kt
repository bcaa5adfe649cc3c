/*
 * Holds four CSS padding values as strings, in CSS order: top, right, bottom, left.
 */
package app.ui.fragment

data class CssPadding (
    val top: String,
    val right: String,
    val bottom: String,
    val left: String,
)
