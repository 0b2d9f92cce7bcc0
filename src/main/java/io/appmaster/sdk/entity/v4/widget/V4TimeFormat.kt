package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4TimeFormat(val jsonName: String, private val pattern: String) {
    @SerialName("1") FORMAT_1("1", "HH:mm");

    override fun toString(): String = jsonName

    /**
     * The java.text pattern of this format.
     */
    fun value(): String = pattern
}
