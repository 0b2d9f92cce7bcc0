/*
 * Image-repeat modes for a fill, which kotlinx reads and writes under their serial names.
 * toBpsFillImageRepeat converts each one to the Bps repeat constant of the same name, and the is
 * helpers each test for a single constant.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsFillImageRepeat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffFillImageRepeat(private val label: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("no-repeat")
    NO_REPEAT("no-repeat"),

    @SerialName("repeat")
    REPEAT("repeat"),

    @SerialName("repeat-x")
    REPEAT_X("repeat-x"),

    @SerialName("repeat-y")
    REPEAT_Y("repeat-y");

    /**
     * The when covers every constant and has no else branch, so a new constant fails to compile
     * until it is given a Bps mapping.
     */
    fun toBpsFillImageRepeat(): BpsFillImageRepeat {
        return when (this) {
            DEFAULT -> BpsFillImageRepeat.DEFAULT
            NO_REPEAT -> BpsFillImageRepeat.NO_REPEAT
            REPEAT -> BpsFillImageRepeat.REPEAT
            REPEAT_X -> BpsFillImageRepeat.REPEAT_X
            REPEAT_Y -> BpsFillImageRepeat.REPEAT_Y
        }
    }

    /**
     * DEFAULT returns false from all four of these checks.
     */
    fun isNoRepeat() = this == NO_REPEAT

    fun isRepeat() = this == REPEAT

    fun isRepeatX() = this == REPEAT_X

    fun isRepeatY() = this == REPEAT_Y

    override fun toString(): String = label
}
