package io.appmaster.ui.util.iap

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.UnpaidBillingClient
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import io.appmaster.sdk.entity.bps.companents.BpsIapOneTimePurchaseOfferDetails
import io.appmaster.sdk.entity.bps.companents.BpsIapPricingPhase
import io.appmaster.sdk.entity.bps.companents.BpsIapProductDetails
import io.appmaster.sdk.entity.bps.companents.BpsIapProductType
import io.appmaster.sdk.entity.bps.companents.BpsIapPurchase
import io.appmaster.sdk.entity.bps.companents.BpsIapPurchaseState
import io.appmaster.sdk.entity.bps.companents.BpsIapRecurrenceMode
import io.appmaster.sdk.entity.bps.companents.BpsIapSubscriptionOfferDetails
import io.appmaster.sdk.entity.bps.params.BpsIapResultParams
import io.appmaster.sdk.entity.trigger.params.BffIapActionParams
import io.appmaster.ui.core.CoreAppViewModel
import io.appmaster.ui.core.block_extensions.toProductType
import io.appmaster.ui.core.block_extensions.toReplacementMode
import kotlinx.coroutines.delay
import kotlin.math.pow

/**
 * This Billing Client Lifecycle handle the life cycle of a Billing Client.
 * It converts the BPS IAP data model to the Play Billing data model and vice versa.
 */
class BillingClientLifecycle private constructor(
    private val context: Context,
    val viewModel: CoreAppViewModel
) : DefaultLifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener {

    private var productDetailsList: List<ProductDetails> = emptyList()
    private var purchases: List<Purchase> = emptyList()
    /**
     * Assigned only in onCreate. Calling any billing method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    companion object {
        @Volatile
        private var instance: BillingClientLifecycle? = null

        /**
         * Double-checked locking on the volatile field creates one instance per process. The
         * viewModel passed on the first call is kept; viewModel arguments on later calls are
         * ignored.
         */
        fun getInstance(applicationContext: Context, viewModel: CoreAppViewModel) =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(applicationContext, viewModel)
                    .also { instance = it }
            }

        private fun toBpsIapPurchase(purchase: Purchase): BpsIapPurchase = BpsIapPurchase(
            products = purchase.products,
            purchaseState = when (purchase.purchaseState) {
                // Play Billing's PurchaseState values PURCHASED and PENDING are mapped by number;
                // any other value becomes UnspecifiedState.
                1 -> BpsIapPurchaseState.Purchased
                2 -> BpsIapPurchaseState.Pending
                else -> BpsIapPurchaseState.UnspecifiedState
            },
            purchaseTime = purchase.purchaseTime,
            purchaseToken = purchase.purchaseToken,
            isAcknowledged = purchase.isAcknowledged,
            isAutoRenewing = purchase.isAutoRenewing,
            obfuscatedAccountId = purchase.accountIdentifiers?.obfuscatedAccountId,
            obfuscatedProfileId = purchase.accountIdentifiers?.obfuscatedProfileId,
            quantity = purchase.quantity,
            signature = purchase.signature,
            developerPayload = purchase.developerPayload,
            orderId = purchase.orderId,
            originalJson = purchase.originalJson,
            packageName = purchase.packageName
        )
    }

    /**
     * Searches only the details cached by the last queryProductDetails call that returned a list.
     * Product id and type must both match, so a billing flow needs that query first.
     */
    fun findProduct(data: BpsIapProductDetails): ProductDetails? {
        return productDetailsList.firstOrNull {
            it.productId == data.productId && it.productType == data.productType?.toProductType()
        }
    }

    suspend fun queryProductDetails(
        products: List<String>,
        type: String
    ): BpsIapResultParams {
        // The one type string is applied to every product id in the request.
        val productList =
            products.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it).setProductType(type).build()
            }
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList)
        val productDetailsResult =
            billingClient.queryProductDetails(queryProductDetailsParams.build())
        val bpsResponseCode = productDetailsResult.billingResult.responseCode
        val bpsResponseMsg = productDetailsResult.billingResult.debugMessage

        // Keep the previously cached details when the query returned none
        productDetailsResult.productDetailsList?.let { productDetailsList = it }

        // productDetails is null when the query returned no list; success and error still come
        // from the response code.
        return productDetailsResult.productDetailsList?.map { product ->
            BpsIapProductDetails(
                productId = product.productId,
                productType =
                    if (product.productType == BillingClient.ProductType.INAPP) {
                        BpsIapProductType.InApp
                    } else {
                        BpsIapProductType.Subs
                    },
                name = product.name,
                description = product.description,
                title = product.title,
                subscriptionOfferDetails =
                product.subscriptionOfferDetails?.map { subOffer ->
                    BpsIapSubscriptionOfferDetails(
                        offerId = subOffer.offerId,
                        offerToken = subOffer.offerToken,
                        offerTags = subOffer.offerTags,
                        basePlanId = subOffer.basePlanId,
                        installmentPlanCommitmentPaymentsCount =
                        subOffer.installmentPlanDetails?.installmentPlanCommitmentPaymentsCount,
                        subsequentInstallmentPlanCommitmentPaymentsCount =
                        subOffer.installmentPlanDetails?.subsequentInstallmentPlanCommitmentPaymentsCount,
                        pricingPhases =
                        subOffer.pricingPhases.pricingPhaseList.map { item ->
                            BpsIapPricingPhase(
                                billingCycleCount = item.billingCycleCount,
                                billingPeriod = item.billingPeriod,
                                formattedPrice = item.formattedPrice,
                                priceAmountMicros = item.priceAmountMicros,
                                priceCurrencyCode = item.priceCurrencyCode,
                                recurrenceMode =
                                    when (item.recurrenceMode) {
                                        ProductDetails.RecurrenceMode.FINITE_RECURRING ->
                                            BpsIapRecurrenceMode.FiniteRecurring

                                        ProductDetails.RecurrenceMode.INFINITE_RECURRING ->
                                            BpsIapRecurrenceMode.InfiniteRecurring

                                        else -> BpsIapRecurrenceMode.NonRecurring
                                    }
                            )
                        }
                    )
                },
                oneTimePurchaseOfferDetails =
                    product.oneTimePurchaseOfferDetails?.let {
                        BpsIapOneTimePurchaseOfferDetails(
                            formattedPrice = it.formattedPrice,
                            priceAmountMicros = it.priceAmountMicros,
                            priceCurrencyCode = it.priceCurrencyCode
                        )
                    }
            )
        }
            .let {
                BpsIapResultParams(
                    success = bpsResponseCode.isOk,
                    error = bpsResponseCode.message?.plus(", msg=$bpsResponseMsg"),
                    productDetails = it
                )
            }
    }

    suspend fun queryPurchases(type: String): BpsIapResultParams {

        // startConnection only begins connecting and reports back through onBillingSetupFinished.
        // The query below does not wait for it.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }

        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder().setProductType(type)

        val purchaseResult =
            billingClient.queryPurchasesAsync(queryPurchasesParams.build())

        return BpsIapResultParams(
            success = purchaseResult.billingResult.responseCode.isOk,
            error =
            purchaseResult.billingResult.responseCode
                .message
                ?.plus(", msg=${purchaseResult.billingResult.debugMessage}"),
            purchases =
            purchaseResult.purchasesList.map {
                toBpsIapPurchase(it)
            },
        )
    }

    fun launchBillingFlow(
        activity: Activity,
        data: BffIapActionParams
    ): BpsIapResultParams {
        // Connection is started without waiting, as in queryPurchases.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }

        val billingFlowParamsBuilder = mutableListOf<BillingFlowParams.ProductDetailsParams>()

        // Products missing from the cache are skipped silently; only an empty result aborts the
        // flow below.
        data.productsDetailsList.forEach {
            val productDetails = findProduct(it)
            productDetails?.let { properDetails ->

                // build one ProductDetail each time for future billing flow params
                BillingFlowParams
                    .ProductDetailsParams
                    .newBuilder()
                    .setProductDetails(properDetails)
                    .apply {
                        when (properDetails.productType) {
                            BillingClient.ProductType.INAPP -> {
                                // One-time product, no offer token
                            }

                            BillingClient.ProductType.SUBS -> {
                                // Lowest price seen so far
                                var min = Long.MAX_VALUE

                                // Offer token of the cheapest pricing phase, null without any offers
                                var tokenToUse: String? = null

                                // Chooses the offer holding the single cheapest pricing phase
                                // across all offers, not the cheapest total. Example: offer A with
                                // phases 0 and 4990000 micros beats offer B with one phase of
                                // 2990000, because 0 is the lowest. The strict less-than keeps the
                                // first offer on a tie. An empty offer list leaves the token as an
                                // empty string.
                                properDetails.subscriptionOfferDetails?.let { offers ->
                                    tokenToUse = ""
                                    offers.forEach { properDetailOffer ->
                                        properDetailOffer.pricingPhases.pricingPhaseList.forEach { phase ->
                                            if (phase.priceAmountMicros < min) {
                                                min = phase.priceAmountMicros
                                                tokenToUse = properDetailOffer.offerToken
                                            }
                                        }
                                    }
                                }
                                setOfferToken(tokenToUse.toString())
                            }
                        }
                    }
                    .build().apply {
                        billingFlowParamsBuilder.add(this)
                    }
            }
        }

        // Every requested product was unknown; launching with an empty list is refused by
        // throwing.
        if (billingFlowParamsBuilder.isEmpty()) {
            throw Exception("BCL: billingFlowParamsBuilder, productDetails should not be empty, line=303")
        }

        val billingFlowParams =
            BillingFlowParams.newBuilder().apply {
                setProductDetailsParamsList(billingFlowParamsBuilder)
                data.obfuscatedAccountId?.let { obfuscatedAccountId ->
                    setObfuscatedAccountId(obfuscatedAccountId)
                }
                data.obfuscatedProfileId?.let { obfuscatedProfileId ->
                    setObfuscatedProfileId(obfuscatedProfileId)
                }
                setIsOfferPersonalized(data.isOfferPersonalized)
                // Subscription update params are set only when an old purchase token is given; the
                // replacement mode inside them is optional.
                data.oldPurchaseToken?.let { oldProductToken ->
                    setSubscriptionUpdateParams(
                        BillingFlowParams
                            .SubscriptionUpdateParams
                            .newBuilder()
                            .setOldPurchaseToken(oldProductToken)
                            .apply {
                                data.replacementMode?.let { replacementMode ->
                                    setSubscriptionReplacementMode(replacementMode.toReplacementMode())
                                }
                            }
                            .build()
                    )
                }
            }.build()

        // The result covers only whether the purchase screen launched. The purchase outcome
        // arrives later through onPurchasesUpdated.
        val bpsResponseResult: BillingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        return BpsIapResultParams(
            success = bpsResponseResult.responseCode.isOk,
            error = bpsResponseResult.responseCode.message?.plus(", msg=${bpsResponseResult.debugMessage}")
        )
    }

    /**
     * Reconnects first, then tells the workflow about the drop. The new connection's result
     * arrives later through onBillingSetupFinished.
     */
    override fun onBillingServiceDisconnected() {
        billingClient.startConnection(this)
        viewModel.executeWorkflow(event = "iap_on_billing_service_disconnected")
    }

    /**
     * Every setup result, success or failure, is forwarded to the workflow as JSON.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val responseMessage = billingResult.debugMessage
        val bpsResponseResult =
            BpsIapResultParams(
                success = responseCode.isOk,
                error = responseCode.message?.plus(", msg=$responseMessage")
            )

        val eventData =
            viewModel.json.encodeToJsonElement(BpsIapResultParams.serializer(), bpsResponseResult)

        viewModel.executeWorkflow(
            event = "iap_on_billing_setup_finished",
            params = eventData
        )
    }

    /**
     * Play's billing service (the Play Store) is not on these machines: its stand-in (stubs/)
     * answers in its place. This object receives purchase updates as the listener.
     */
    override fun onCreate(owner: LifecycleOwner) {
        billingClient = UnpaidBillingClient(this)

        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    /**
     * endConnection is only called when the client reports it is ready.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        val responseMessage = billingResult.debugMessage

        // A null list, even with OK, takes the error branch, so the workflow always gets an event
        // when this branch is not taken.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // List equality against the last delivered list suppresses repeat events when the same
            // purchases are reported again. Only non-empty OK results update the cache.
            if (purchases != this.purchases) {
                this.purchases = purchases
                val eventData =
                    viewModel.json.encodeToJsonElement(
                        BpsIapResultParams.serializer(),
                        BpsIapResultParams(
                            purchases = purchases.map { toBpsIapPurchase(it) },
                            success = responseCode.isOk
                        )
                    )

                viewModel.executeWorkflow(event = "iap_on_purchases_updated", params = eventData)
            }
        } else {
            val eventData =
                viewModel.json.encodeToJsonElement(
                    BpsIapResultParams.serializer(),
                    BpsIapResultParams(
                        success = responseCode.isOk,
                        error = responseCode.message?.plus(", msg=$responseMessage")
                    )
                )

            viewModel.executeWorkflow(
                event = "iap_on_purchases_updated",
                params = eventData
            )
        }
    }

    suspend fun acknowledgePurchase(purchaseToken: String): BpsIapResultParams {
        val acknowledgePurchaseParamsBuilder =
            AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)

        // ERROR and SERVICE_DISCONNECTED are retried after a delay. The codes in nonRetryPolicy,
        // or those matching isOtherRecoverable, return a failure at once.
        val retryPolicy =
            setOf(BillingClient.BillingResponseCode.ERROR, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        val nonRetryPolicy =
            setOf(
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR
            )

        var retryTimes = 1

        // At most three attempts, with retryTimes 1, 2 and 3. A retryable code waits 2^retryTimes
        // * 500 ms, so 1000, 2000 and then 4000 ms; the last wait happens even though no attempt
        // follows. Codes matched by no branch are retried at once with no delay.
        while (retryTimes < 4) {
            val responseCode =
                billingClient.acknowledgePurchase(acknowledgePurchaseParamsBuilder.build())

            val ackResult = responseCode.responseCode
            when {
                // OK and ITEM_ALREADY_OWNED both return right away; success mirrors isOk.
                ackResult.isOk || ackResult == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                    return BpsIapResultParams(
                        success = ackResult.isOk,
                        error = "Acknowledge success - token: $purchaseToken"
                    )
                ackResult == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                    return BpsIapResultParams(
                        success = ackResult.isOk,
                        error = "Token $purchaseToken is already owned."
                    )
                ackResult in retryPolicy -> {
                    // Exponential backoff before the next attempt
                    delay(2.0.pow(retryTimes.toDouble()).toLong() * 500)
                }
                ackResult in nonRetryPolicy || ackResult.isOtherRecoverable -> {
                    return BpsIapResultParams(
                        success = false,
                        error = "Failed to acknowledge for token $purchaseToken - code: ${responseCode.responseCode}, message: ${responseCode.debugMessage}"
                    )
                }
            }
            retryTimes++
        }
        // Reached only after three attempts without OK, ITEM_ALREADY_OWNED or a non-retry code.
        return BpsIapResultParams(success = false, error = "Failed to acknowledge the purchase!")
    }

    suspend fun consumePurchase(purchaseToken: String): BpsIapResultParams {
        val consumePurchaseParamsBuilder =
            ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)

        // Same retry split as acknowledgePurchase.
        val retryPolicy =
            setOf(BillingClient.BillingResponseCode.ERROR, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        val nonRetryPolicy =
            setOf(
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR
            )

        var retryTimes = 1

        // Same schedule as acknowledgePurchase: three attempts, with waits of 1000, 2000 and 4000
        // ms after retryable codes.
        while (retryTimes < 4) {
            val responseCode =
                billingClient.consumePurchase(consumePurchaseParamsBuilder.build())
            val consumeReturnCodeResult = responseCode.billingResult.responseCode

            when {
                // OK and ITEM_ALREADY_OWNED both return right away; success mirrors isOk.
                consumeReturnCodeResult.isOk
                    || consumeReturnCodeResult == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                    return BpsIapResultParams(
                        success = consumeReturnCodeResult.isOk,
                        error = "Consume success - token: $purchaseToken"
                    )
                consumeReturnCodeResult == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                    return BpsIapResultParams(
                        success =
                        consumeReturnCodeResult
                            == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                        error = "Token $purchaseToken is already owned."
                    )
                consumeReturnCodeResult in retryPolicy -> {
                    // Exponential backoff before the next attempt
                    delay(2.0.pow(retryTimes.toDouble()).toLong() * 500)
                }
                consumeReturnCodeResult in nonRetryPolicy
                    || consumeReturnCodeResult.isOtherRecoverable -> {
                    return BpsIapResultParams(
                        success = false,
                        error =
                        "Failed to consume for token $purchaseToken - code:" +
                            " ${responseCode.billingResult.responseCode}," +
                            " message: ${responseCode.billingResult.debugMessage}"
                    )
                }
            }
            retryTimes++
        }
        // Reached only after three attempts without OK, ITEM_ALREADY_OWNED or a non-retry code.
        return BpsIapResultParams(
            success = false,
            error = "Failed to consume the purchase!"
        )
    }
}
