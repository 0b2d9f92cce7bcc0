/*
 * Holds a serializable ad banner's ad id and size, reading null stored fields back as an empty
 * string or SMALL. Merging copies another banner's non-default values into this one in place and
 * returns it.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffAdmobBanner(
    @SerialName("android_ad_id")
    private var _androidAdId: String? = null,
    @SerialName("size")
    private var _size: BffAdmobBannerSize? = null
) : BffBaseWidget<BffAdmobBanner>() {

    var androidAdId: String
        get() = _androidAdId.orEmpty()
        set(value) {
            _androidAdId = value
        }

    var size: BffAdmobBannerSize
        get() = _size ?: BffAdmobBannerSize.SMALL
        set(value) {
            _size = value
        }


    override fun mergeAll(widget: BffAdmobBanner): BffAdmobBanner = mergeStyle(widget).mergeParameters(widget)

    override fun mergeParameters(widget: BffAdmobBanner): BffAdmobBanner = apply {
        if (widget.androidAdId.isNotBlank()) androidAdId = widget.androidAdId
        // Because SMALL is also the default, an incoming SMALL never replaces a larger size
        // already set here.
        if (widget.size != BffAdmobBannerSize.SMALL) size = widget.size
    }

    override fun mergeStyle(widget: BffAdmobBanner): BffAdmobBanner = apply {

    }
}
