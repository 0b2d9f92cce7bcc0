/*
 * Holds one field's metadata, decoded by kotlinx.serialization from short JSON keys into nullable
 * backing properties, and exposes non-null getters that supply defaults. The if-helpers turn flags
 * into caller-built text or an empty string, and one method compares two instances by their
 * defaulted values.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffFields(
    @SerialName("id")
    @JvmField val _id: String? = null,
    @SerialName("vt")
    @JvmField val _type: Int? = null,
    @SerialName("name")
    @JvmField val _name: String? = null,
    @SerialName("rmi")
    @JvmField val _modelId: String? = null,
    @SerialName("avt")
    @JvmField val _arrayValueType: Int? = null,  // 数组类型value type
    @SerialName("not_null")
    @JvmField val _notNull: Boolean? = null,
    @SerialName("hidden")
    @JvmField val _hidden: Boolean? = null,
    @SerialName("unique")
    @JvmField val _unique: Boolean? = null,
    @SerialName("index")
    @JvmField val _index: Boolean? = null,
) {
    /**
     * Each getter maps a missing value to empty string, 0 or false, so an absent key and an
     * explicit default read the same.
     */
    val id: String get() = _id ?: ""

    val type: Int get() = _type ?: 0

    val name: String get() = _name ?: ""

    val modelId: String get() = _modelId ?: ""

    val arrayValueType: Int get() = _arrayValueType ?: 0

    val notNull: Boolean get() = _notNull ?: false

    val hidden: Boolean get() = _hidden ?: false

    val unique: Boolean get() = _unique ?: false

    val index: Boolean get() = _index ?: false

    /**
     * The lambda runs only when the flag is true; otherwise the result is "", so callers can
     * append the result unconditionally.
     */
    fun ifIndex(defaultValue: () -> String): String {
        return if (index) {defaultValue()} else {""}
    }

    fun ifNotNull(defaultValue: () -> String): String {
        return if (notNull) {defaultValue()} else {""}
    }

    fun ifUnique(defaultValue: () -> String): String {
        return if (unique) {defaultValue()} else {""}
    }

    // Compares everything except the name and the array value type.
    fun isContentSameExpectName(bffFields: BffFields): Boolean {
        // Compares through the defaulted getters, so a null _notNull on one side and false on the
        // other count as equal.
        return this.id == bffFields.id
                && this.type == bffFields.type
                && this.id == bffFields.id
                && this.modelId == bffFields.modelId
                && this.notNull == bffFields.notNull
                && this.hidden == bffFields.hidden
                && this.unique == bffFields.unique
                && this.index == bffFields.index
    }
}
