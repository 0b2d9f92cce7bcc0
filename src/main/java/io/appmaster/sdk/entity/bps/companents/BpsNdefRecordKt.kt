/*
 * Converts Android NDEF records into the serializable BpsNdefRecord form and carries payload bytes
 * to and from single-line Base64 text.
 */
@file:JvmName("BpsNdefRecordKt")

package io.appmaster.sdk.entity.bps.companents

import android.nfc.NdefRecord
import android.util.Base64

internal fun String.decodeToByteArray(): ByteArray? {
    return Base64.decode(this, Base64.NO_WRAP)
}

internal fun ByteArray.encodeToString(): String? {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}

/**
 * Each known TNF maps to its enum entry, and any other value, such as TNF_UNKNOWN or
 * TNF_UNCHANGED, becomes UNKNOWN; toMimeType() supplies the record type and can give null.
 */
internal fun NdefRecord.toBpsNdefRecord(): BpsNdefRecord {
    return BpsNdefRecord(
        when (this.tnf) {
            NdefRecord.TNF_EMPTY -> BpsNfcTypeNameFormat.EMPTY
            NdefRecord.TNF_WELL_KNOWN -> BpsNfcTypeNameFormat.WELL_KNOWN
            NdefRecord.TNF_MIME_MEDIA -> BpsNfcTypeNameFormat.MINE_MEDIA
            NdefRecord.TNF_ABSOLUTE_URI -> BpsNfcTypeNameFormat.ABSOLUTE_URI
            NdefRecord.TNF_EXTERNAL_TYPE -> BpsNfcTypeNameFormat.EXTERNAL
            else -> BpsNfcTypeNameFormat.UNKNOWN
        },
        this.toMimeType(),
        this.payload.encodeToString()
    )
}
