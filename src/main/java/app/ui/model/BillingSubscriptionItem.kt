/*
 * Models a subscription for display as a product with a set of priced plans. Each plan can carry a
 * billing period parsed from a compact period string. Parsing never throws: any malformed input
 * gives null, so callers must handle a missing period.
 */
package app.ui.model

data class BillingSubscriptionItem(
    val title: String,
    val description: String,
    val productId: String,
    val plans: Set<Plan>
) {

    /**
     * Plans sit in a Set, so two plans with equal fields collapse into one by data-class equality.
     */
    data class Plan(
        val formattedPrice: String,
        val priceCurrencyCode: String,
        val basePlanId: String,
        val billingPeriod: BillingPeriod?,
        val billingCycleCount: Int?,
    ) {
        data class BillingPeriod(val numberOfPeriods: Int, val type: PeriodType) {
            enum class PeriodType {
                WEEK,
                MONTH,
                YEAR,
                ;

                companion object {
                    /**
                     * Matching ignores case, and null or any letter other than w, m or y gives
                     * null.
                     */
                    fun fromChar(type: Char?): PeriodType? {
                        return when (type?.lowercase()) {
                            "w" -> WEEK
                            "m" -> MONTH
                            "y" -> YEAR
                            else -> null
                        }
                    }
                }
            }
            companion object {
                // Accepts three-character periods such as "P1M": a leading 'p', a single-digit count and a unit letter
                fun parse(billingPeriod: String?): BillingPeriod? {
                    // For example, "P3W" lowercases to "p3w", passes both checks, and yields count
                    // 3 with WEEK. "P12M" fails the length check, and a non-digit count or an
                    // unknown unit makes parse itself return null.
                    return billingPeriod?.lowercase()
                        ?.takeIf { it.length == 3 }
                        ?.takeIf { it.firstOrNull()?.toString() == "p" }
                        ?.let { res ->
                            BillingPeriod(
                                res.drop(1).dropLast(1).toIntOrNull() ?: return null,
                                PeriodType.fromChar(res.lastOrNull()) ?: return null
                            )
                        }
                }
            }
        }
    }
}
