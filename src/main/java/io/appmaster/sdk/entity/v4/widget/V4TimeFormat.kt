package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Time format; pattern is its java.text time pattern.
 */
@Serializable
enum class V4TimeFormat(val jsonName: String, val pattern: String) {
    @SerialName("1") FORMAT_1("1", "HH:mm"),
    @SerialName("2") FORMAT_2("2", "HH:mm:ss"),
    @SerialName("3") FORMAT_3("3", "hh:mm a"),
    @SerialName("4") FORMAT_4("4", "hh:mm:ss a");

    override fun toString(): String = jsonName
}
