/*
 * Holds four integer padding values: start, top, end and bottom.
 */
package app.ui.fragment

data class InitialPadding(
    val paddingStart: Int,
    val paddingTop: Int,
    val paddingEnd: Int,
    val paddingBottom: Int,
)
