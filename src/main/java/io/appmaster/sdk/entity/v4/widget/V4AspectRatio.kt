/*
 * Stores an aspect-ratio setting whose nullable serialized fields are read through non-null
 * defaulted properties; w() and h() derive the proportion, and isValid() checks that both exist.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4AspectRatio(
    @SerialName("ratio")
    private var _ratio: Int? = null,
    @SerialName("custom")
    private var _custom: Boolean? = null,
    @SerialName("w")
    private var _width: Int? = null,
    @SerialName("h")
    private var _height: Int? = null
) {

    var ratio: Int
        get() = _ratio ?: 0
        set(value) {
            _ratio = value
        }
    var custom: Boolean
        get() = _custom ?: false
        set(value) {
            _custom = value
        }
    var width: Int
        get() = _width ?: 1
        set(value) {
            _width = value
        }
    var height: Int
        get() = _height ?: 0
        set(value) {
            _height = value
        }

    /**
     * False only when ratio is outside 1–3 and custom is false, since w() and h() then both return
     * null.
     */
    fun isValid() = w() != null && h() != null

    // Preset ratios give fixed proportions; any other ratio uses the custom size when enabled.
    fun h() = when (ratio) {
        1 -> 1
        2 -> 3
        3 -> 4
        else -> when {
            // Sizes below 1 become 1, so an unset height (default 0) still gives 1.
            custom -> height.takeIf { it >= 1 } ?: 1
            else -> null
        }
    }

    fun w() = when (ratio) {
        1 -> 1
        // Ratio 2 yields 4:3 and ratio 3 yields 3:4 as width to height.
        2 -> 4
        3 -> 3
        else -> when {
            custom -> width.takeIf { it >= 1 } ?: 1
            else -> null
        }
    }
}
