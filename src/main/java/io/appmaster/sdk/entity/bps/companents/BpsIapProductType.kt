package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsIapProductType(val jsonName: String) {
    @SerialName("1") InApp("1"),
    @SerialName("2") Subs("2");

    override fun toString(): String = jsonName
}
