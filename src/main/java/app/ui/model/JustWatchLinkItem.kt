/*
 * UI list item wrapping a UiJustWatchLink with two display flags.
 */
package app.ui.model

data class JustWatchLinkItem(

    private val reserveSpace: Boolean,
    val link: UiJustWatchLink,
    val isSubsAndFreeSection: Boolean

) : UiItem
