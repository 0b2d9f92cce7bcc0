package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsIconPosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffButtonIconPosition(private val apiValue: String) {
    @SerialName("left")
    LEFT("left"),

    @SerialName("right")
    RIGHT("right"),

    @SerialName("start")
    START("start"),

    @SerialName("end")
    END("end"),

    @SerialName("center")
    CENTER("center"),

    @SerialName("none")
    NONE("none");

    public val isCenter: Boolean get() = this == CENTER
    /**
     * RIGHT counts as END here, so isEnd cannot tell them apart.
     */
    public val isEnd: Boolean get() = this == END || this == RIGHT
    public val isNone: Boolean get() = this == NONE
    /**
     * LEFT counts as START likewise; CENTER and NONE make both checks false.
     */
    public val isStart: Boolean get() = this == START || this == LEFT

    /**
     * The inverse of BpsIconPosition.toBffIconPosition: start positions give LEFT and end
     * positions RIGHT. CENTER has no Bps counterpart and gives NONE, like NONE itself.
     */
    public fun toBpsIconPosition(): BpsIconPosition = when {
        isStart -> BpsIconPosition.LEFT
        isEnd -> BpsIconPosition.RIGHT
        else -> BpsIconPosition.NONE
    }

    override fun toString(): String = apiValue
}
