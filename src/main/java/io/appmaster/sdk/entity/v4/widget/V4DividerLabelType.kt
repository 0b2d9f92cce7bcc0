package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4DividerLabelType(val jsonName: String) {
    @SerialName("1") TEXT("1"),
    @SerialName("2") ICON("2");

    override fun toString(): String = jsonName

    fun isText(): Boolean = this == TEXT
    fun isIcon(): Boolean = this == ICON
}
