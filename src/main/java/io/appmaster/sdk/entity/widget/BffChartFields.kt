package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Chart field attributes.
 */
@Serializable
data class BffChartFields(
    @SerialName("legend") private val _legend: String? = null,
    @SerialName("color") private val _color: String? = null,
    @SerialName("value_field_id") private val _valueFieldId: String? = null
) {
    /** Chart data field label. */
    val legend: String
        get() = _legend.orEmpty()

    /**
     * Chart color.
     */
    val color: String
        get() = _color.orEmpty()

    /**
     * Data field identifier.
     */
    val valueFieldId: String
        get() = _valueFieldId.orEmpty()
}
