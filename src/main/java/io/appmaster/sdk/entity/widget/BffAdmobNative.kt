/*
 * Holds a serializable native ad's width, margin list and ad id, reading null fields back as
 * defaults. Merging mutates and returns this instance, applying style fields first and then the
 * id.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffSize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffAdmobNative(
    @SerialName("width")
    private var _width: BffSize? = null,
    @SerialName("margin")
    private var _margin: List<Int>? = null,
    @SerialName("android_ad_id")
    private var _androidAdId: String? = null
) : BffBaseWidget<BffAdmobNative>() {

    var margin: List<Int>
        get() = _margin ?: emptyIntList
        set(value) {
            _margin = value
        }

    var width: BffSize
        get() = _width ?: BffSize()
        set(value) {
            _width = value
        }

    var androidAdId: String
        get() = _androidAdId.orEmpty()
        set(value) {
            _androidAdId = value
        }

    override fun mergeAll(widget: BffAdmobNative): BffAdmobNative {
        return mergeStyle(widget).mergeParameters(widget)
    }

    override fun mergeParameters(widget: BffAdmobNative): BffAdmobNative {
        // A blank incoming id, including an unset one, leaves the current id unchanged.
        if (widget.androidAdId.isNotBlank()) androidAdId = widget.androidAdId
        return this
    }

    override fun mergeStyle(widget: BffAdmobNative): BffAdmobNative {
        // Checks the raw fields rather than the getters, so any value the other widget set is
        // copied, even one equal to the default.
        if (widget._width != null) width = widget.width
        if (widget._margin != null) margin = widget.margin
        return this
    }
}
