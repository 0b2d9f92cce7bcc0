/*
 * Holds a map widget's settings as read from JSON. Each setting has a nullable backing field,
 * where null means the source left it unset, and a non-null property that returns a fixed default
 * while the field is null. merge overwrites this widget's settings with every setting the other
 * widget actually set, and mergeIfNull copies only into settings this widget left unset. Both then
 * hand off to the base class method of the same name. getBffPin builds an icon from the pin
 * appearance properties.
 */
package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.widget.BffIcon
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The constructor parameters keep the raw nulls from JSON, so merging can tell "absent" apart from
 * "set to the default value". As a data class, equality and copy cover only these constructor
 * fields, not any state held by V4BaseWidget.
 */
@Serializable
data class V4Mapbox(
  @SerialName("style") private var _style: V4MapboxStyle? = null,
  @SerialName("initial_zoom") private var _initialZoom: Int? = null,
  @SerialName("bearing") private var _bearing: Int? = null,
  @SerialName("bearing_snap") private var _bearingSnap: Int? = null,
  @SerialName("initialPosition") private var _initialPosition: String? = null,
  @SerialName("position_type") private var _positionType: V4GoogleMapPositionType? = null,
  @SerialName("navigation") private var _navigation: V4MapboxControlPlacement? = null,
  @SerialName("geolocate") private var _geolocate: V4MapboxControlPlacement? = null,
  @SerialName("navigation_options") private var _navigationOptions: List<V4MapboxNavigationOptions>? = null,
  @SerialName("geolocate_options") private var _geolocateOptions: List<V4MapboxGeolocateOptions>? = null,
  @SerialName("interaction") private var _interaction: List<V4MapboxInteraction>? = null,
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

  // Reading an unset style returns SATELLITE but leaves _style null, so merge and mergeIfNull
  // still treat it as unset. Any assignment through this setter marks the field as set, even one
  // that assigns SATELLITE itself.
  var style: V4MapboxStyle
    get() = _style ?: V4MapboxStyle.SATELLITE
    set(value) {
      _style = value
    }

  var initialZoom: Int
    get() = _initialZoom ?: 1
    set(value) {
      _initialZoom = value
    }

  var bearing: Int
    get() = _bearing ?: 0
    set(value) {
      _bearing = value
    }

  // Like the other numeric properties, this default applies only on read. Nothing here checks the
  // range of a stored value.
  var bearingSnap: Int
    get() = _bearingSnap ?: 7
    set(value) {
      _bearingSnap = value
    }

  var initialPosition: String
    get() = _initialPosition ?: ""
    set(value) {
      _initialPosition = value
    }

  var positionType: V4GoogleMapPositionType
    get() = _positionType ?: V4GoogleMapPositionType.GPS_COORD
    set(value) {
      _positionType = value
    }

  var navigation: V4MapboxControlPlacement
    get() = _navigation ?: V4MapboxControlPlacement.TOP
    set(value) {
      _navigation = value
    }

  var geolocate: V4MapboxControlPlacement
    get() = _geolocate ?: V4MapboxControlPlacement.TOP
    set(value) {
      _geolocate = value
    }

  var navigationOptions: List<V4MapboxNavigationOptions>
    get() = _navigationOptions ?: listOf()
    set(value) {
      _navigationOptions = value
    }

  var geolocateOptions: List<V4MapboxGeolocateOptions>
    get() = _geolocateOptions ?: listOf()
    set(value) {
      _geolocateOptions = value
    }

  var interaction: List<V4MapboxInteraction>
    get() = _interaction ?: listOf()
    set(value) {
      _interaction = value
    }

  var pinStyle: V4GoogleMapPinStyle
    get() = _pinStyle ?: V4GoogleMapPinStyle.DEFAULT
    set(value) {
      _pinStyle = value
    }

  var pinForm: V4GoogleMapPinForm
    get() = _pinForm ?: V4GoogleMapPinForm.CIRCLE
    set(value) {
      _pinForm = value
    }

  var pinColor: V4GoogleMapPinColor
    get() = _pinColor ?: V4GoogleMapPinColor.RED
    set(value) {
      _pinColor = value
    }

  var pinAppearanceBackgroundColor: String
    get() = _pinAppearanceBackgroundColor ?: ""
    set(value) {
      _pinAppearanceBackgroundColor = value
    }

  var pinAppearanceBorderColor: String
    get() = _pinAppearanceBorderColor ?: ""
    set(value) {
      _pinAppearanceBorderColor = value
    }

  var pinAppearanceIcon: String
    get() = _pinAppearanceIcon ?: ""
    set(value) {
      _pinAppearanceIcon = value
    }

  // This is the only string property whose default is not empty, so a pin icon has a colour even
  // when none was configured.
  var pinAppearanceIconColor: String
    get() = _pinAppearanceIconColor ?: "#FFFFFFFF"
    set(value) {
      _pinAppearanceIconColor = value
    }

  var pinImage: String
    get() = _pinImage ?: ""
    set(value) {
      _pinImage = value
    }

  // Pins stay as raw JSON elements. No structure is checked or decoded here.
  var pins: List<JsonElement>
    get() = _pins ?: listOf()
    set(value) {
      _pins = value
    }

  // The icon is built through the getters, so defaults fill unset fields. With nothing set, the
  // result has an empty name and the colour "#FFFFFFFF".
  fun getBffPin(): BffIcon = BffIcon(
      _name = pinAppearanceIcon,
      _color = pinAppearanceIconColor,
  )

  // The cast throws ClassCastException if a different widget subtype is passed. The == check
  // compares the nullable backing fields. So a widget with _bearing null differs from one with
  // _bearing 0, even though both read bearing as 0. The super call then covers the base class
  // state that data-class equality ignores.
  override fun isEqual(widget: V4BaseWidget): Boolean {
    return (widget as V4Mapbox) == this && super.isEqual(widget)
  }

  // Inside apply, bare names refer to the incoming widget and this@V4Mapbox refers to the
  // receiver. Example: the receiver has bearing 30. If the incoming _bearing is null, 30 stays; if
  // it is 90, the receiver becomes 90. Lists are assigned by reference, so both widgets then hold
  // the same list object.
  override fun merge(widget: V4BaseWidget): V4BaseWidget {
    (widget as V4Mapbox).apply {

      // Each check is on the incoming backing field, not its getter. Without it, the incoming
      // defaults would overwrite every value the receiver had set.
      if (_style != null) {
        this@V4Mapbox.style = style
      }
      if (_initialZoom != null) {
        this@V4Mapbox.initialZoom = initialZoom
      }
      if (_bearing != null) {
        this@V4Mapbox.bearing = bearing
      }
      if (_bearingSnap != null) {
        this@V4Mapbox.bearingSnap = bearingSnap
      }
      if (_initialPosition != null) {
        this@V4Mapbox.initialPosition = initialPosition
      }
      if (_positionType != null) {
        this@V4Mapbox.positionType = positionType
      }
      if (_navigation != null) {
        this@V4Mapbox.navigation = navigation
      }
      if (_geolocate != null) {
        this@V4Mapbox.geolocate = geolocate
      }
      // The incoming list replaces the receiver's list as a whole and is not combined with it. An
      // explicitly empty incoming list still counts as set and clears the receiver's entries.
      if (_navigationOptions != null) {
        this@V4Mapbox.navigationOptions = navigationOptions
      }
      if (_geolocateOptions != null) {
        this@V4Mapbox.geolocateOptions = geolocateOptions
      }
      if (_interaction != null) {
        this@V4Mapbox.interaction = interaction
      }
      if (_pinStyle != null) {
        this@V4Mapbox.pinStyle = pinStyle
      }
      if (_pinForm != null) {
        this@V4Mapbox.pinForm = pinForm
      }
      if (_pinColor != null) {
        this@V4Mapbox.pinColor = pinColor
      }
      if (_pinAppearanceBackgroundColor != null) {
        this@V4Mapbox.pinAppearanceBackgroundColor = pinAppearanceBackgroundColor
      }
      if (_pinAppearanceBorderColor != null) {
        this@V4Mapbox.pinAppearanceBorderColor = pinAppearanceBorderColor
      }
      if (_pinAppearanceIcon != null) {
        this@V4Mapbox.pinAppearanceIcon = pinAppearanceIcon
      }
      if (_pinAppearanceIconColor != null) {
        this@V4Mapbox.pinAppearanceIconColor = pinAppearanceIconColor
      }
      if (_pinImage != null) {
        this@V4Mapbox.pinImage = pinImage
      }
      // Pins are replaced in the same way. The receiver ends up with only the incoming pins, not
      // the union of both sets.
      if (_pins != null) {
        this@V4Mapbox.pins = pins
      }
    }

    // The caller gets whatever the base merge returns, after the base class fields are merged.
    return super.merge(widget)
  }

  // This fills gaps only. Values the receiver already set win, even when they equal a default.
  // Example: the receiver has _initialZoom 3 and the incoming widget has 5, so it stays 3. If the
  // receiver had null, it becomes 5.
  override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
    (widget as V4Mapbox).apply {

      // Both conditions are needed. The first keeps set values. The second stops an unset incoming
      // field from writing its default, which would mark the receiver's field as set and block a
      // later mergeIfNull from filling it.
      if (this@V4Mapbox._style == null && _style != null) {
        this@V4Mapbox.style = style
      }
      if (this@V4Mapbox._initialZoom == null && _initialZoom != null) {
        this@V4Mapbox.initialZoom = initialZoom
      }
      if (this@V4Mapbox._bearing == null && _bearing != null) {
        this@V4Mapbox.bearing = bearing
      }
      if (this@V4Mapbox._bearingSnap == null && _bearingSnap != null) {
        this@V4Mapbox.bearingSnap = bearingSnap
      }
      if (this@V4Mapbox._initialPosition == null && _initialPosition != null) {
        this@V4Mapbox.initialPosition = initialPosition
      }
      if (this@V4Mapbox._positionType == null && _positionType != null) {
        this@V4Mapbox.positionType = positionType
      }
      if (this@V4Mapbox._navigation == null && _navigation != null) {
        this@V4Mapbox.navigation = navigation
      }
      if (this@V4Mapbox._geolocate == null && _geolocate != null) {
        this@V4Mapbox.geolocate = geolocate
      }
      if (this@V4Mapbox._navigationOptions == null && _navigationOptions != null) {
        this@V4Mapbox.navigationOptions = navigationOptions
      }
      if (this@V4Mapbox._geolocateOptions == null && _geolocateOptions != null) {
        this@V4Mapbox.geolocateOptions = geolocateOptions
      }
      if (this@V4Mapbox._interaction == null && _interaction != null) {
        this@V4Mapbox.interaction = interaction
      }
      if (this@V4Mapbox._pinStyle == null && _pinStyle != null) {
        this@V4Mapbox.pinStyle = pinStyle
      }
      if (this@V4Mapbox._pinForm == null && _pinForm != null) {
        this@V4Mapbox.pinForm = pinForm
      }
      if (this@V4Mapbox._pinColor == null && _pinColor != null) {
        this@V4Mapbox.pinColor = pinColor
      }
      if (this@V4Mapbox._pinAppearanceBackgroundColor == null && _pinAppearanceBackgroundColor != null) {
        this@V4Mapbox.pinAppearanceBackgroundColor = pinAppearanceBackgroundColor
      }
      if (this@V4Mapbox._pinAppearanceBorderColor == null && _pinAppearanceBorderColor != null) {
        this@V4Mapbox.pinAppearanceBorderColor = pinAppearanceBorderColor
      }
      if (this@V4Mapbox._pinAppearanceIcon == null && _pinAppearanceIcon != null) {
        this@V4Mapbox.pinAppearanceIcon = pinAppearanceIcon
      }
      if (this@V4Mapbox._pinAppearanceIconColor == null && _pinAppearanceIconColor != null) {
        this@V4Mapbox.pinAppearanceIconColor = pinAppearanceIconColor
      }
      if (this@V4Mapbox._pinImage == null && _pinImage != null) {
        this@V4Mapbox.pinImage = pinImage
      }
      // As in merge, a copied pins list is shared by reference with the incoming widget.
      if (this@V4Mapbox._pins == null && _pins != null) {
        this@V4Mapbox.pins = pins
      }
    }
    // The base class applies the same fill-if-unset rule to its own fields and supplies the return
    // value.
    return super.mergeIfNull(widget)
  }
}
