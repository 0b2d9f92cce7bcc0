package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsImageFormat(val jsonName: String) {
    @SerialName("1") PNG("1"),
    @SerialName("2") JPG("2"),
    @SerialName("3") WEBP("3"),
    @SerialName("4") GIF("4"),
    @SerialName("5") AVIF("5"),
    @SerialName("6") HEIC("6");

    override fun toString(): String = jsonName

    /**
     * The file extension for this format.
     */
    val extension: String get() = name.lowercase()
}
