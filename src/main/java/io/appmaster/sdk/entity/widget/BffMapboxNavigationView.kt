/*
 * Holds the serializable layout settings of a navigation-map widget: size bounds, margin, border,
 * shadow, and the click and route-replay flags, each stored as a nullable field under its serial
 * key. A null field means the value was not supplied, and the getters substitute defaults when it
 * is read. Merging copies each supplied field of another instance onto this one in place, so the
 * merge methods change and return the receiver.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable backing fields let a partial update carry only the keys it sets; _clickable and
 * _routeReplayEnabled are public, and the rest are private.
 */
@Serializable
data class BffMapboxNavigationView(
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("min_width") private var _minWidth: BffSize? = null,
    @SerialName("min_height") private var _minHeight: BffSize? = null,
    @SerialName("max_width") private var _maxWidth: BffSize? = null,
    @SerialName("max_height") private var _maxHeight: BffSize? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("shadow") private var _shadow: BffShadow? = null,
    @SerialName("clickable") var _clickable: Boolean? = null,
    @SerialName("route_replay_enabled")
    var _routeReplayEnabled: Boolean? = null,
) : BffBaseWidget<BffMapboxNavigationView>() {

    /**
     * Reads never return null: an unset margin yields [0, 0, 0, 0], and unset sizes, border or
     * shadow yield freshly constructed defaults.
     */
    fun getBorder(): BffBorder = this._border ?: BffBorder()
    fun getClickable(): Boolean = this._clickable ?: false
    fun getHeight(): BffSize = this._height ?: BffSize()
    fun getMargin(): List<Int> = this._margin ?: listOf(0, 0, 0, 0)
    fun getMaxHeight(): BffSize = this._maxHeight ?: BffSize()
    fun getMaxWidth(): BffSize = this._maxWidth ?: BffSize()
    fun getMinHeight(): BffSize = this._minHeight ?: BffSize()
    fun getMinWidth(): BffSize = this._minWidth ?: BffSize()
    fun getRouteReplayEnabled(): Boolean = this._routeReplayEnabled ?: false
    fun getShadow(): BffShadow = this._shadow ?: BffShadow()
    fun getWidth(): BffSize = this._width ?: BffSize()
    override fun mergeStyle(widget: BffMapboxNavigationView): BffMapboxNavigationView = this

    fun setBorder(value: BffBorder) { this._border = value }
    fun setClickable(value: Boolean) { this._clickable = value }
    fun setHeight(value: BffSize) { this._height = value }
    fun setMargin(value: List<Int>) { this._margin = value }
    fun setMaxHeight(value: BffSize) { this._maxHeight = value }
    fun setMaxWidth(value: BffSize) { this._maxWidth = value }
    fun setMinHeight(value: BffSize) { this._minHeight = value }
    fun setMinWidth(value: BffSize) { this._minWidth = value }
    fun setRouteReplayEnabled(value: Boolean) { this._routeReplayEnabled = value }
    fun setShadow(value: BffShadow) { this._shadow = value }
    fun setWidth(value: BffSize) { this._width = value }
    /**
     * Prints the stored values, so an unset field appears as null rather than as its getter
     * default.
     */
    override fun toString(): String = "BffMapboxNavigationView(_width=" +
            "${this._width}, _height=${this._height}, _minWidth=${this._minWidth}, _minHeight=${this._minHeight}, " +
            "_maxWidth=${this._maxWidth}, _maxHeight=${this._maxHeight}, _margin=${this._margin}, _border=${this._border}, " +
            "_shadow=${this._shadow}, _clickable=${this._clickable}, _routeReplayEnabled=${this._routeReplayEnabled})"

    /**
     * mergeStyle returns the receiver as is, so every change comes from mergeParameters, which is
     * applied to that same instance.
     */
    override fun mergeAll(widget: BffMapboxNavigationView): BffMapboxNavigationView = this.mergeStyle(widget)
        .mergeParameters(widget)

    /**
     * Null fields in widget leave the receiver's value alone, so merging a widget that sets only
     * height changes height and nothing else.
     */
    override fun mergeParameters(widget: BffMapboxNavigationView): BffMapboxNavigationView {
        widget._width?.let { this.setWidth(it) }
        widget._height?.let { this.setHeight(it) }
        widget._minWidth?.let { this.setMinWidth(it) }
        widget._minHeight?.let { this.setMinHeight(it) }
        widget._maxWidth?.let { this.setMaxWidth(it) }
        widget._maxHeight?.let { this.setMaxHeight(it) }
        // The border is combined rather than replaced: the incoming border is merged into a copy
        // of the current one, or into a copy of a default when none is set.
        widget._border?.let { this.setBorder(this.getBorder().copy().merge(it)) }
        widget._margin?.let { this.setMargin(it) }
        widget._shadow?.let { this.setShadow(it) }
        widget._clickable?.let { this.setClickable(it) }
        widget._routeReplayEnabled?.let { this.setRouteReplayEnabled(it) }
        return this
    }

}
