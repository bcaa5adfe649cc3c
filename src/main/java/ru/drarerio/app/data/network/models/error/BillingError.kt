/*
 * Defines the closed set of billing failures, each with a numeric code, a message and a
 * string-resource title. The custom wrapper copies those three values from any other GenericError.
 */
package ru.drarerio.app.data.network.models.error

import androidx.annotation.StringRes

/**
 * The fixed values let callers match errors by code or title. Through GenericError.errorName, a
 * data object here reads as "BillingError.BILLING_PURCHASE_FAILED", because its superclass is
 * BillingError.
 */
sealed class BillingError(
    override val code: Int,
    override val message: String,
    @StringRes override val titleRes: Int
) : GenericError {

    /**
     * Wraps another error as a billing error, taking over its code, message and title.
     */
    data class BILLING_CUSTOM_ERROR(private val error: GenericError) : BillingError(error.code, error.message, error.titleRes)

    /**
     * The three availability errors share one title resource, so the UI shows the same title for
     * each.
     */
    data object BILLING_NOT_AVAILABLE_IN_DEVICE : BillingError(300, "billing is not available on this device", 2131951730)

    data object BILLING_NOT_AVAILABLE_UNKNOWN_REASON : BillingError(301, "billing is not available, try later", 2131951730)

    data object BILLING_CAN_NOT_LOAD_ITEMS : BillingError(302, "billing is not available on this device, we can't load list of items for purchase", 2131951730)

    data object BILLING_PURCHASE_CONSUME_FAILED : BillingError(303, "can't consume purchase, contact with us", 2131951729)

    data object BILLING_NETWORK_ERROR : BillingError(300, "network error", 2131952513)

    data object BILLING_PURCHASE_FAILED : BillingError(305, "can't purchase product, contact with us", 2131951731)

    data object BILLING_HUAWEI_AUTH_REQUIRED : BillingError(306, "Required auth", 2131952025)

    data object BILLING_HUAWEI_ORDER_ACCOUNT_AREA_NOT_SUPPORTED : BillingError(
        307,
        "Area not supported",
        2131952024
    )
}
