/*
 * Serializable timestamp widget whose nullable backing fields record whether format and value were
 * set; merge copies each field the other timestamp set, mergeIfNull fills only unset ones, and
 * both then defer to the base widget.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Timestamp(
    @SerialName("time_format") private var _format: V4DateFormat? = null,
    @SerialName("value") private var _value: Long? = null
) : V4BaseWidget() {

    public var format: V4DateFormat
        get() = _format ?: V4DateFormat.FORMAT_1
        set(value) { _format = value }

    // Falls back to the current time when no value has been set
    public var value: Long
        get() = _value ?: System.currentTimeMillis()
        set(value) { _value = value }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // The cast throws for non-timestamp widgets; data-class equality compares raw backing
        // fields, so two unset timestamps match.
        return widget as V4Timestamp == this &&
                super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Timestamp
        // Checks backing fields, since the getters never return null.
        if (widget._format != null) format = widget.format
        if (widget._value != null) value = widget.value
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Timestamp
        if (_format == null && widget._format != null) format = widget.format
        if (_value == null && widget._value != null) value = widget.value
        return super.mergeIfNull(widget)
    }
}
