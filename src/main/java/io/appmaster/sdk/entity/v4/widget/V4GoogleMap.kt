/*
 * Holds a map widget's settings as nullable fields that JSON fills under the shown serial names,
 * and exposes each through a non-null property that returns a fixed default when the field is
 * unset. Because the raw fields stay nullable, the code can tell a field missing from the payload
 * apart from one set to its default. merge lets every field the other widget carries overwrite
 * this one, while mergeIfNull only fills fields this one lacks; both then hand off to the base
 * class.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.widget.BffIcon
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every constructor parameter is a private backing field, so the data-class equals, hashCode and
 * copy cover only these map fields and none of the base widget's state.
 */
@Serializable
data class V4GoogleMap(
    // Verbose widget data
    @SerialName("layer") private var _layer: V4GoogleMapLayer? = null,
    @SerialName("google_id") private var _googleId: String? = null,
    @SerialName("initial_zoom") private var _initialZoom: Int? = null,
    @SerialName("initialPosition") private var _initialPosition: String? = null,
    @SerialName("rotate") private var _rotate: Int? = null,
    @SerialName("position_type") private var _positionType: V4GoogleMapPositionType? = null,
    @SerialName("behavior") private var _behavior: List<V4GoogleMapBehavior>? = null,
    @SerialName("pin_style") private var _pinStyle: V4GoogleMapPinStyle? = null,
    @SerialName("pin_form") private var _pinForm: V4GoogleMapPinForm? = null,
    @SerialName("pin_color") private var _pinColor: V4GoogleMapPinColor? = null,
    @SerialName("pin_appearance_background_color") private var _pinAppearanceBackgroundColor: String? = null,
    @SerialName("pin_appearance_border_color") private var _pinAppearanceBorderColor: String? = null,
    @SerialName("pin_appearance_icon") private var _pinAppearanceIcon: String? = null,
    @SerialName("pin_appearance_icon_color") private var _pinAppearanceIconColor: String? = null,
    @SerialName("pin_image") private var _pinImage: String? = null,
    @SerialName("pins") private var _pins: List<JsonElement>? = null,
) : V4BaseWidget() {

    // Accessors with defaults

    var layer: V4GoogleMapLayer
        get() = _layer ?: V4GoogleMapLayer.SATELLITE
        set(value) { _layer = value }

    /**
     * Getters never write the default back: on an empty widget googleId reads as String() while
     * _googleId stays null, but any setter call marks the field as present for later merges.
     */
    var googleId: String
        get() = _googleId ?: String()
        set(value) { _googleId = value }

    /**
     * Unset zoom reads as 1, as does rotate below; a payload with initial_zoom 7 reads as 7.
     */
    var initialZoom: Int
        get() = _initialZoom ?: 1
        set(value) { _initialZoom = value }

    var initialPosition: String
        get() = _initialPosition ?: String()
        set(value) { _initialPosition = value }

    var rotate: Int
        get() = _rotate ?: 1
        set(value) { _rotate = value }

    var positionType: V4GoogleMapPositionType
        get() = _positionType ?: V4GoogleMapPositionType.USER_LOCATION
        set(value) { _positionType = value }

    /**
     * A missing list reads as an empty list, but an empty list sent in JSON is non-null and still
     * overwrites in merge.
     */
    var behavior: List<V4GoogleMapBehavior>
        get() = _behavior ?: listOf()
        set(value) { _behavior = value }

    var pinStyle: V4GoogleMapPinStyle
        get() = _pinStyle ?: V4GoogleMapPinStyle.DEFAULT
        set(value) { _pinStyle = value }

    var pinForm: V4GoogleMapPinForm
        get() = _pinForm ?: V4GoogleMapPinForm.CIRCLE
        set(value) { _pinForm = value }

    var pinColor: V4GoogleMapPinColor
        get() = _pinColor ?: V4GoogleMapPinColor.RED
        set(value) { _pinColor = value }

    var pinAppearanceBackgroundColor: String
        get() = _pinAppearanceBackgroundColor ?: String()
        set(value) { _pinAppearanceBackgroundColor = value }

    var pinAppearanceBorderColor: String
        get() = _pinAppearanceBorderColor ?: String()
        set(value) { _pinAppearanceBorderColor = value }

    var pinAppearanceIcon: String
        get() = _pinAppearanceIcon ?: String()
        set(value) { _pinAppearanceIcon = value }

    /**
     * Unlike the other string fields, icon color falls back to a colour literal, which bffPin
     * passes to BffIcon along with the icon name.
     */
    var pinAppearanceIconColor: String
        get() = _pinAppearanceIconColor ?: "#FFFFFFFF"
        set(value) { _pinAppearanceIconColor = value }

    var pinImage: String
        get() = _pinImage ?: String()
        set(value) { _pinImage = value }

    /**
     * Pins stay as untyped JSON elements and are never parsed here.
     */
    var pins: List<JsonElement>
        get() = _pins ?: listOf()
        set(value) { _pins = value }

    // Computed Properties
    val bffPin: BffIcon
        get() = BffIcon(
            _color = this.pinAppearanceIconColor,
            _name = this.pinAppearanceIcon,
        )

    // MARK: Override Methods

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // The cast throws ClassCastException for any other widget type. The data-class == compares
        // only the constructor fields, so super.isEqual must also agree on the base widget's state
        // before this returns true.
        return widget as V4GoogleMap == this && super.isEqual(widget)
    }

    /**
     * Example: this has initial_zoom 3 and the incoming widget has 5, so the result is 5; if the
     * incoming widget has no zoom, 3 stays.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val w = widget as V4GoogleMap

        // Check individual properties to update
        w._layer?.let { layer = w.layer }
        // Inside each let the getter returns the incoming raw value unchanged, since the default
        // applies only to null.
        w._googleId?.let { googleId = w.googleId }
        w._initialZoom?.let { initialZoom = w.initialZoom }
        w._initialPosition?.let { initialPosition = w.initialPosition }
        w._rotate?.let { rotate = w.rotate }
        w._positionType?.let { positionType = w.positionType }
        w._behavior?.let { behavior = w.behavior }
        w._pinStyle?.let { pinStyle = w.pinStyle }
        w._pinForm?.let { pinForm = w.pinForm }
        w._pinColor?.let { pinColor = w.pinColor }
        w._pinAppearanceBackgroundColor?.let { pinAppearanceBackgroundColor = w.pinAppearanceBackgroundColor }
        w._pinAppearanceBorderColor?.let { pinAppearanceBorderColor = w.pinAppearanceBorderColor }
        w._pinAppearanceIcon?.let { pinAppearanceIcon = w.pinAppearanceIcon }
        w._pinAppearanceIconColor?.let { pinAppearanceIconColor = w.pinAppearanceIconColor }
        w._pinImage?.let { pinImage = w.pinImage }
        w._pins?.let { pins = w.pins }

        // The base merge gets the same widget for the inherited fields, and its result is
        // returned.
        return super.merge(widget)
    }

    /**
     * Existing values win here. Example: this has no initial_zoom and the incoming widget has 5,
     * so the result is 5; if this has 3, it stays 3; if neither has one, the field stays null and
     * reads as 1.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val w = widget as V4GoogleMap

        // Check individual properties to update
        if (_layer == null && (w._layer != null)) layer = w.layer
        // Both checks use raw fields, not getters, so a default such as String() is never copied
        // in as if it had been sent.
        if (_googleId == null && (w._googleId != null)) googleId = w.googleId
        if (_initialZoom == null && (w._initialZoom != null)) initialZoom = w.initialZoom
        if (_initialPosition == null && (w._initialPosition != null)) initialPosition = w.initialPosition
        if (_rotate == null && (w._rotate != null)) rotate = w.rotate
        if (_positionType == null && (w._positionType != null)) positionType = w.positionType
        if (_behavior == null && (w._behavior != null)) behavior = w.behavior
        if (_pinStyle == null && (w._pinStyle != null)) pinStyle = w.pinStyle
        if (_pinForm == null && (w._pinForm != null)) pinForm = w.pinForm
        if (_pinColor == null && (w._pinColor != null)) pinColor = w.pinColor
        if (_pinAppearanceBackgroundColor == null && (w._pinAppearanceBackgroundColor != null)) pinAppearanceBackgroundColor = w.pinAppearanceBackgroundColor
        if (_pinAppearanceBorderColor == null && (w._pinAppearanceBorderColor != null)) pinAppearanceBorderColor = w.pinAppearanceBorderColor
        if (_pinAppearanceIcon == null && (w._pinAppearanceIcon != null)) pinAppearanceIcon = w.pinAppearanceIcon
        if (_pinAppearanceIconColor == null && (w._pinAppearanceIconColor != null)) pinAppearanceIconColor = w.pinAppearanceIconColor
        if (_pinImage == null && (w._pinImage != null)) pinImage = w.pinImage
        if (_pins == null && (w._pins != null)) pins = w.pins

        return super.mergeIfNull(widget)
    }

}
