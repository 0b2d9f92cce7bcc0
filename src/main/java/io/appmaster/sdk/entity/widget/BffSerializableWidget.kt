/*
 * Holds one widget's state as a JSON object with a required key and element_type and optional
 * snake_case fields for visibility, loading, validation, value, position, data and image.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Decoding fails if key or element_type is missing. All other fields default to null and are var,
 * so they can be set later. Under default Json settings, fields still null are left out when
 * encoding.
 */
@Serializable
data class BffSerializableWidget(
    val key: String,
    @SerialName("element_type")
    val elementType: String,
    var widget: JsonElement? = null,
    var visible: Boolean? = null,
    var loading: Boolean? = null,
    var enabled: Boolean? = null,
    @SerialName("validate_message")
    var validateMessage: String? = null,
    @SerialName("validate_status")
    var validateStatus: BpsInputValidateStatus? = null,
    @SerialName("validate_icon")
    var validateIcon: Boolean? = null,
    var value: String? = null,
    @SerialName("current_position")
    var currentPosition: Int? = null,
    var values: List<String>? = null,
    @SerialName("widget_data")
    var widgetData: List<JsonElement>? = null,
    @SerialName("remove_focus")
    var removeFocus: Boolean? = null,

    @SerialName("image_url")
    var imageUrl: String? = null
)
