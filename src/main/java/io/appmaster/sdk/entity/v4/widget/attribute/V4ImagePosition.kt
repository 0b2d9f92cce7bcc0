package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Позиция левого угла изображения
 */
@Serializable
data class V4ImagePosition(

    // data

    @SerialName("x")
    private val _x: V4ImagePositionItem? = null,

    @SerialName("y")
    private val _y: V4ImagePositionItem? = null

) {

    /**
     * A missing "x" yields a new default item on each read.
     */
    val x: V4ImagePositionItem
        get() = _x ?: V4ImagePositionItem()

    /**
     * Надо сместить изображение влево на:
     *
     * Если направление не END - то на "x" процентов
     *
     * Если END - то на (100 - "x") процентов
     */
    val xValue: Float
        get() = if (x.direction != V4ImagePositionDirection.END) x.value.size.toFloat() else (x.value.size.toFloat() - 100) * -1

    /**
     * With END, the offset counts from the far edge: value 30 gives (30 - 100) * -1 = 70.
     */
    val y: V4ImagePositionItem
        get() = _y ?: V4ImagePositionItem()

    /**
     * Надо сместить изображение вверх на:
     *
     * Если направление не END - то на "y" процентов
     *
     * Если END - то на (100 - "y") процентов
     */
    val yValue: Float
        get() = if (y.direction != V4ImagePositionDirection.END) y.value.size.toFloat() else (y.value.size.toFloat() - 100) * -1
}
