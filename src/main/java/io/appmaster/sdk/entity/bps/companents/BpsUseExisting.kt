package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.trigger.params.BffUseExistingType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsUseExisting(val jsonName: String) {
    @SerialName("1") NO("1"),
    @SerialName("2") MOVE_TOP("2"),
    @SerialName("3") BACK_TO_SCREEN("3");

    override fun toString(): String = jsonName

    /** The navigation form of the same choice. */
    fun toBffUseExistingType(): BffUseExistingType? = when (this) {
        NO -> BffUseExistingType.NO
        MOVE_TOP -> BffUseExistingType.MOVE_TOP
        BACK_TO_SCREEN -> BffUseExistingType.BACK_TO_SCREEN
    }
}
