/*
 * Describes one banner entry in a list as an immutable ListItem value. It holds optional UiText
 * texts, an image given by a drawable resource id or a URL (both nullable), an optional button
 * with its action link, and display flags.
 */
package app.ui.model

import app.domain.models.UiText

/**
 * Only tag and the four Boolean flags are non-null. Equality and hashCode use all thirteen
 * properties.
 */
data class BannerItem(
    val tag: String,
    val header: UiText?,
    val subHeader: UiText?,
    val description: UiText?,
    val imageDrawableRes: Int?,
    val imageUrl: String?,
    val circleImageCrop: Boolean,
    val buttonText: UiText?,
    val buttonDescription: UiText?,
    val buttonActionLink: String?,
    val hasDividerBeforeButton: Boolean,
    val isDarkModeEnabled: Boolean,
    val isBlurBackgroundEnabled: Boolean,
) : ListItem {

    /**
     * Prints the label BannerDefaultItem with every field in constructor order.
     */
    override fun toString(): String =
        "BannerDefaultItem(tag=$tag," +
                " header=$header," +
                " subHeader=$subHeader," +
                " description=$description," +
                " imageDrawableRes=$imageDrawableRes," +
                " imageUrl=$imageUrl," +
                " circleImageCrop=$circleImageCrop," +
                " buttonText=$buttonText," +
                " buttonDescription=$buttonDescription," +
                " buttonActionLink=$buttonActionLink," +
                " hasDividerBeforeButton=$hasDividerBeforeButton," +
                " isDarkModeEnabled=$isDarkModeEnabled," +
                " isBlurBackgroundEnabled=$isBlurBackgroundEnabled)"
}
