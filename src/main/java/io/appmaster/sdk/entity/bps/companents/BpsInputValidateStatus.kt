/*
 * Holds an input's validation state, serialized as a string. Two helpers test for NO and
 * VALIDATING, so callers don't have to compare constants themselves.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsInputValidateStatus(val jsonName: String) {
    @SerialName("1")
    NO("1"),

    @SerialName("2")
    SUCCESS("2"),

    @SerialName("3")
    ERROR("3"),

    @SerialName("4")
    WARNING("4"),

    @SerialName("5")
    VALIDATING("5"),

    @SerialName("none")
    NONE("none");

    override fun toString(): String {
        return jsonName
    }

    /**
     * This is also true for NONE, because only NO is excluded.
     */
    fun isNotNo(): Boolean {
        return this != NO
    }

    fun isValidating(): Boolean {
        return this == VALIDATING
    }
}
