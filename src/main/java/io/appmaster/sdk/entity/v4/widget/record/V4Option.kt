package io.appmaster.sdk.entity.v4.widget.record

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An option of a select, dropdown, checkbox group or chips widget.
 */
@Serializable
data class V4Option(
    @SerialName("l")
    private val _label: String? = null,
    @SerialName("v")
    private val _value: String? = null,
    @SerialName("icon")
    private val _icon: String? = null,
    @SerialName("label_color")
    private val _labelColor: String? = null,
    @SerialName("disabled")
    private val _disabled: Boolean? = null,
    @SerialName("divided")
    private val _divided: Boolean? = null,
    @SerialName("visible")
    private val _visible: Boolean? = null,
) {
    val label: String get() = _label.orEmpty()
    val value: String get() = _value.orEmpty()
    val icon: String get() = _icon.orEmpty()
    val labelColor: String get() = _labelColor ?: "#000000FF"
    val disabled: Boolean get() = _disabled ?: false
    val divided: Boolean get() = _divided ?: false
    val visible: Boolean get() = _visible ?: true

    /**
     * A missing field never matches, not even an empty query; present fields match ignoring case.
     */
    fun containsAny(value: String): Boolean {
        return (_label != null && label.contains(value, true))
                || (_value != null && this.value.contains(value, true))
    }
}
