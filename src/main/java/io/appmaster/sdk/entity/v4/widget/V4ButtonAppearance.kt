package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ButtonAppearance(val jsonName: String) {
    @SerialName("1") FILLED("1"),
    @SerialName("2") SECONDARY("2"),
    @SerialName("3") DASHED("3"),
    @SerialName("4") TEXT("4"),
    @SerialName("5") GHOST("5");

    override fun toString(): String = jsonName

    val isFilled: Boolean
        get() = this == FILLED

    fun isTextOrGhost(): Boolean = this == TEXT || this == GHOST
}
