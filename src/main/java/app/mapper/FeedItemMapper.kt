/*
 * Turns a TV-show promo item into a content-screen banner, or null when no banner should be shown.
 * The image tag is resolved through ProFeature to a drawable. A banner is built only when there is
 * an icon or a non-blank image URL, and also a description.
 */
package app.mapper

import androidx.annotation.DrawableRes
import app.domain.models.PromoItem
import app.domain.models.ProFeature
import app.ui.model.BannerOnContentScreenItem
import ru.drarerio.app.R

class FeedItemMapper : Mapper<PromoItem.OnTvShow, BannerOnContentScreenItem?> {

    @DrawableRes
    private fun toIconResource(imageTag: String?): Int? {
        if (imageTag == null) return null
        val proFeature = ProFeature.findByTag(imageTag) ?: return null

        return when (proFeature) {
            ProFeature.PRO_FEATURE_MOVE_MARK -> R.drawable.ic_promo_move_mark
            ProFeature.PRO_FEATURE_ATTACH_PHOTO_TO_COMMENT -> R.drawable.ic_promo_attach_photo
            ProFeature.PRO_FEATURE_SUPPORT_PROJECT -> R.drawable.ic_promo_heart
            ProFeature.PRO_FEATURE_WILL_NOT_WATCH -> R.drawable.ic_promo_do_not_watch
            ProFeature.PRO_FEATURE_HIDE_PROFILE -> R.drawable.ic_promo_hide
            ProFeature.RUSSIAN_DRARERIO_AWARD -> R.drawable.ic_promo_award
            ProFeature.ADD_EMAIL -> R.drawable.ic_mail_24_one_color
            ProFeature.DISPLAY_TITLES_FROM_WILL_LIST_IN_CALENDAR -> null  // don't show
        }
    }

    override suspend fun map(from: PromoItem.OnTvShow): BannerOnContentScreenItem? {
        val imageIcon = toIconResource(from.imageTag)
        // For example, a tag that resolves to DISPLAY_TITLES_FROM_WILL_LIST_IN_CALENDAR gives no
        // banner when the URL is blank; with a non-blank URL the banner is built with a null icon.
        if (imageIcon == null && from.imageUrl.isNullOrBlank()) return null  // don't show any
        val description = from.description ?: return null

        return BannerOnContentScreenItem(
            from.tag,
            imageIcon,
            from.imageUrl,
            description,
            from.actionLink
        )
    }
}
