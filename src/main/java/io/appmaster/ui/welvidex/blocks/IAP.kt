/*
 * Runs four in-app purchase blocks of a block program by passing their requests to the core app
 * and reading back its results. On the first call, each block reads its inputs through the
 * BffBPData getters and builds a BffIapActionParams with currentBlockData attached. It encodes
 * that to JSON, passes it to sendActionToCoreApp and returns a BffBPBlock marked isAsyncRunBlock.
 * On the second call, blockData.params is decoded as BpsIapResultParams and copied into the out
 * variables error and success, and the two query blocks also fill a JSON-array output. Control
 * then moves on through nextBlock.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsIapProductDetails
import io.appmaster.sdk.entity.bps.companents.BpsIapProductType
import io.appmaster.sdk.entity.bps.companents.BpsIapSubscriptionReplacementMode
import io.appmaster.sdk.entity.bps.params.BpsIapResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffIapActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

// Each block runs twice: first it sends the request to the core app and waits,
// then it is called again with the core app's result in blockData.
suspend fun BffBPData.BlockIapQueryProductDetails() : BffBPBlock? {
    // A non-null blockData marks the second call. If its params are null, the let is skipped, so
    // no outputs are written, but the block still advances to the next one.
    if (this.blockData != null){
        bpBlock.tryExecute {
            this.blockData?.params?.let {
                val iapResultParams = json.decodeFromJsonElement<BpsIapResultParams>(it)
                this@BlockIapQueryProductDetails.setVarOutValue("error", iapResultParams.error)
                this@BlockIapQueryProductDetails.setVarOutValue("success", iapResultParams.success)
                // products is written only when the result carries a details list. Each entry is
                // re-encoded to a JsonElement so the variable holds a JSON array; for example, two
                // details give a two-element array.
                iapResultParams.productDetails?.let { productsDetails ->
                    val value = productsDetails.map { productDetail ->
                        json.encodeToJsonElement(
                            productDetail
                        )
                    }
                    this@BlockIapQueryProductDetails.setVarOutJsonArrayValue("products", value)
                }
                if (CoreApplication.isShowLogcat())
                    bpBlock.logcat("LOGS",
                        "Block: ${bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(it)}"
                    )
            }
        }
        // Returning the next block here, instead of an async marker, resumes the program once the
        // result has been stored.
        return bpBlock.nextBlock(bp)
    }
    bpBlock.tryExecute {
        // Only a missing ids value is rejected here; whatever list the getter returns is forwarded
        // as is.
        val productIds = this.getVarInStringArrayValue("ids") ?: throw IllegalArgumentException("Product IDs is missing")
        val typeValue = this.getVarInValue("type")
        // type must equal some entry's jsonName exactly. Any value that matches none throws the
        // same error as a missing one.
        val productType = BpsIapProductType.values().firstOrNull { it.jsonName == typeValue }
            ?: throw IllegalArgumentException("Product Type is missing")

        // currentBlockData is attached to the request alongside the product type and ids.
        sendActionToCoreApp(BffActionType.IAP_QUERY_PRODUCT_DETAILS,
            Json.encodeToJsonElement(
                BffIapActionParams(
                    _productType = productType,
                    _productIds = productIds,
                    blockData = this.currentBlockData
                )
            ))

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, RUN ASYNC, productIds=$productIds, type=$productType"
            )
    }
    // This marker carries no next block, so the program waits here instead of advancing.
    return BffBPBlock(
        isAsyncRunBlock = true
    )
}

/**
 * Uses the same two-phase shape as the product-details block, but needs only type as input and
 * fills purchases from the result's purchase list.
 */
suspend fun BffBPData.BlockIapQueryPurchases() : BffBPBlock? {
    if (this.blockData != null){
        bpBlock.tryExecute {
            this.blockData?.params?.let {
                val iapResultParams = json.decodeFromJsonElement<BpsIapResultParams>(it)
                this@BlockIapQueryPurchases.setVarOutValue("error", iapResultParams.error)
                this@BlockIapQueryPurchases.setVarOutValue("success", iapResultParams.success)
                iapResultParams.purchases?.let { purchases ->
                    val value = purchases.map { purchase ->
                        json.encodeToJsonElement(
                            purchase
                        )
                    }
                    this@BlockIapQueryPurchases.setVarOutJsonArrayValue("purchases", value)
                }
                if (CoreApplication.isShowLogcat())
                    bpBlock.logcat("LOGS",
                        "Block: ${bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(it)}"
                    )
            }
        }
        return bpBlock.nextBlock(bp)
    }
    bpBlock.tryExecute {
        val typeValue = this.getVarInValue("type")
        val productType = BpsIapProductType.values().firstOrNull { it.jsonName == typeValue }
            ?: throw IllegalArgumentException("Product Type is missing")

        sendActionToCoreApp(BffActionType.IAP_QUERY_PURCHASES,
            Json.encodeToJsonElement(
                BffIapActionParams(
                    _productType = productType,
                    blockData = this.currentBlockData
                )
            ))

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, RUN ASYNC, type=$productType"
            )
    }
    return BffBPBlock(
        isAsyncRunBlock = true
    )
}

/**
 * Expects products as a JSON array of BpsIapProductDetails, the same shape the product-details
 * block writes to its products output. Only error and success are reported back from the result.
 */
suspend fun BffBPData.BlockIapLaunchBillingFlow() : BffBPBlock? {
    if (this.blockData != null){
        bpBlock.tryExecute {
            this.blockData?.params?.let {
                val iapResultParams = json.decodeFromJsonElement<BpsIapResultParams>(it)
                this@BlockIapLaunchBillingFlow.setVarOutValue("error", iapResultParams.error)
                this@BlockIapLaunchBillingFlow.setVarOutValue("success", iapResultParams.success)
                if (CoreApplication.isShowLogcat())
                    bpBlock.logcat("LOGS",
                        "Block: ${bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(it)}"
                    )
            }
        }
        return bpBlock.nextBlock(bp)
    }
    bpBlock.tryExecute {
        // A missing array throws, and an element that does not decode as BpsIapProductDetails also
        // makes decodeFromJsonElement throw.
        val products = this.getVarInJsonArrayValue("products")?.map {
                json.decodeFromJsonElement<BpsIapProductDetails>(it)
        } ?: throw IllegalArgumentException("ProductDetailsList is missing")

        // The remaining inputs are optional and are passed on exactly as read, so any of them may
        // be null.
        val isOfferPersonalized = this.getVarInBoolValue("is_offer_personalized")
        val obfuscatedAccountId = this.getVarInValue("obfuscated_account_id")
        val obfuscatedProfileId = this.getVarInValue("obfuscated_profile_id")
        val purchaseToken = this.getVarInValue("old_purchase_token")
        val externalTransactionId = this.getVarInValue("external_transaction_id")
        val replacementModeValue = this.getVarInValue("subscription_replacement_mode")
        // A value matching no jsonName yields a null replacement mode instead of an error, unlike
        // the product type in the query blocks.
        val subscriptionReplacementMode = BpsIapSubscriptionReplacementMode.values().firstOrNull { it.jsonName == replacementModeValue }

        val params = BffIapActionParams(
            _productsDetailsList = products,
            _isOfferPersonalized = isOfferPersonalized,
            _obfuscatedAccountId = obfuscatedAccountId,
            _obfuscatedProfileId = obfuscatedProfileId,
            _purchaseToken = purchaseToken,
            _externalTransactionId = externalTransactionId,
            _replacementMode = subscriptionReplacementMode,
            blockData = this.currentBlockData
        )
        sendActionToCoreApp(BffActionType.IAP_LAUNCH_BILLING_FLOW,
            Json.encodeToJsonElement(
                params
            ))

        // When logging is on, this prints the whole serialized params, including the account and
        // profile identifiers and the old purchase token.
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, RUN ASYNC, params=${Json.encodeToString(params)}"
            )
    }
    return BffBPBlock(
        isAsyncRunBlock = true
    )
}

/**
 * type defaults to the consume action, but a caller can send another action that uses the same
 * token-only request and error/success result handling.
 */
suspend fun BffBPData.BlockIapConsumePurchase(type: BffActionType = BffActionType.IAP_CONSUME_PURCHASE) : BffBPBlock? {
    if (this.blockData != null){
        bpBlock.tryExecute {
            this.blockData?.params?.let {
                val iapResultParams = json.decodeFromJsonElement<BpsIapResultParams>(it)
                this@BlockIapConsumePurchase.setVarOutValue("error", iapResultParams.error)
                this@BlockIapConsumePurchase.setVarOutValue("success", iapResultParams.success)
                if (CoreApplication.isShowLogcat())
                    bpBlock.logcat("LOGS",
                        "Block: ${bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(it)}"
                    )
            }
        }
        return bpBlock.nextBlock(bp)
    }
    bpBlock.tryExecute {
        // Only a missing token is rejected; its value is not otherwise checked before it is sent.
        val token = this.getVarInValue("token") ?: throw IllegalArgumentException("Product IDs is missing")

        // token is passed positionally as the first constructor argument of BffIapActionParams,
        // while blockData is named.
        sendActionToCoreApp(type,
            Json.encodeToJsonElement(
                BffIapActionParams(
                    token,
                    blockData = this.currentBlockData
                )
            ))

        if (CoreApplication.isShowLogcat())
            bpBlock.logcat("LOGS",
                "Block: ${bpBlock.funcName}, RUN ASYNC, token=${token}"
            )
    }
    // As in the other blocks, this is returned only after the request has been handed to the core
    // app.
    return BffBPBlock(
        isAsyncRunBlock = true
    )
}
