/*
 * Sort direction that serializes as the strings "1" and "2", while toString returns the readable
 * names ASC and DESC.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bps Sort Order
 */
@Serializable
enum class BpsSortOrder(val jsonName: String) {
    @SerialName("1")
    ASC("1"),

    @SerialName("2")
    DESC("2");

    /**
     * This gives the readable name, whereas jsonName holds the wire code.
     */
    override fun toString(): String =
        when (this) {
            ASC -> "ASC"
            DESC -> "DESC"
        }

    fun isAsc() = this == ASC
    fun isDesc() = this == DESC
}
