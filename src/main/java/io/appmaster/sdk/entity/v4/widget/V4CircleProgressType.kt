package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4CircleProgressType(val jsonName: String) {
    @SerialName("1") CIRCLE("1"),
    @SerialName("2") DASHBOARD("2");

    override fun toString(): String = jsonName

    fun isDashboard(): Boolean = this == DASHBOARD
}
