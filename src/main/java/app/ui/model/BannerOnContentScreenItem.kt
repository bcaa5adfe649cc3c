/*
 * UI item for a content-screen banner with a local drawable or image URL.
 */
package app.ui.model

import androidx.annotation.DrawableRes

data class BannerOnContentScreenItem(
    val tag: String,
    @DrawableRes val imageDrawableRes: Int?,
    val imageUrl: String?,
    val description: String,
    val buttonActionLink: String
) : UiItem
