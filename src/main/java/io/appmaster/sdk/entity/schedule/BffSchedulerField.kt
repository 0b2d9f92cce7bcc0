/*
 * Holds one scheduler field decoded from snake_case keys. Private nullable backing properties
 * receive the raw values, and public getters expose them with defaults.
 */
package io.appmaster.sdk.entity.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSchedulerField (
    @SerialName("name")
    private val _name: String? = null,
    @SerialName("field_id")
    private val _fieldId: String? = null,
    @SerialName("type")
    private val _type: Int? = null,
    @SerialName("array_type")
    private val _arrayValueType: Int? = null,
    @SerialName("enum_id")
    private val _enumId: Int? = null,
    @SerialName("value")
    private val _value: String? = null
) {
    // Absent fields fall back to empty strings and zero
    val name: String get() = _name ?: ""
    val fieldId: String get() = _fieldId ?: ""
    /**
     * A missing key, an explicit null, and a real 0 all read as 0 here.
     */
    val type: Int get() = _type ?: 0
    val arrayValueType: Int get() = _arrayValueType ?: 0
    val enumId: Int get() = _enumId ?: 0
    /**
     * Unlike the other getters, this one stays nullable, so callers can tell an absent value from
     * an empty string.
     */
    val value: String? get() = _value
}
