/*
 * Holds a serializable map pin widget whose JSON keys may all be missing. Each public getter
 * replaces a missing value with a default, and the paired setter overwrites the backing property,
 * so later reads return the set value. The geopoint and icon fields have no setters and come only
 * from decoding.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffGeoPin(
    @SerialName("title")
    private var _title: String? = null,
    @SerialName("content")
    private var _content: String? = null,
    @SerialName("children")
    private var _children: List<BffWidgetWrapper>? = null,
    @SerialName("geo_point")
    private var _location: String? = null,
    @SerialName("geopoint")
    private val _geopoint: String? = null,
    @SerialName("pin_icon")
    private val _icon: BffIcon? = null,
    @SerialName("label_field_id")
    private var _titleFieldId: String? = null,
    @SerialName("geo_field_id")
    private var _locationFieldId: String? = null,
    @SerialName("selected")
    private var _selected: Boolean? = null,
    @SerialName("show_popup")
    private var _showPopup: Boolean? = null
) {
    var rawAddress: String = ""

    val children get() = _children.orEmpty()
    fun setChildren(value: List<BffWidgetWrapper>) {
        _children = value
    }

    val content get() = _content.orEmpty()
    fun setContent(value: String) {
        _content = value
    }

    /**
     * With _icon absent, each read builds a new BffIcon.
     */
    val icon get() = _icon ?: BffIcon()

    // Falls back to the "geopoint" field when "geo_point" is absent.
    val location get() = _location ?: _geopoint ?: ""
    /**
     * Writes only _location, which wins over _geopoint, so after any set the geopoint fallback is
     * no longer read.
     */
    fun setLocation(value: String) {
        _location = value
    }

    val locationFieldId get() = _locationFieldId.orEmpty()
    fun setLocationFieldId(value: String) {
        _locationFieldId = value
    }

    /**
     * A missing "selected" key reads as false, as does a missing "show_popup" below.
     */
    val selected get() = _selected ?: false
    fun setSelected(value: Boolean) {
        _selected = value
    }

    val showPopup get() = _showPopup ?: false
    fun setShowPopup(value: Boolean) {
        _showPopup = value
    }

    /**
     * Only getter with a non-empty default: a missing title reads "Geo Pin", while an explicit ""
     * stays empty.
     */
    val title get() = _title ?: "Geo Pin"
    fun setTitle(value: String) {
        _title = value
    }

    val titleFieldId get() = _titleFieldId.orEmpty()
    fun setTitleFieldId(value: String) {
        _titleFieldId = value
    }

}
