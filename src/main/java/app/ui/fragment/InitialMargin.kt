/*
 * Holds four integer margin values: start, top, end and bottom.
 */
package app.ui.fragment

data class InitialMargin(
    val marginStart: Int,
    val marginTop: Int,
    val marginEnd: Int,
    val marginBottom: Int,
)
