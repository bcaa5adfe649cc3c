/*
 * Describes one banner as it arrives from remote config. Every field is nullable, so any key may
 * be missing and consumers must decide on defaults. Texts, image and button are nested value types
 * declared inside the class.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class BannerRemoteConfig(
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
    val headerOnNewScreen: SimpleTextRemoteConfig?,
    val titleOnNewScreen: SimpleTextRemoteConfig?,
    val descriptionOnNewScreen: SimpleTextRemoteConfig?,
    val hasDividerBeforeButtonOnNewScreen: Boolean?,
    val descriptionOnTvShowScreen: SimpleTextRemoteConfig?,
) {
    /**
     * One piece of text given separately in Russian, Ukrainian and English; any of the three may
     * be null.
     */
    data class SimpleTextRemoteConfig(
        val ru: String?,
        val uk: String?,
        val en: String?,
    )

    data class ImageRemoteConfig(
        val tag: String?,
        val url: String?,
    )

    /**
     * The button's label and its new-screen description reuse the per-language text type.
     */
    data class ButtonRemoteConfig(
        val text: SimpleTextRemoteConfig?,
        val actionUrl: String?,
        val descriptionOnNewScreen: SimpleTextRemoteConfig?,
    )
}
