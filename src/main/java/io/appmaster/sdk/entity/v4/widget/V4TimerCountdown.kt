/*
 * Stores a countdown's amount and unit as nullable serialized fields, and exposes non-null
 * accessors that default to 0 and S; merge copies another countdown's set fields into this one.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4TimerCountdown(
    @SerialName("value") private var _value: Int? = null,
    @SerialName("unit") private var _unit: V4TimerCountdownUnit? = null,
) {

    var unit: V4TimerCountdownUnit
        get() = _unit ?: V4TimerCountdownUnit.S
        set(value) {
            _unit = value
        }

    var value: Int
        get() = _value ?: 0
        set(value) {
            _value = value
        }

    fun merge(widget: V4TimerCountdown): V4TimerCountdown {
        // The raw fields are tested so a defaulted 0 or S is never copied: merging (null, M) into
        // (5, S) gives (5, M).
        if (widget._value != null) {
            value = widget.value
        }
        if (widget._unit != null) {
            unit = widget.unit
        }
        // This instance is changed in place and returned, not a copy.
        return this
    }
}
