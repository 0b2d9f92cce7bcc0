package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffFillType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsFillType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") OVERLAY("1"),
    @SerialName("2") GRADIENT("2"),
    @SerialName("3") IMAGE("3");

    override fun toString(): String = jsonName

    fun toBffFillType(): BffFillType = when (this) {
        DEFAULT -> BffFillType.DEFAULT
        OVERLAY -> BffFillType.OVERLAY
        GRADIENT -> BffFillType.GRADIENT
        IMAGE -> BffFillType.IMAGE
    }
}
