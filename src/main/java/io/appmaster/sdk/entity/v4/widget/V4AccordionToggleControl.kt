package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4AccordionToggleControl(val jsonName: String) {
    @SerialName("1") HEADER("1"),
    @SerialName("2") ICON("2");

    override fun toString(): String = jsonName
}
