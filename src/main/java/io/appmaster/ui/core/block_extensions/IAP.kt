/*
 * Runs in-app-purchase blocks by turning actions from the view model's iap flow into calls on
 * billingClientLifecycle. executeIAP decodes the action's params, picks the billing call by action
 * type, and receives a BpsIapResultParams. continueIapBlock then encodes that result to JSON and
 * hands it to continueBlock, which resumes the waiting block. The two converters at the end map
 * the SDK's enums to the Billing Library's constants.
 */
package io.appmaster.ui.core.block_extensions

import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.companents.BpsIapProductType
import io.appmaster.sdk.entity.bps.companents.BpsIapSubscriptionReplacementMode
import io.appmaster.sdk.entity.bps.params.BpsIapResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffIapActionParams
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.continueBlock
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The block that gets continued is whatever viewModel.iap holds when the result arrives, not the
 * action that was passed to executeIAP.
 */
fun CoreApplication.continueIapBlock(result: BpsIapResultParams) {
    val blockAction = viewModel.iap.value
    continueBlock(
        action = blockAction,
        dataParams = this.json.encodeToJsonElement(BpsIapResultParams.serializer(), result)
    )
}

fun CoreApplication.executeIAP(action: BffAction) {
    trycatch(log = true) {
        // The billing work runs on the SDK coroutine scope, so executeIAP returns right away.
        SDK.coroutineScope.launch {
            // An action without params is dropped, and its block is never continued.
            val params = action.params ?: return@launch
            val iapParams = this@executeIAP.json
                .decodeFromJsonElement(BffIapActionParams.serializer(), params)
            // Each of the five IAP types maps to one billing call. If billingClientLifecycle is
            // null, a failed result with an error message is built instead, so the block still
            // continues.
            val result = when (action.action) {
                BffActionType.IAP_QUERY_PRODUCT_DETAILS -> {
                    billingClientLifecycle?.queryProductDetails(
                        iapParams.productIds,
                        iapParams.productType.toProductType()
                    )
                        ?: BpsIapResultParams(
                            success = false,
                            error = "BillingClientLifecycle is null"
                        )
                }

                BffActionType.IAP_QUERY_PURCHASES -> {
                    billingClientLifecycle?.queryPurchases(
                        iapParams.productType.toProductType()
                    ) ?: BpsIapResultParams(
                        success = false,
                        error = "BillingClientLifecycle is null"
                    )
                }

                BffActionType.IAP_CONSUME_PURCHASE -> {
                    billingClientLifecycle?.consumePurchase(
                        iapParams.purchaseToken,
                    )
                        ?: BpsIapResultParams(
                            success = false,
                            error = "BillingClientLifecycle is null"
                        )
                }

                BffActionType.IAP_ACKNOWLEDGE_PURCHASE -> {
                    billingClientLifecycle?.acknowledgePurchase(
                        iapParams.purchaseToken,
                    )
                        ?: BpsIapResultParams(
                            success = false,
                            error = "BillingClientLifecycle is null"
                        )
                }

                BffActionType.IAP_LAUNCH_BILLING_FLOW -> {
                    // Launching the billing flow needs the current activity and receives the whole
                    // decoded params object, not just product ids or a token.
                    billingClientLifecycle?.launchBillingFlow(
                        requireActivity(),
                        iapParams
                    )
                        ?: BpsIapResultParams(
                            success = false,
                            error = "BillingClientLifecycle is null"
                        )
                }

                else -> null
            } ?: return@launch

            // This point is reached only for the five IAP types; any other action type ends at the
            // null check without continuing a block.
            continueIapBlock(result)
        }
    }
}

fun CoreApplication.registerIAP() {
    // Each emitted action starts its own coroutine, so nothing here keeps two IAP requests from
    // overlapping.
    viewModel.iap.onEach { action: BffAction ->
        executeIAP(action)
    }.launchWhenStarted(lifecycleScope)
}

/**
 * This when is exhaustive over both product types, so adding a new enum value forces this mapping
 * to be updated.
 */
fun BpsIapProductType.toProductType(): String {
    return when (this) {
        BpsIapProductType.InApp -> BillingClient.ProductType.INAPP
        BpsIapProductType.Subs -> BillingClient.ProductType.SUBS
    }
}

/**
 * Each SDK replacement mode maps one-to-one to the Billing Library's integer ReplacementMode
 * constant of the same meaning.
 */
fun BpsIapSubscriptionReplacementMode.toReplacementMode(): Int {
    return when (this) {
        BpsIapSubscriptionReplacementMode.UnknownReplacementMode -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.UNKNOWN_REPLACEMENT_MODE
        BpsIapSubscriptionReplacementMode.WithTimeProration -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
        BpsIapSubscriptionReplacementMode.ChargeProratedPrice -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE
        BpsIapSubscriptionReplacementMode.WithoutProration -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION
        BpsIapSubscriptionReplacementMode.ChargeFullPrice -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
        BpsIapSubscriptionReplacementMode.Deferred -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
    }
}
