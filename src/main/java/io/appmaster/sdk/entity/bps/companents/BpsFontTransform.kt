package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffFontTransform
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsFontTransform(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") UPPERCASE("2"),
    @SerialName("3") LOWERCASE("3"),
    @SerialName("4") TITLECASE("4");

    override fun toString(): String = jsonName

    fun toBffFontTransform(): String = when (this) {
        NONE -> BffFontTransform.NONE
        UPPERCASE -> BffFontTransform.UPPERCASE
        LOWERCASE -> BffFontTransform.LOWERCASE
        TITLECASE -> BffFontTransform.CAPITALIZE
    }
}
