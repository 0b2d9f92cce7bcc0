package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4FileUploaderActions(val jsonName: String) {
    @SerialName("2") DOWNLOAD("2"),
    @SerialName("3") REMOVE("3"),
    @SerialName("4") RETRY("4"),
    @SerialName("1") CANCEL("1");

    override fun toString(): String = jsonName
}
