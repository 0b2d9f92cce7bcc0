package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.screen.BffMapFormat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsMapFormat(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") DD("1"),
    @SerialName("2") DMS("2");

    override fun toString(): String = jsonName

    fun toBffMapFormat(): String = when (this) {
        DMS -> BffMapFormat.DMS
        else -> BffMapFormat.DD
    }
}
