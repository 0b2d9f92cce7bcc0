/*
 * Holds a video player widget as read from and written to JSON. Each nullable backing field keeps
 * only what the JSON supplied, and the public properties fill in defaults when it is absent. The
 * merge methods overlay another instance onto this one in place, copy a value only when the other
 * side set it, and return this so calls can be chained.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffYoutubePlayer(

    @SerialName("element_type")
    private var _elementType: String? = null,

    @SerialName("width")
    private var _width: BffSize? = null,

    @SerialName("height")
    private var _height: BffSize? = null,

    @SerialName("margin")
    private var _margin: List<Int>? = null,

    @SerialName("border")
    private var _border: BffBorder? = null,

    @SerialName("value")
    private var _value: String? = null,

    @SerialName("enable_full_screen")
    private var _enableFullScreen: Boolean? = null,

    @SerialName("autoplay")
    private var _autoplay: Boolean? = null,

    var key: String? = null,

    private var _currentPosition: Float = 0f,

    ) : BffBaseWidget<BffYoutubePlayer>() {

    /**
     * A missing value reads as its default, but the backing field stays null; the merge checks on
     * raw fields rely on that.
     */
    var elementType: String
        get() = _elementType ?: "ma-video-player"
        set(value) {
            _elementType = value
        }

    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }

    var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }

    var margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)
        set(value) {
            _margin = value
        }

    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) {
            _border = value
        }

    var value: String
        get() = _value ?: ""
        set(value) {
            _value = value
        }

    var enableFullScreen: Boolean
        get() = _enableFullScreen ?: false
        set(value) {
            _enableFullScreen = value
        }

    var autoplay: Boolean
        get() = _autoplay ?: false
        set(value) {
            _autoplay = value
        }

    var currentPosition: Float
        get() = _currentPosition
        set(value) {
            _currentPosition = value
        }

    /**
     * Applies height first, then the other parameters; both steps change this instance and return
     * it.
     */
    override fun mergeAll(widget: BffYoutubePlayer): BffYoutubePlayer {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffYoutubePlayer): BffYoutubePlayer {
        if (widget.elementType != "ma-timespan") {
            this.elementType = widget.elementType
        }
        // Tests the raw field, so a width set explicitly is copied even when it equals the default
        // BffSize().
        if (widget._width != null) {
            this.width = widget.width
        }
        if (widget._margin != null) {
            this.margin = widget.margin
        }
        // A blank value is never copied, so a merge cannot clear the current value.
        if (widget.value.isNotBlank()) {
            this.value = widget.value
        }
        // Only true is copied; a false from the other widget leaves this flag as it is.
        if (widget.enableFullScreen) {
            this.enableFullScreen = widget.enableFullScreen
        }
        if (widget.autoplay) {
            this.autoplay = widget.autoplay
        }
        // The other border is merged into a copy of this border, not assigned directly.
        if (widget._border != null) {
            this.border = this.border.copy().merge(widget.border)
        }
        return this
    }

    /**
     * Height is the only field this step handles.
     */
    override fun mergeStyle(widget: BffYoutubePlayer): BffYoutubePlayer {
        if (widget._height != null) {
            this.height = widget.height
        }
        return this
    }
}
