/*
 * Holds the outcome of a read: nullable values of several types, a success flag and error text,
 * each serialized under its snake_case key by kotlinx.serialization. The public getters return the
 * value fields as they are. They turn a missing success into false and a missing error into an
 * empty string. Equality and hashing are written by hand so that byte array content is compared,
 * not the array reference.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBleReadResultParams(
    @SerialName("value_bool") private val _valueBool: Boolean? = null,
    @SerialName("value_byte_array") private val _valueByteArray: ByteArray? = null,
    @SerialName("value_string") private val _valueString: String? = null,
    @SerialName("value_int") private val _valueInt: Int? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null,
) {
    val valueBool: Boolean?
        get() = _valueBool

    val valueByteArray: ByteArray?
        get() = _valueByteArray

    val valueString: String?
        get() = _valueString

    val valueInt: Int?
        get() = _valueInt

    /**
     * A result without the success key reads as a failure.
     */
    val success: Boolean
        get() = _success ?: false

    val error: String
        get() = _error ?: ""

    // Byte arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BpsBleReadResultParams

        if (_valueBool != other._valueBool) return false
        // Two null arrays count as equal, while a null and a non-null array never do.
        if (_valueByteArray != null) {
            if (other._valueByteArray == null) return false
            if (!_valueByteArray.contentEquals(other._valueByteArray)) return false
        } else if (other._valueByteArray != null) return false
        if (_valueString != other._valueString) return false
        if (_valueInt != other._valueInt) return false
        if (_success != other._success) return false
        if (_error != other._error) return false

        return true
    }

    override fun hashCode(): Int {
        var result = _valueBool?.hashCode() ?: 0
        // contentHashCode matches the content check in equals, so equal arrays give equal hashes.
        result = 31 * result + (_valueByteArray?.contentHashCode() ?: 0)
        result = 31 * result + (_valueString?.hashCode() ?: 0)
        // The Int serves as its own hash, and null adds 0.
        result = 31 * result + (_valueInt ?: 0)
        result = 31 * result + (_success?.hashCode() ?: 0)
        result = 31 * result + (_error?.hashCode() ?: 0)
        return result
    }
}
