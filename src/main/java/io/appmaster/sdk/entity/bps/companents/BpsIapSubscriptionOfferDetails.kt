package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * **BpsIapSubscriptionOfferDetails**
 *
 * BpsIapSubscriptionOfferDetails информация о предложении подписки
 *
 * @see BpsIapPricingPhase
 *
 * @param offerId Идентификатор предложения подписки
 * @param offerToken Токен предложения подписки
 * @param offerTags Теги предложения подписки
 * @param basePlanId Идентификатор тарифного плана предложения подписки
 * @param pricingPhases Информация о фазах ценообразования для данного предложения подписки
 *
 */


@Serializable
data class BpsIapSubscriptionOfferDetails(

    @SerialName("id")
    val offerId: String? = null,

    @SerialName("token")
    val offerToken: String? = null,

    @SerialName("tags")
    val offerTags: List<String>? = null,

    @SerialName("base_plan_id")
    val basePlanId: String? = null,

    @SerialName("ipcpc")
    val installmentPlanCommitmentPaymentsCount: Int? = null,

    @SerialName("sipcpc")
    val subsequentInstallmentPlanCommitmentPaymentsCount: Int? = null,

    @SerialName("pricing_phases")
    val pricingPhases: List<BpsIapPricingPhase>? = null
)
