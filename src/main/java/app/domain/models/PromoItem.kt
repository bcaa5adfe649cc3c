/*
 * Models promo banners as three variants that share a tag, an optional list name and link, and
 * image fields, and maps two of them to UI banner items. Small carries only text and a button, and
 * fixes its image fields to null and non-circular. OnTvShow requires an action link and adds a
 * plain string description. Default carries header and button texts and turns its image tag into a
 * local drawable through ProFeature before building a BannerItem.
 */
package app.domain.models

import ru.drarerio.app.R
import app.ui.model.BannerItem
import app.ui.model.BannerSmallItem

sealed class PromoItem(
    open val tag: String,
    open val apiPromoListName: String?,
    open val actionLink: String?,
    open val imageTag: String?,
    open val imageUrl: String?,
    open val circleImageShape: Boolean,
) {
    data class Small(
        override val tag: String,
        override val apiPromoListName: String?,
        override val actionLink: String?,
        val text: UiText?,
        val buttonText: UiText?,
        val isDarkModeEnabled: Boolean,
    ) : PromoItem(
        tag = tag,
        apiPromoListName = apiPromoListName,
        actionLink = actionLink,
        imageTag = null,
        imageUrl = null,
        circleImageShape = false,
    ) {
        /**
         * Returns null when text is null or empty, because the inline return leaves the whole
         * function before the item is built; for example, an empty text gives no banner even when
         * buttonText is set. isActionLoading always starts false.
         */
        fun toUiModel(): BannerSmallItem? {
            return BannerSmallItem(
                tag = tag,
                text = text?.takeUnless { it.isEmpty() } ?: return null,
                buttonText = buttonText,
                buttonActionLink = actionLink,
                isDarkModeEnabled = isDarkModeEnabled,
                isActionLoading = false,
            )
        }
    }

    /**
     * Narrows actionLink to non-null, so this variant cannot be built without a link.
     */
    data class OnTvShow(
        override val tag: String,
        override val apiPromoListName: String?,
        override val actionLink: String,
        override val imageTag: String?,
        override val imageUrl: String?,
        override val circleImageShape: Boolean,
        val description: String?,
    ) : PromoItem(
        tag = tag,
        apiPromoListName = apiPromoListName,
        actionLink = actionLink,
        imageTag = imageTag,
        imageUrl = imageUrl,
        circleImageShape = circleImageShape,
    )

    data class Default(
        override val tag: String,
        override val apiPromoListName: String?,
        override val actionLink: String?,
        override val imageTag: String?,
        override val imageUrl: String?,
        override val circleImageShape: Boolean,
        val header: UiText?,
        val subHeader: UiText?,
        val description: UiText?,
        val buttonText: UiText?,
        val buttonDescription: UiText?,
        val hasDividerBeforeButton: Boolean,
        val isDarkModeEnabled: Boolean,
        val isBlurBackgroundEnabled: Boolean,
    ) : PromoItem(
        tag = tag,
        apiPromoListName = apiPromoListName,
        actionLink = actionLink,
        imageTag = imageTag,
        imageUrl = imageUrl,
        circleImageShape = circleImageShape,
    ) {
        /**
         * Copies fields one to one, except that the image tag becomes an optional drawable
         * resource and circleImageShape is passed as circleImageCrop; imageUrl is passed alongside
         * it unchanged.
         */
        fun toUiModel(): BannerItem = BannerItem(
            tag = tag,
            header = header,
            subHeader = subHeader,
            description = description,
            imageDrawableRes = resolveIconRes(imageTag),
            imageUrl = imageUrl,
            circleImageCrop = circleImageShape,
            buttonText = buttonText,
            buttonDescription = buttonDescription,
            buttonActionLink = actionLink,
            hasDividerBeforeButton = hasDividerBeforeButton,
            isDarkModeEnabled = isDarkModeEnabled,
            isBlurBackgroundEnabled = isBlurBackgroundEnabled,
        )

        private fun resolveIconRes(imageTag: String?): Int? {
            // A null tag, or one unknown to ProFeature, gives no drawable.
            val feature = imageTag?.let { ProFeature.findByTag(it) } ?: return null

            // The when covers every ProFeature entry with no else branch, so adding an entry there
            // forces a branch here; the calendar feature maps to no image.
            return when (feature) {
                ProFeature.PRO_FEATURE_MOVE_MARK -> R.drawable.img_promo_move_mark
                ProFeature.PRO_FEATURE_WILL_NOT_WATCH -> R.drawable.img_promo_will_not_watch
                ProFeature.PRO_FEATURE_HIDE_PROFILE -> R.drawable.img_promo_hide_profile
                ProFeature.PRO_FEATURE_ATTACH_PHOTO_TO_COMMENT -> R.drawable.img_promo_attach_photo_to_comment
                ProFeature.PRO_FEATURE_SUPPORT_PROJECT -> R.drawable.img_promo_support_app
                ProFeature.ADD_EMAIL -> R.drawable.img_promo_add_email
                ProFeature.RUSSIAN_DRARERIO_AWARD -> R.drawable.bg_russian_award
                ProFeature.DISPLAY_TITLES_FROM_WILL_LIST_IN_CALENDAR -> null
            }
        }
    }
}
