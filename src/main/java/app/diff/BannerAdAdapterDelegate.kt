/*
 * Renders banner-ad rows for a list adapter. The delegate claims `BannerAdItem` entries and
 * inflates the banner layout, and its holder moves the item's ad view into a card on each bind. A
 * null banner is the premium case, which hides the card and the remove-ads button. Optional
 * adaptive colors tint the row, and any failure during binding goes to analytics instead of
 * propagating.
 */
package app.diff

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.analytics.AnalyticsUtils
import app.ui.base.BaseViewHolder
import app.ui.fragment.dpToPxFloat
import app.ui.model.AdProvider
import app.ui.model.BannerAdItem
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.shape.ShapeAppearanceModel
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemBannerAdBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

class BannerAdAdapterDelegate(
    private val showColors: AdaptiveColors?,
    private val onRemoveAdsClick: () -> Unit
) : ItemDelegate() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<BannerAdItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner_ad, parent, false)
        return BannerAdViewHolder(view, showColors, onRemoveAdsClick)
    }

    override fun isForType(item: ListItem) = item is BannerAdItem

    private class BannerAdViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val onRemoveAdsClick: () -> Unit
    ) : BaseViewHolder<BannerAdItem>(itemView) {

        private val binding by viewBinding(ItemBannerAdBinding::bind)

        override fun onBind(item: BannerAdItem) {
            try {
                // Drops the ad added by an earlier bind, so a recycled holder never shows two
                // banners.
                binding.firstCard.removeAllViews()
                val bannerDelegate = item.model.banner
                val isPremium = bannerDelegate == null
                // Colors apply only when both `showColors` and its background are non-null;
                // otherwise the layout's own colors stay, including the button's stroke.
                showColors?.background?.let { background ->
                    binding.containerLayout.setBackgroundColor(background)
                    binding.cvCard.setCardBackgroundColor(background)
                    binding.removeAdsBinding.btnRemoveAds.strokeColor =
                        ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.orange_400))
                }
                binding.removeAdsBinding.btnRemoveAds.isVisible = !isPremium
                // Setting null on the premium path clears a listener left from an earlier
                // non-premium bind.
                binding.removeAdsBinding.btnRemoveAds.setOnClickListener(if (isPremium) null else { _ -> onRemoveAdsClick() })
                binding.cvCard.isVisible = !isPremium
                if (bannerDelegate == null) {
                    return
                }
                val adView = bannerDelegate.view
                // The ad view may still be attached to a previously bound holder.
                if (adView.parent != null) {
                    (adView.parent as ViewGroup).removeAllViews()
                }
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
                // Both providers get an 8dp corner radius. Because this `when` has no else, adding
                // an `AdProvider` value requires a branch here and in both scale expressions.
                binding.firstCard.shapeAppearanceModel = ShapeAppearanceModel().withCornerSize {
                    when (bannerDelegate.provider) {
                        AdProvider.ADMOB -> dpToPxFloat(8)
                        AdProvider.YANDEX -> dpToPxFloat(8)
                    }
                }
                // The ad is drawn slightly larger than its laid-out size. For example, a
                // 320px-wide view is drawn about 323px wide for ADMOB and about 330px for YANDEX.
                adView.scaleX = when (bannerDelegate.provider) {
                    AdProvider.ADMOB -> 1.01f
                    AdProvider.YANDEX -> 1.03f
                }
                adView.scaleY = when (bannerDelegate.provider) {
                    AdProvider.ADMOB -> 1.01f
                    AdProvider.YANDEX -> 1.03f
                }
                binding.firstCard.addView(adView, layoutParams)
                // Forces a redraw and re-measure so the newly added ad view gets sized inside the
                // card.
                binding.firstCard.invalidate()
                binding.firstCard.requestLayout()
            } catch (t: Throwable) {
                // Errors are caught as well as exceptions, so a failed bind can leave the row
                // partly updated.
                AnalyticsUtils.recordError(t)
            }
        }
    }
}
