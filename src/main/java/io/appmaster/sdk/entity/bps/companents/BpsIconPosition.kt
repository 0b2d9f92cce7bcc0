package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffButtonIconPosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsIconPosition(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") LEFT("2"),
    @SerialName("3") RIGHT("3");

    override fun toString(): String = jsonName

    fun toBffIconPosition(): BffButtonIconPosition = when (this) {
        NONE -> BffButtonIconPosition.NONE
        LEFT -> BffButtonIconPosition.LEFT
        RIGHT -> BffButtonIconPosition.RIGHT
    }
}
