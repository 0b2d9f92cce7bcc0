package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSizeFloat(
    @SerialName("value")
    private var _size: Float? = null,
    @SerialName("unit")
    private val _unit: BffUnit? = null
) {
    /**
     * Also true when -1 is stored explicitly; evaluated once at construction, not after size
     * changes.
     */
    @SerialName("isEmpty")
    val isEmpty = size == -1f

    /** Raw size, or -1 when not set. */
    var size: Float
        get() = _size ?: -1f
        set(value) {
            _size = value
        }

    /** Unit of the size, points when not set. */
    val unit: BffUnit
        get() = _unit ?: BffUnit.POINT
}
