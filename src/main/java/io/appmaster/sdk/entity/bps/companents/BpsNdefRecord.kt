package io.appmaster.sdk.entity.bps.companents

import android.nfc.NdefRecord
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * BPS "Record" for operations with NDEF tags.
 *
 * @param _typeNameFormat identifies content type and associated payload (NdefRecord.TNF_* constants)
 * @param _recordType type of a record
 * @param _payload Base64 encoded content of a message
 */
@Serializable
data class BpsNdefRecord(
    @SerialName("type_name_format") private val _typeNameFormat: BpsNfcTypeNameFormat? = null,
    @SerialName("record_type") private val _recordType: String? = "",
    @SerialName("payload") private var _payload: String? = null
) {
    /**
     * Holds Base64 text, not raw bytes. It is the only field that can change after construction.
     */
    var payload: String?
        get() = _payload
        set(value) {
            _payload = value
        }

    /**
     * Returns Type Name Format (TNF) of the [BpsNdefRecord]. If internally field
     * [_typeNameFormat] contains null value, then [BpsNfcTypeNameFormat.UNKNOWN]
     * will be returned.
     */
    fun getTypeNameFormat(): BpsNfcTypeNameFormat {
        return _typeNameFormat ?: BpsNfcTypeNameFormat.UNKNOWN
    }

    /**
     * Returns Record Type of the [BpsNdefRecord].
     */
    fun getRecordType(): String {
        // A null record type is returned as an empty string, so callers never get null.
        return _recordType ?: ""
    }

    /**
     * Turns [BpsNfcTypeNameFormat] type to short value equal NDEF constants.
     */
    fun getTNF(): Short {
        // DEFAULT has no branch of its own, so it maps to TNF_UNKNOWN through else. A null field
        // maps there too, through getTypeNameFormat.
        return when(getTypeNameFormat()) {
            BpsNfcTypeNameFormat.EMPTY -> NdefRecord.TNF_EMPTY
            BpsNfcTypeNameFormat.WELL_KNOWN -> NdefRecord.TNF_WELL_KNOWN
            BpsNfcTypeNameFormat.MINE_MEDIA -> NdefRecord.TNF_MIME_MEDIA
            BpsNfcTypeNameFormat.ABSOLUTE_URI -> NdefRecord.TNF_ABSOLUTE_URI
            BpsNfcTypeNameFormat.EXTERNAL -> NdefRecord.TNF_EXTERNAL_TYPE
            BpsNfcTypeNameFormat.UNKNOWN -> NdefRecord.TNF_UNKNOWN
            else -> NdefRecord.TNF_UNKNOWN
        }
    }

}
