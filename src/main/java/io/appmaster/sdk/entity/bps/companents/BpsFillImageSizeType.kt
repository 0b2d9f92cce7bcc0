package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffFillImageSizeType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsFillImageSizeType(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") COVER("1"),
    @SerialName("2") CONTAIN("2"),
    @SerialName("3") FILL("3");

    override fun toString(): String = jsonName

    fun toBffFillImageSizeType(): BffFillImageSizeType = when (this) {
        DEFAULT -> BffFillImageSizeType.DEFAULT
        COVER -> BffFillImageSizeType.COVER
        CONTAIN -> BffFillImageSizeType.CONTAIN
        FILL -> BffFillImageSizeType.FILL
    }
}
