package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.screen.BffMapFormat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4LocationFormat(val jsonName: String) {
    @SerialName("1") DD("1"),
    @SerialName("2") DMS("2");

    override fun toString(): String = jsonName

    /**
     * The format's wire string for the geo picker screen.
     */
    val value: String
        get() = when (this) {
            DD -> BffMapFormat.DD
            DMS -> BffMapFormat.DMS
        }
}
