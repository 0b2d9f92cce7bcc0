package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A Google Wallet generic pass as the wallet block receives it.
 */
@Serializable
data class BpsGoogleGenericPass(
    @SerialName("id") val id: String? = null,
    @SerialName("class_id") val classId: String? = null,
    @SerialName("card_title") val cardTitle: String? = null,
    @SerialName("header") val header: String? = null,
    @SerialName("subheader") val subheader: String? = null,
    @SerialName("barcode_value") val barcodeValue: String? = null,
    @SerialName("hex_background_color") val hexBackgroundColor: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
)
