package io.appmaster.ui.util.iap

import com.android.billingclient.api.BillingClient.BillingResponseCode

/** True for BillingResponseCode.OK. */
val Int.isOk: Boolean
    get() = this == BillingResponseCode.OK

/**
 * Failures that retrying the same call does not fix (the user or the product must change first):
 * cancelled, unavailable or not owned items, unsupported features and network errors.
 */
val Int.isOtherRecoverable: Boolean
    get() = this == BillingResponseCode.USER_CANCELED ||
        this == BillingResponseCode.ITEM_UNAVAILABLE ||
        this == BillingResponseCode.ITEM_NOT_OWNED ||
        this == BillingResponseCode.FEATURE_NOT_SUPPORTED ||
        this == BillingResponseCode.NETWORK_ERROR

/**
 * The name of a billing response code for error texts; null for OK, so a success carries no
 * error.
 */
val Int.message: String?
    get() = when (this) {
        BillingResponseCode.OK -> null
        BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
        BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
        BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
        BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
        BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        BillingResponseCode.ERROR -> "ERROR"
        BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
        BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
        BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
        BillingResponseCode.NETWORK_ERROR -> "NETWORK_ERROR"
        else -> "UNKNOWN_CODE_$this"
    }
