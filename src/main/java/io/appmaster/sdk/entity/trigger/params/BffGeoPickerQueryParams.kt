package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a geo picker input hands to the picker screen: the input to update, its current address,
 * the view model that opened it and the map settings. Missing fields read as an empty string.
 */
@Serializable
data class BffGeoPickerQueryParams(
    @SerialName("input_key")
    private val _inputKey: String? = null,
    @SerialName("value")
    private val _value: String? = null,
    @SerialName("viewmodel_name")
    private val _viewModelName: String? = null,
    @SerialName("format")
    private val _format: String? = null,
    @SerialName("map_provider")
    private val _mapProvider: String? = null,
    @SerialName("map_layer")
    private val _mapLayer: String? = null,
) {
    val inputKey: String
        get() = _inputKey ?: ""
    val value: String
        get() = _value ?: ""
    val viewModelName: String
        get() = _viewModelName ?: ""
    val format: String
        get() = _format ?: ""
    val mapProvider: String
        get() = _mapProvider ?: ""
    val mapLayer: String
        get() = _mapLayer ?: ""
}
