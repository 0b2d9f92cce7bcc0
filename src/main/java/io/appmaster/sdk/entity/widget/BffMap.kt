/*
 * Holds a serializable map widget whose nullable backing fields record which properties were
 * actually supplied, while the public properties return defaults when a field is absent.
 * mergeParameters copies onto this instance only what the incoming widget set, so successive
 * merges layer overrides. mergeAll runs mergeStyle, which changes nothing here, and then
 * mergeParameters.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.screen.BffMapInitialPositionType
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffMap(
  @SerialName("width") private var _width: BffSize? = null,
  @SerialName("height") private var _height: BffSize? = null,
  @SerialName("padding") private var _padding: List<Int>? = null,
  @SerialName("margin") private var _margin: List<Int>? = null,
  @SerialName("border") private var _border: BffBorder? = null,
  @SerialName("children") private var _children: List<BffWidgetWrapper>? = null,
  @SerialName("pin_icon") private var _pinIcon: BffWidgetWrapper? = null,
  @SerialName("initial_position") private var _initialPosition: String? = null,
  @SerialName("initial_position_type") private var _initialPositionType: BffMapInitialPositionType? = null,
  @SerialName("map_provider") private var _mapProvider: String? = null,
  @SerialName("map_provider_api_key") private var _mapProviderApiKey: String? = null,
  @SerialName("zoom") private var _zoom: Int? = null,
  @SerialName("is_static") private var _isStatic: Boolean? = null,
) : BffBaseWidget<BffMap>() {

  var width
    get() = _width ?: BffSize()
    set(value) {
      _width = value
    }
  var height
    get() = _height ?: BffSize()
    set(value) {
      _height = value
    }
  /**
   * Unset padding reads as four zeros; the same fallback applies to margin below.
   */
  var padding
    get() = _padding ?: listOf(0, 0, 0, 0)
    set(value) {
      _padding = value
    }
  var margin
    get() = _margin ?: listOf(0, 0, 0, 0)
    set(value) {
      _margin = value
    }
  var border
    get() = _border ?: BffBorder()
    set(value) {
      _border = value
    }
  var children
    get() = _children ?: listOf()
    set(value) {
      _children = value
    }
  var pinIcon
    get() = _pinIcon ?: BffWidgetWrapper()
    set(value) {
      _pinIcon = value
    }
  var initialPosition
    get() = _initialPosition ?: "37.415028, -122.062872"
    set(value) {
      _initialPosition = value
    }
  var initialPositionType
    get() = _initialPositionType ?: BffMapInitialPositionType.USER_LOCATION
    set(value) {
      _initialPositionType = value
    }
  var mapProvider
    get() = _mapProvider ?: "system"
    set(value) {
      _mapProvider = value
    }
  var mapProviderApiKey
    get() = _mapProviderApiKey ?: ""
    set(value) {
      _mapProviderApiKey = value
    }
  var zoom: Int
    get() = _zoom ?: 0
    set(value) {
      _zoom = value
    }
  var isStatic: Boolean
    get() = _isStatic ?: false
    set(value) {
      _isStatic = value
    }

  /**
   * The style merge leaves this unchanged and returns the same instance, so mergeAll does the same
   * work as mergeParameters.
   */
  override fun mergeStyle(widget: BffMap) = this
  override fun mergeAll(widget: BffMap) = this.mergeStyle(widget).mergeParameters(widget)

  /**
   * Mutates and returns this, overwriting each field only when the incoming widget set it; for
   * example, merging a widget that carries only zoom = 5 changes zoom and keeps every other value.
   */
  override fun mergeParameters(widget: BffMap): BffMap {
    if (widget._width != null) {
      this.width = widget.width
    }
    if (widget._height != null) {
      this.height = widget.height
    }
    if (widget._padding != null) {
      this.padding = widget.padding
    }
    if (widget._border != null) {
      // The border is combined through BffBorder.merge on a copy of the current border instead of
      // being replaced outright.
      this.border = this.border.copy().merge(widget.border)
    }
    if (widget._margin != null) {
      this.margin = widget.margin
    }
    // An explicitly set wrapper equal to a default BffWidgetWrapper() is ignored, so it cannot
    // clear an existing pin icon.
    if (widget._pinIcon != null && widget.pinIcon != BffWidgetWrapper()) {
      this.pinIcon = widget.pinIcon
    }
    if (widget._initialPosition != null) {
      this.initialPosition = widget.initialPosition
    }
    // Provider and key are tested by value, not by null: an incoming explicit "system" provider or
    // a blank key never overrides the current one.
    if (widget.mapProvider != "system") {
      this.mapProvider = widget.mapProvider
    }
    if (widget.mapProviderApiKey.isNotBlank()) {
      this.mapProviderApiKey = widget.mapProviderApiKey
    }
    if (widget._zoom != null) {
      this.zoom = widget.zoom
    }
    if (widget._isStatic != null) {
      this.isStatic = widget.isStatic
    }
    return this
  }

  /**
   * Prints the raw backing fields, so null marks values that were never set, which the getters
   * would hide behind defaults.
   */
  override fun toString() = "BffMap(_width=$_width, _height=$_height, _padding=$_padding, _margin=$_margin, _border=$_border, _children=$_children, _pinIcon=$_pinIcon, _initialPosition=$_initialPosition, _initialPositionType=$_initialPositionType, _mapProvider=$_mapProvider, _mapProviderApiKey=$_mapProviderApiKey, _zoom=$_zoom, _isStatic=$_isStatic)"
}
