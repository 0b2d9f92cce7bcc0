package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ValidationStatus(val jsonName: String) {
    @SerialName("1") NONE("1"),
    @SerialName("2") SUCCESS("2"),
    @SerialName("3") WARNING("3"),
    @SerialName("4") ERROR("4"),
    @SerialName("5") VALIDATING("5");

    override fun toString(): String = jsonName
}
