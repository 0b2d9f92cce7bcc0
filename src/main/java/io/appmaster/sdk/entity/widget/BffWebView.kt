/*
 * Web view widget that deserializes from JSON into nullable backing fields and exposes them
 * through properties that fall back to defaults when a field is absent. Merging copies parameters
 * from another instance into this one in place.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Web view widget.
 */
@Serializable
public data class BffWebView(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("height")
    private var _height: BffSize? = null,
    @SerialName("margin")
    private val _margin: List<Int>? = null,
    @SerialName("java_script_enabled")
    private var _javaScriptEnabled: Boolean? = null,
    @SerialName("start_url")
    private var _startUrl: String? = null,
) : BffBaseWidget<BffWebView>() {

    public var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }

    public var height: BffSize
        get() = _height ?: BffSize()
        set(value) {
            _height = value
        }

    /**
     * Read-only, because the backing list is a val. When unset it reads as four zeros.
     */
    public val margin: List<Int>
        get() = _margin ?: listOf(0, 0, 0, 0)

    public var javaScriptEnabled: Boolean
        get() = _javaScriptEnabled ?: false
        set(value) {
            _javaScriptEnabled = value
        }

    public var startUrl: String
        get() = _startUrl.orEmpty()
        set(value) {
            _startUrl = value
        }

    // There is nothing to do here.
    override fun mergeStyle(widget: BffWebView): BffWebView = this

    override fun mergeParameters(widget: BffWebView): BffWebView {
        // Only a true value from the other widget is copied, so a merge can turn JavaScript on but
        // never off.
        this._javaScriptEnabled =
            if (widget.javaScriptEnabled) widget.javaScriptEnabled else _javaScriptEnabled
        // A blank or missing start URL in the other widget keeps the current value.
        this._startUrl =
            if (widget.startUrl.isNotBlank()) widget.startUrl else _startUrl

        return this
    }

    /**
     * mergeStyle returns this unchanged, so this result equals mergeParameters alone.
     */
    override fun mergeAll(widget: BffWebView): BffWebView = mergeStyle(widget).mergeParameters(widget)
}
