package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One colour stop of a gradient; location is its place along the gradient, 0 to 1.
 */
@Serializable
data class V4GradientDistribution(
    @SerialName("color") val color: String = "",
    @SerialName("location") val location: Double = 0.0,
)
