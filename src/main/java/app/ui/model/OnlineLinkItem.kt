/*
 * Immutable UI item describing one online link: title, source, URL and description texts, ad, paid
 * and exclusive flags, an optional logo drawable with optional colors, and logo padding and
 * play-icon settings.
 */
package app.ui.model

data class OnlineLinkItem(
    val title: String,
    val source: String,
    val url: String,
    val adDescription: String,
    val isAdInfoEnabled: Boolean,
    val isAdBadgeEnabled: Boolean,
    val isPaid: Boolean,
    val isExclusive: Boolean,
    val description: String,
    val drawable: Int?,
    val backgroundColor: Int?,
    val onBackgroundColor: Int?,
    val logoColor: Int?,
    val strokeColorDay: Int?,
    val strokeColorNight: Int?,
    val logoPaddingTop: Int,
    val logoPaddingBottom: Int,
    val alignLogoIgnorePlayIcon: Boolean,
    val logoHorizontalVisualCompensation: Int,
    val showPlayIcon: Boolean,
) : UiItem
