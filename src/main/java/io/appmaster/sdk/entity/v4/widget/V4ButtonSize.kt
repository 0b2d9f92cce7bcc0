package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Size preset of a button: its minimum height in points, its padding (top, right, bottom, left)
 * and its font size, used where the widget sets none of its own.
 */
@Serializable
enum class V4ButtonSize(val jsonName: String, private val heightPoints: Double, private val paddingValues: List<Int>, private val fontSize: Int) {
    @SerialName("2") MEDIUM("2", 40.0, listOf(8, 16, 8, 16), 14);

    override fun toString(): String = jsonName

    val height: V4Size
        get() = V4Size(_value = heightPoints, _unit = V4Unit.POINT)

    val padding: List<Int>
        get() = paddingValues

    // A new font on each read: V4Font.merge changes the font it is called on.
    val font: V4Font
        get() = V4Font(_size = fontSize)
}
