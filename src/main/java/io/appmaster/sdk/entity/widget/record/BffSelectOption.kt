/*
 * Deserializes a selectable option whose JSON fields are all optional. The non-underscored getters
 * turn each absent field into a default, so callers read plain non-null values.
 */
package io.appmaster.sdk.entity.widget.record

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

@Serializable
data class BffSelectOption(
    @SerialName("id") val _id: Int? = null,
    @SerialName("label") val _label: String? = null,
    @SerialName("label_color") val _labelColor: String? = null,
    @SerialName("value") val _value: String? = null,
    @SerialName("icon") val _icon: BffIcon? = null,
    @SerialName("enabled") val _enabled: Boolean? = null,
    @SerialName("visible") val _visible: Boolean? = null,
    @SerialName("divided") val _divided: Boolean? = null,
) {
    /**
     * A missing icon yields a newly built default BffIcon on each read.
     */
    val icon: BffIcon get() = _icon ?: BffIcon()
    /**
     * Absent enabled and visible flags both count as true unless the payload sets them false.
     */
    val enabled: Boolean get() = _enabled ?: true
    val visible: Boolean get() = _visible ?: true
    val divided: Boolean get() = _divided ?: false
    val label: String get() = _label ?: ""
    /**
     * An absent color falls back to a fixed hex color string.
     */
    val labelColor: String get() = _labelColor ?: "#777777"

    // A missing id yields a fresh random one on every read
    val id: Int get() = _id ?: Random.nextInt()
}
