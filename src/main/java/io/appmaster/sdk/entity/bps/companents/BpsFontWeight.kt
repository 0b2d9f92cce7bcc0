package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Font weight, serialized as its CSS numeric weight.
 */
@Serializable
enum class BpsFontWeight(val jsonName: String, private val weight: Int) {
    @SerialName("100") W_100("100", 100),
    @SerialName("200") W_200("200", 200),
    @SerialName("300") W_300("300", 300),
    @SerialName("400") W_400("400", 400),
    @SerialName("500") W_500("500", 500),
    @SerialName("600") W_600("600", 600),
    @SerialName("700") W_700("700", 700),
    @SerialName("800") W_800("800", 800),
    @SerialName("900") W_900("900", 900);

    override fun toString(): String = jsonName

    /**
     * The numeric weight, e.g. W_700 gives 700.
     */
    fun toFontWeight(): Int = weight
}
