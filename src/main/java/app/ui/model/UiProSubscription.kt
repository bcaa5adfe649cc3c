/*
 * Pro subscription display data, with enums for the billing platform and the product type; product
 * types can be looked up from their web alias.
 */
package app.ui.model

data class UiProSubscription(

    private val proPaidTill: String,
    private val nextPaymentDate: String,

    private val amount: String,
    private val currency: String,

    private val productType: ProProductType?,

    private val platform: SubscriptionPlatform?

) {

    enum class SubscriptionPlatform {WEB, IOS, ANDROID_GOOGLE_PLAY, ANDROID_HUAWEI}

    enum class ProProductType(
        private val androidAlias: String, val webAlias: String
    ) {

        ANNUAL(androidAlias = "s1y", webAlias = "pro12"), MONTHLY(
            androidAlias = "s1m", webAlias = "pro1"
        );

        companion object {

            /**
             * Scans the entries in order and returns null when no webAlias matches, e.g. "pro12"
             * gives ANNUAL and "pro3" gives null.
             */
            fun findByWebAlias(webAlias: String): ProProductType? {
                return values().firstOrNull { it.webAlias == webAlias }
            }

        }

    }

}
