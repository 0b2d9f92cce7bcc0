/*
 * Describes a broadcast widget that is serialized under snake_case keys and merged from another
 * instance of the same type. Each value is kept in a nullable backing field, and each getter
 * returns a built-in default while that field is null. mergeStyle copies only height, and
 * mergeParameters copies every other value. Both methods change this instance in place and return
 * it, so mergeAll can chain them.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A null backing field means the value was never set or deserialized, and the merge methods test
 * these raw fields rather than the getters, which never return null.
 */
@Serializable
data class BffMuxBroadcast(
    @SerialName("element_type") private var _elementType: String? = null,
    @SerialName("width") private var _width: BffSize? = null,
    @SerialName("height") private var _height: BffSize? = null,
    @SerialName("margin") private var _margin: List<Int>? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("stream_key") private var _streamKey: String? = null,
    @SerialName("rtmp_server") private var _rtmpServer: String? = null
) : BffBaseWidget<BffMuxBroadcast>() {

    public fun getElementType(): String {
        return _elementType ?: "ma-video-player"
    }

    public fun setElementType(value: String): Unit {
        _elementType = value
    }

    public fun getWidth(): BffSize {
        return _width ?: BffSize()
    }

    public fun setWidth(value: BffSize): Unit {
        _width = value
    }

    public fun getHeight(): BffSize {
        return _height ?: BffSize()
    }

    public fun setHeight(value: BffSize): Unit {
        _height = value
    }

    /**
     * When no margin is set, this returns four zeros, one entry per side.
     */
    public fun getMargin(): List<Int> {
        return _margin ?: listOf(0, 0, 0, 0)
    }

    public fun setMargin(value: List<Int>): Unit {
        _margin = value
    }

    public fun getBorder(): BffBorder {
        return _border ?: BffBorder()
    }

    public fun setBorder(value: BffBorder): Unit {
        _border = value
    }

    public fun getStreamKey(): String {
        return _streamKey ?: "STREAM_KEY_PLACEHOLDER"
    }

    public fun setStreamKey(value: String): Unit {
        _streamKey = value
    }

    public fun getRtmpServer(): String {
        return _rtmpServer ?: "rtmps://global-live.mux.com:443/app/"
    }

    public fun setRtmpServer(value: String): Unit {
        _rtmpServer = value
    }

    /**
     * Applies style first, then parameters, and both steps mutate and return this instance.
     */
    override fun mergeAll(widget: BffMuxBroadcast): BffMuxBroadcast {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffMuxBroadcast): BffMuxBroadcast {
        // The test reads the getter, so an unset element type becomes "ma-video-player" and still
        // overwrites this one. Only an explicit "ma-timespan" is skipped.
        if (widget.getElementType() != "ma-timespan") {
            this.setElementType(widget.getElementType())
        }

        if (widget._width != null) {
            this.setWidth(widget.getWidth())
        }
        if (widget._margin != null) {
            this.setMargin(widget.getMargin())
        }

        if(widget._streamKey != null) {
            this.setStreamKey(widget.getStreamKey())
        }

        if(widget._rtmpServer != null) {
            this.setRtmpServer(widget.getRtmpServer())
        }

        if (widget._border != null) {
            // Merges the incoming border into a data-class copy of the current border, so the
            // existing border object is left unchanged.
            this.setBorder(this.getBorder().copy().merge(widget.getBorder()))
        }

        return this
    }

    /**
     * Only height counts as style here, and width is handled by mergeParameters instead.
     */
    override fun mergeStyle(widget: BffMuxBroadcast): BffMuxBroadcast {
        if (widget._height != null) {
            this.setHeight(widget.getHeight())
        }
        return this
    }

}
