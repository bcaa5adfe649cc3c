/*
 * Maps a subscription payload with all-nullable fields onto the UI model UiProSubscription.
 * toUiData turns each missing string into an empty string. It looks up the product type through
 * findByWebAlias and converts the platform through the nested enum's own toUiData. Both stay null
 * when absent.
 */
package ru.drarerio.app.data.network.models.profile

import app.ui.model.UiProSubscription

data class ApiProSubscription(
    val proPaidTill: String?,
    val nextPaymentDate: String?,
    val amount: String?,
    val currency: String?,
    val productType: String?,
    val apiPlatform: ApiPlatform?
) {
    fun toUiData() = UiProSubscription(
        proPaidTill = this.proPaidTill ?: "",
        nextPaymentDate = this.nextPaymentDate ?: "",
        amount = this.amount ?: "",
        currency = this.currency ?: "",
        productType = this.productType?.let { UiProSubscription.ProProductType.findByWebAlias(it) },
        platform = this.apiPlatform?.toUiData()
    )

    enum class ApiPlatform {
        WEB,
        IOS,
        ANDROID_GOOGLE_PLAY,
        ANDROID_HUAWEI;

        // Exhaustive when with no else branch, so a new constant fails compilation until it is
        // mapped.
        fun toUiData() = when (this) {
            WEB -> UiProSubscription.SubscriptionPlatform.WEB
            IOS -> UiProSubscription.SubscriptionPlatform.IOS
            ANDROID_GOOGLE_PLAY -> UiProSubscription.SubscriptionPlatform.ANDROID_GOOGLE_PLAY
            ANDROID_HUAWEI -> UiProSubscription.SubscriptionPlatform.ANDROID_HUAWEI
        }
    }
}
