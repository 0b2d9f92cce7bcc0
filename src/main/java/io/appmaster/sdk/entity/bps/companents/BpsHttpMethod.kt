package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsHttpMethod(val jsonName: String) {
    @SerialName("1") GET("1"),
    @SerialName("2") POST("2"),
    @SerialName("3") PUT("3"),
    @SerialName("4") PATCH("4"),
    @SerialName("5") DELETE("5"),
    @SerialName("6") HEAD("6"),
    @SerialName("7") OPTIONS("7"),
    @SerialName("8") TRACE("8");

    override fun toString(): String = jsonName

    fun isGet() = this == GET
}
