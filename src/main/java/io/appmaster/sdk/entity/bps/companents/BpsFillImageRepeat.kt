/*
 * Decodes a fill image repeat mode from its serialized string and converts each constant to the
 * BffFillImageRepeat of the same name.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffFillImageRepeat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsFillImageRepeat(private val jsonName: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("1")
    NO_REPEAT("1"),

    @SerialName("2")
    REPEAT("2"),

    @SerialName("3")
    REPEAT_X("3"),

    @SerialName("4")
    REPEAT_Y("4");

    fun toBffFillImageRepeat(): BffFillImageRepeat {
        return when (this) {
            DEFAULT -> BffFillImageRepeat.DEFAULT
            NO_REPEAT -> BffFillImageRepeat.NO_REPEAT
            REPEAT -> BffFillImageRepeat.REPEAT
            REPEAT_X -> BffFillImageRepeat.REPEAT_X
            REPEAT_Y -> BffFillImageRepeat.REPEAT_Y
        }
    }

    override fun toString(): String {
        return jsonName
    }
}
