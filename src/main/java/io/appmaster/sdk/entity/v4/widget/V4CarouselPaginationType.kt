package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CarouselPaginationType(val jsonName: String) {
    @SerialName("1") DOT("1"),
    @SerialName("2") LINE("2");

    override fun toString(): String = jsonName

    fun isDot(): Boolean = this == DOT
    fun isDotOrLine(): Boolean = this == DOT || this == LINE
}
