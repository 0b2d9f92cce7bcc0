package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Button size preset: its height in points and its padding (top, right, bottom, left).
 */
@Serializable
enum class V4ButtonSize(val jsonName: String, private val heightPoints: Int, private val horizontalPadding: Int) {
    @SerialName("1") SMALL("1", 24, 8),
    @SerialName("2") MEDIUM("2", 32, 12),
    @SerialName("3") LARGE("3", 40, 16);

    override fun toString(): String = jsonName

    val height: V4Size get() = V4Size(heightPoints.toDouble(), V4Unit.POINT)

    val padding: List<Int> get() = listOf(0, horizontalPadding, 0, horizontalPadding)
}
