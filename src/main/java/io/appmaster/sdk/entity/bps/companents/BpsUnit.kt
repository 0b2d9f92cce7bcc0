/*
 * Unit serialized as "1" or "2" that can be converted to the widget-level BffUnit.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bps Unit
 */
@Serializable
enum class BpsUnit(private val code: Int) {
    @SerialName("1") PERCENT(1),
    @SerialName("2") POINT(2);

    /**
     * Any unit other than POINT maps to BffUnit.PERCENT.
     */
    fun toBffUnit() =
        when (this) {
            POINT -> BffUnit.POINT
            else -> BffUnit.PERCENT
        }

    /**
     * This prints the numeric code, so POINT becomes "2".
     */
    override fun toString(): String {
        return code.toString()
    }
}
