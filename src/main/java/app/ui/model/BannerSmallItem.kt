/*
 * Row state for a small banner in a list, with optional texts, an action link and flags.
 */
package app.ui.model

import app.domain.models.UiText

data class BannerSmallItem(
    val tag: String,
    val text: UiText?,
    val buttonText: UiText?,
    val buttonActionLink: String?,
    val isDarkModeEnabled: Boolean,
    val isActionLoading: Boolean
) : ListItem
