/*
 * Models a serializable background gradient whose type, points and angle may each be missing from
 * the payload, with getters that substitute linear, an empty list and zero.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4BackgroundGradient(
    @JvmField @SerialName("type") val _type: V4GradientType? = null,
    @JvmField @SerialName("points") val _points: List<V4GradientDistribution>? = null,
    @JvmField @SerialName("angle") val _angle: Double? = null
) {
    // Non-null views of the raw serialized values, with defaults for missing ones.
    val type: V4GradientType
        get() = _type ?: V4GradientType.LINEAR

    /**
     * A missing list and an explicitly empty one both read as empty here, so only _points tells
     * them apart.
     */
    val points: List<V4GradientDistribution>
        get() = _points ?: emptyList()

    val angle: Double
        get() = _angle ?: 0.0

    companion object
}
