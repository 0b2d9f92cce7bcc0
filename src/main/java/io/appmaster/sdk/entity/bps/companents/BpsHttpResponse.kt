/*
 * Holds the result of an HTTP call, decoded with kotlinx.serialization from snake_case JSON keys,
 * where every field may be absent. Raw nullable values stay private behind getters that substitute
 * defaults, so only body and bytes can read as null. Equality and hashing use the raw values, not
 * the defaulted ones.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.LocalFile
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BpsHttpResponse(
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null,
    @SerialName("status_code")
    private val _statusCode: Int? = null,
    @SerialName("duration")
    private val _duration: Long? = null,
    @SerialName("headers")
    private val _headers: List<BpsKeyValueString>? = null,

    @SerialName("response_body")
    private val _body: JsonElement? = null,
    @SerialName("response_bytes")
    private val _bytes: ByteArray? = null,

    @SerialName("local_file")
    private val _localFile: LocalFile? = null
){
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
    /**
     * An absent "status_code" reads as -1, not 0.
     */
    val statusCode: Int get() = _statusCode ?: -1
    val duration: Long get() = _duration ?: 0
    val headers: List<BpsKeyValueString> get() = _headers ?: emptyList()
    val body: JsonElement? get() = _body
    val bytes: ByteArray? get() = _bytes
    /**
     * When absent, each read builds a new LocalFile.
     */
    val localFile: LocalFile get() = _localFile ?: LocalFile()

    // The byte array is compared and hashed by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BpsHttpResponse

        // Raw values are compared, so a missing success is not equal to an explicit false, though
        // both getters return false.
        if (_success != other._success) return false
        if (_error != other._error) return false
        if (_statusCode != other._statusCode) return false
        if (_duration != other._duration) return false
        if (_headers != other._headers) return false
        if (_body != other._body) return false
        // Two null arrays count as equal; exactly one null makes the objects unequal.
        if (_bytes != null) {
            if (other._bytes == null) return false
            if (!_bytes.contentEquals(other._bytes)) return false
        } else if (other._bytes != null) return false
        if (_localFile != other._localFile) return false

        return true
    }

    override fun hashCode(): Int {
        var result = _success?.hashCode() ?: 0
        result = 31 * result + (_error?.hashCode() ?: 0)
        // A non-null Int serves as its own hash.
        result = 31 * result + (_statusCode ?: 0)
        result = 31 * result + (_duration?.hashCode() ?: 0)
        result = 31 * result + (_headers?.hashCode() ?: 0)
        result = 31 * result + (_body?.hashCode() ?: 0)
        // contentHashCode matches the contentEquals check, so equal objects hash equally.
        result = 31 * result + (_bytes?.contentHashCode() ?: 0)
        result = 31 * result + (_localFile?.hashCode() ?: 0)
        return result
    }
}
