/*
 * Models an image widget whose fields serialize under snake_case keys and are exposed as non-null
 * properties with fallback defaults. merge copies each field the incoming image has set over this
 * one. mergeIfNull fills only fields still unset here. Both return the base-class merge result.
 * isEqual combines data-class equality with the base check.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Raw values stay nullable so merge/mergeIfNull can tell unset fields from set ones.
@Serializable
public data class V4Image(
    @SerialName("url") private var _url: String? = null,
    @SerialName("thumb_url") private var _thumbUrl: String? = null,
    @SerialName("source") private var _source: V4ImageSource? = null,
    @SerialName("content_scale") private var _contentScale: V4ContentScale? = null,
    @SerialName("content_description") private var _contentDescription: String? = null,
    @SerialName("pinch_to_zoom") private var _pinchToZoom: Boolean? = null
) : V4BaseWidget() {

    /**
     * Reading an unset url yields a default, but assigning any value, even that default, marks the
     * field as set for later merges.
     */
    var url: String
        get() = _url ?: ""
        set(value) {
            _url = value
        }

    var thumbUrl: String
        get() = _thumbUrl ?: ""
        set(value) {
            _thumbUrl = value
        }

    /**
     * An unset source reads as FILE, and an unset contentScale reads as NO.
     */
    var source: V4ImageSource
        get() = _source ?: V4ImageSource.FILE
        set(value) {
            _source = value
        }

    var contentScale: V4ContentScale
        get() = _contentScale ?: V4ContentScale.NO
        set(value) {
            _contentScale = value
        }

    var contentDescription: String
        get() = _contentDescription ?: ""
        set(value) {
            _contentDescription = value
        }

    var pinchToZoom: Boolean
        get() = _pinchToZoom ?: false
        set(value) {
            _pinchToZoom = value
        }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // A widget of another type makes the cast throw ClassCastException. Data-class equals
        // compares only the six constructor fields, so base-class state is checked by
        // super.isEqual.
        return (widget as V4Image).equals(this) && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        (widget as V4Image).let {
            // An incoming image with only pinch_to_zoom = true changes only pinchToZoom and leaves
            // the other five fields as they are.
            if (it._url != null) url = it.url
            if (it._thumbUrl != null) thumbUrl = it.thumbUrl
            if (it._source != null) source = it.source
            if (it._contentScale != null) contentScale = it.contentScale
            if (it._contentDescription != null) contentDescription = it.contentDescription
            if (it._pinchToZoom != null) pinchToZoom = it.pinchToZoom
        }
        // Own fields are merged before the base-class fields.
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        (widget as V4Image).let {
            // When this image already has a url, it is kept even if the incoming url differs.
            if (_url == null && it._url != null) url = it.url
            if (_thumbUrl == null && it._thumbUrl != null) thumbUrl = it.thumbUrl
            if (_source == null && it._source != null) source = it.source
            if (_contentScale == null && it._contentScale != null) contentScale = it.contentScale
            if (_contentDescription == null && it._contentDescription != null) contentDescription =
                it.contentDescription

            if (_pinchToZoom == null && it._pinchToZoom != null) pinchToZoom = it.pinchToZoom
        }


        return super.mergeIfNull(widget)
    }
}
