/*
 * Holds the result of reading an NFC tag as a kotlinx.serialization class, whose JSON keys come
 * from the @SerialName annotations on private nullable backing fields. Each public property wraps
 * one field. Its getter turns a missing value into "", false or 0, and its setter stores the
 * value, so reads never return null.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.companents.BpsNdefRecord
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The public wrappers have no backing field, so only the private constructor fields are
 * serialized. Data-class equals and copy also compare those raw fields, so a null field and an
 * empty one are not equal.
 */
@Serializable
data class BpsNfcTagReadParams(
    @SerialName("tag_type")
    private var _tagType: String? = null,

    @SerialName("supported_tech")
    private var _supportedTech: String? = null,

    @SerialName("serial")
    private var _serial: String? = null,

    @SerialName("atqa")
    private var _atqa: String? = null,

    @SerialName("sak")
    private var _sak: String? = null,

    @SerialName("password_protected")
    private var _passwordProtected: Boolean? = null,

    @SerialName("writable")
    private var _writable: Boolean? = null,

    @SerialName("memory_total")
    private var _memoryTotal: Int? = null,

    @SerialName("memory_used")
    private var _memoryUsed: Int? = null,

    @SerialName("data_format")
    private var _dataFormat: String? = null,

    @SerialName("ndef_records")
    private var _ndefRecords: List<BpsNdefRecord> = emptyList(),

    @SerialName("success")
    private var _success: Boolean? = null,

    @SerialName("error")
    private var _error: String? = null
) {
    /**
     * For example, JSON without "tag_type" leaves _tagType null, so tagType reads "".
     */
    var tagType: String
        get() = _tagType ?: ""
        set(value) {
            _tagType = value
        }

    var supportedTech: String
        get() = _supportedTech ?: ""
        set(value) {
            _supportedTech = value
        }

    var serial: String
        get() = _serial ?: ""
        set(value) {
            _serial = value
        }

    var atqa: String
        get() = _atqa ?: ""
        set(value) {
            _atqa = value
        }

    var sak: String
        get() = _sak ?: ""
        set(value) {
            _sak = value
        }

    /**
     * An absent flag reads false, so callers cannot tell it apart from an explicit false.
     */
    var passwordProtected: Boolean
        get() = _passwordProtected ?: false
        set(value) {
            _passwordProtected = value
        }

    var writable: Boolean
        get() = _writable ?: false
        set(value) {
            _writable = value
        }

    /**
     * Absent memory counts read 0 rather than null.
     */
    var memoryTotal: Int
        get() = _memoryTotal ?: 0
        set(value) {
            _memoryTotal = value
        }

    var memoryUsed: Int
        get() = _memoryUsed ?: 0
        set(value) {
            _memoryUsed = value
        }

    var dataFormat: String
        get() = _dataFormat ?: ""
        set(value) {
            _dataFormat = value
        }

    /**
     * The list needs no fallback because it is non-null and defaults to empty when "ndef_records"
     * is absent.
     */
    var ndefRecords: List<BpsNdefRecord>
        get() = _ndefRecords
        set(value) {
            _ndefRecords = value
        }

    /**
     * success also reads false when the key is missing, so it alone does not show a decoded
     * failure.
     */
    var success: Boolean
        get() = _success ?: false
        set(value) {
            _success = value
        }

    /**
     * error reads "" both when no error was sent and when it was empty.
     */
    var error: String
        get() = _error ?: ""
        set(value) {
            _error = value
        }
}
