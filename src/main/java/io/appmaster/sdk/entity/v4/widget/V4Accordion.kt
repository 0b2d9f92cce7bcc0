/*
 * Accordion widget state keeps serialized fields nullable so "absent" differs from an explicit
 * value, while the public accessors default to false and HEADER. merge overwrites with any field
 * the other accordion has set, mergeIfNull only fills gaps, and both finish in the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4Accordion(
    @SerialName("value") private var _value: Boolean? = null,
    @SerialName("control") private var _control: V4AccordionToggleControl? = null
) : V4BaseWidget() {

    /**
     * Reading never yields null, but assigning makes _value non-null for later merges.
     */
    var value: Boolean
        get() = _value ?: false
        set(value) {
            _value = value
        }

    var control: V4AccordionToggleControl
        get() = _control ?: V4AccordionToggleControl.HEADER
        set(value) {
            _control = value
        }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // The cast throws ClassCastException if another widget type is passed.
        val accordion = widget as V4Accordion
        // Data class equality covers only _value and _control, so base state needs super.isEqual.
        val equalCustom = accordion == this

        return equalCustom && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val accordion = widget as V4Accordion
        // The raw field is tested because value is never null. For example, an explicit false from
        // the other accordion overwrites this true.
        if (accordion._value != null) {
            this.value = accordion.value
        }
        if (accordion._control != null) {
            this.control = accordion.control
        }
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val accordion = widget as V4Accordion
        // Here this keeps a true value even when the other accordion holds false.
        if (this._value == null && accordion._value != null) {
            this.value = accordion.value
        }
        if (this._control == null && accordion._control != null) {
            this.control = accordion.control
        }
        return super.mergeIfNull(widget)
    }

}
