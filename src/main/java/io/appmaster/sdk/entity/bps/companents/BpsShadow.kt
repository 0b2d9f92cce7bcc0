/*
 * Holds a shadow read from serialized data with nullable fields under snake_case keys, gives each
 * field a defaulted read-only view, and converts the whole to a BffShadow with whole-number blur
 * and spread.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffOffset
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsShadow(
    @SerialName("offset_x") val _offsetX: Int? = null,
    @SerialName("offset_y") val _offsetY: Int? = null,
    @SerialName("blur") private val _blur: Float? = null,
    @SerialName("spread") private val _spread: Float? = null,
    @SerialName("color") private val _color: String? = null,
) {
    /**
     * Missing offsets, blur and spread read as zero and a missing color as an empty string, while
     * the underscored fields keep their nulls for the check in toBffShadow.
     */
    val offsetX: Int
        get() = _offsetX ?: 0

    val offsetY: Int
        get() = _offsetY ?: 0

    val blur: Float
        get() = _blur ?: 0f

    val spread: Float
        get() = _spread ?: 0f

    val color: String
        get() = _color ?: ""

    // Returns null when none of the shadow attributes is set.
    fun toBffShadow(): BffShadow? {
        // Tests the raw fields, not the defaulted getters, so an explicit offset_x of 0 still
        // yields a shadow.
        return if (
            _color == null &&
            _spread == null &&
            _blur == null &&
            _offsetX == null &&
            _offsetY == null
        ) {
            null
        } else {
            // toInt truncates toward zero, so a blur of 2.7 becomes 2 and a spread of -1.5 becomes
            // -1.
            BffShadow(
                blur.toInt(),
                BffOffset(offsetX, offsetY),
                spread.toInt(),
                color
            )
        }
    }
}
