/*
 * Lists barcode formats as they appear in serialized data; each constant carries its wire string
 * both in @SerialName, which kotlinx.serialization uses, and in wireName.
 */
package io.appmaster.sdk.entity.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffBarcodeFormat(
    @JvmField
    public val wireName: String,
) {
    @SerialName("aztec")
    AZTEC(wireName = "aztec"),
    @SerialName("codabar")
    CODABAR(wireName = "codabar"),
    @SerialName("code_39")
    CODE_39(wireName = "code_39"),
    @SerialName("code_93")
    CODE_93(wireName = "code_93"),
    @SerialName("code_128")
    CODE_128(wireName = "code_128"),
    @SerialName("data_matrix")
    DATA_MATRIX(wireName = "data_matrix"),
    @SerialName("ean_8")
    EAN_8(wireName = "ean_8"),
    @SerialName("ean_13")
    EAN_13(wireName = "ean_13"),
    @SerialName("itf")
    ITF(wireName = "itf"),
    @SerialName("pdf_417")
    PDF_417(wireName = "pdf_417"),
    @SerialName("qr_code")
    QR_CODE(wireName = "qr_code"),
    @SerialName("rss_14")
    RSS_14(wireName = "rss_14"),
    @SerialName("rss_expanded")
    RSS_EXPANDED(wireName = "rss_expanded"),
    @SerialName("upc_a")
    UPC_A(wireName = "upc_a"),
    @SerialName("upc_e")
    UPC_E(wireName = "upc_e"),
    @SerialName("upc_ean_extension")
    UPC_EAN_EXTENSION(wireName = "upc_ean_extension"),
    ;

    /**
     * Returns the wire string instead of the constant name, so QR_CODE prints as qr_code, matching
     * its serialized form.
     */
    public override fun toString(): String {
        return wireName
    }
}
