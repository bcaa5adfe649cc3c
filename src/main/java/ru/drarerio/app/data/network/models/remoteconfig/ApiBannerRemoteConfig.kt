/*
 * Turns one remote-config banner entry into a UI promo item, either a full-size PromoItem.Default
 * or a compact PromoItem.Small. Both conversion methods first reject a null or blank tag. When
 * useInfoFromSourceCode is true, the tag is matched to a PromoKey and the texts come from fixed
 * string resource ids in the code. Otherwise the texts, image and button are read from the nested
 * config objects. Every localized text is picked by SimpleTextRemoteConfig.getLocalizedText for
 * the app's current language.
 */
package ru.drarerio.app.data.network.models.remoteconfig

import app.model.ContentLanguage2
import app.domain.models.ProFeature
import app.domain.models.ProFeatureKind
import app.domain.models.PromoItem
import app.domain.models.PromoKey
import app.domain.models.UiText
import settings.AppSettings
import app.utils.UrlFactory

data class ApiBannerRemoteConfig(
    val tag: String?,
    val apiPromoListName: String?,
    val priority: Int?,
    val enabledAfter: String?,
    val enabledBefore: String?,
    val audienceByProState: String?,
    val audienceByAuthState: String?,
    val frequencyMultiplier: Int?,
    val maxLimitDays: Int?,
    val minAppVersionCode: Int?,
    val useInfoFromSourceCode: Boolean?,
    val screens: List<String>?,
    val image: ImageRemoteConfig?,
    val button: ButtonRemoteConfig?,
    val isDarkModeEnabled: Boolean?,
    val isBlurBackgroundEnabled: Boolean?,
    val header: SimpleTextRemoteConfig?,
    val subHeader: SimpleTextRemoteConfig?,
    val description: SimpleTextRemoteConfig?,
    val hasDividerBeforeButton: Boolean?,
    val isSmall: Boolean?,
) {
    /**
     * Returns null for a blank tag. In source-code mode it also returns null for an unknown tag
     * and for DISPLAY_WILL_LIST_IN_CALENDAR. Nullable Boolean flags are read with == true, so a
     * missing flag counts as false.
     */
    fun toUiBannerDefault(): PromoItem.Default? {
        if (tag.isNullOrBlank()) return null

        if (useInfoFromSourceCode == true) {
            // In source-code mode an unknown tag yields no banner; it does not fall back to the
            // config-driven content below.
            val promoKey = PromoKey.findByTag(tag) ?: return null
            when (promoKey) {
                PromoKey.PRO_FEATURE -> {
                    // A feature is picked at random on each call, so two calls for the same config
                    // can give different subheaders, descriptions and images. The three when
                    // blocks below all switch on this one value, so within one call they always
                    // agree.
                    val proFeature = ProFeatureKind.entries.random()

                    // String resource ids of the feature's subheader
                    val proFeatureTitleRes = when (proFeature) {
                        ProFeatureKind.HIDE_PROFILE -> 2131952197
                        ProFeatureKind.MOVE_MARK -> 2131952388
                        ProFeatureKind.WILL_NOT_WATCH -> 2131953009
                        ProFeatureKind.SUPPORT_PROJECT -> 2131952914
                        ProFeatureKind.ATTACH_PHOTO_TO_COMMENT -> 2131951684
                    }
                    // String resource ids of the feature's description
                    val proFeatureDescriptionRes = when (proFeature) {
                        ProFeatureKind.HIDE_PROFILE -> 2131952196
                        ProFeatureKind.MOVE_MARK -> 2131952387
                        ProFeatureKind.WILL_NOT_WATCH -> 2131953008
                        ProFeatureKind.SUPPORT_PROJECT -> 2131952913
                        ProFeatureKind.ATTACH_PHOTO_TO_COMMENT -> 2131951683
                    }

                    return PromoItem.Default(
                        tag = tag,
                        apiPromoListName = apiPromoListName,
                        actionLink = UrlFactory
                            .buildUrlForTarget(UrlFactory.Target.WEB)
                            .newBuilder()
                            .addPathSegment("pro")
                            .build().toString(),
                        imageTag = when (proFeature) {
                            ProFeatureKind.HIDE_PROFILE -> ProFeature.PRO_FEATURE_HIDE_PROFILE.tag
                            ProFeatureKind.MOVE_MARK -> ProFeature.PRO_FEATURE_MOVE_MARK.tag
                            ProFeatureKind.WILL_NOT_WATCH -> ProFeature.PRO_FEATURE_WILL_NOT_WATCH.tag
                            ProFeatureKind.SUPPORT_PROJECT -> ProFeature.PRO_FEATURE_SUPPORT_PROJECT.tag
                            ProFeatureKind.ATTACH_PHOTO_TO_COMMENT -> ProFeature.PRO_FEATURE_ATTACH_PHOTO_TO_COMMENT.tag
                        },
                        imageUrl = null,
                        circleImageShape = false,
                        header = UiText(null, 2131951763),
                        subHeader = UiText(null, proFeatureTitleRes),
                        description = UiText(null, proFeatureDescriptionRes),
                        buttonText = UiText(null, 2131951745),
                        buttonDescription = UiText(null, 2131951727),
                        hasDividerBeforeButton = true,
                        isDarkModeEnabled = false,
                        isBlurBackgroundEnabled = false,
                    )
                }
                PromoKey.ADD_EMAIL -> {
                    // Unlike PRO_FEATURE, this branch uses the plain string "add_email" as its
                    // action link. It sets no subheader and no button description, and puts no
                    // divider before the button.
                    return PromoItem.Default(
                        tag = tag,
                        apiPromoListName = apiPromoListName,
                        actionLink = "add_email",
                        imageTag = ProFeature.ADD_EMAIL.tag,
                        imageUrl = null,
                        circleImageShape = false,
                        header = UiText(null, 2131951720),
                        subHeader = null,
                        description = UiText(null, 2131951719),
                        buttonText = UiText(null, 2131951653),
                        buttonDescription = null,
                        hasDividerBeforeButton = false,
                        isDarkModeEnabled = false,
                        isBlurBackgroundEnabled = false,
                    )
                }
                // The calendar promo is built only in the small form; see toUiBannerSmall.
                PromoKey.DISPLAY_WILL_LIST_IN_CALENDAR -> return null
            }
        } else {
            // A missing header still produces a UiText, with a null string and a null id, so
            // header, subHeader and description are never null in this branch.
            val defaultTextHeader = UiText(header?.getLocalizedText(), null)
            val defaultTextSubHeader = UiText(subHeader?.getLocalizedText(), null)
            val defaultTextDescription = UiText(description?.getLocalizedText(), null)
            return PromoItem.Default(
                tag = tag,
                apiPromoListName = apiPromoListName,
                actionLink = button?.actionUrl,
                imageTag = image?.tag,
                imageUrl = image?.url,
                circleImageShape = image?.shape == "circle",
                header = defaultTextHeader,
                subHeader = defaultTextSubHeader,
                description = defaultTextDescription,
                buttonText = UiText(button?.text?.getLocalizedText(), null),
                buttonDescription = UiText(button?.description?.getLocalizedText(), null),
                hasDividerBeforeButton = hasDividerBeforeButton == true,
                isDarkModeEnabled = isDarkModeEnabled == true,
                isBlurBackgroundEnabled = isBlurBackgroundEnabled == true,
            )
        }
    }

    /**
     * Checks run in this order: blank tag, then isSmall, then source-code mode. A small banner
     * exists only when isSmall is exactly true.
     */
    fun toUiBannerSmall(): PromoItem.Small? {
        if (tag.isNullOrBlank()) return null

        if (isSmall == true) {
            if (useInfoFromSourceCode == true) {
                // An unknown tag returns null here too, before the config-driven fallback below is
                // reached.
                val promoKey = PromoKey.findByTag(tag) ?: return null
                when (promoKey) {
                    PromoKey.DISPLAY_WILL_LIST_IN_CALENDAR -> {
                        return PromoItem.Small(
                            tag = tag,
                            apiPromoListName = apiPromoListName,
                            actionLink = PromoKey.DISPLAY_WILL_LIST_IN_CALENDAR.tag,
                            text = UiText(null, 2131951721),
                            buttonText = UiText(null, 2131951953),
                            isDarkModeEnabled = false,
                        )
                    }
                    // PRO_FEATURE and ADD_EMAIL have only the full-size form, so they yield no
                    // small banner.
                    PromoKey.PRO_FEATURE -> return null
                    PromoKey.ADD_EMAIL -> return null
                }
            }

            // Reached only when isSmall is true and useInfoFromSourceCode is not true. Of the
            // texts, only the header and the button text are used.
            val defaultTextHeader = UiText(header?.getLocalizedText(), null)
            return PromoItem.Small(
                tag = tag,
                apiPromoListName = apiPromoListName,
                actionLink = button?.actionUrl,
                text = defaultTextHeader,
                buttonText = UiText(button?.text?.getLocalizedText(), null),
                isDarkModeEnabled = isDarkModeEnabled == true,
            )
        }

        // Reached when isSmall is false or null.
        return null
    }

    /**
     * actionUrl is passed unchanged into the promo's actionLink. text and description are
     * localized separately.
     */
    data class ButtonRemoteConfig(
        val text: SimpleTextRemoteConfig?,
        val actionUrl: String?,
        val description: SimpleTextRemoteConfig?,
    )

    /**
     * toUiBannerDefault copies tag and url as they are and compares shape with "circle".
     */
    data class ImageRemoteConfig(
        val tag: String?,
        val url: String?,
        val shape: String?,
        val centerCrop: Boolean?,
    )

    /**
     * Holds one optional string per supported language.
     */
    data class SimpleTextRemoteConfig(
        val ru: String?,
        val uk: String?,
        val en: String?,
    ) {
        /**
         * The language defaults to the app's current setting, read at call time. If that
         * language's field is null the result is null; there is no fallback to another language.
         * The when is exhaustive over ContentLanguage2, so a new language needs a new field and a
         * new branch.
         */
        fun getLocalizedText(lang: ContentLanguage2 = AppSettings.currentLanguage()): String? {
            return when (lang) {
                ContentLanguage2.RUSSIAN -> ru
                ContentLanguage2.UKRAINIAN -> uk
                ContentLanguage2.ENGLISH -> en
            }
        }
    }
}
