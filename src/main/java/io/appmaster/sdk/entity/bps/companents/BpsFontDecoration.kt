package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffFontDecoration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsFontDecoration(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") UNDER_STROKE("2"),
    @SerialName("3") STRIKETHROUGH("3");

    override fun toString(): String = jsonName

    fun toBffFontDecoration(): String = when (this) {
        NONE -> BffFontDecoration.NONE
        UNDER_STROKE -> BffFontDecoration.UNDERLINE
        STRIKETHROUGH -> BffFontDecoration.LINE_THROUGH
    }
}
