/*
 * Measurement units carried as numbers: they are serialized as the strings 0 and 1, and the
 * matching Int is kept in value.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffUnit(val value: Int) {
    @SerialName("0")
    POINT(0),

    @SerialName("1")
    PERCENT(1);

    fun toBpsUnit(): BpsUnit {
        // Any constant other than POINT becomes PERCENT; with only these two constants, each maps
        // to the Bps unit of the same name.
        return if (this == POINT) BpsUnit.POINT else BpsUnit.PERCENT
    }

    override fun toString(): String {
        return value.toString()
    }
}
