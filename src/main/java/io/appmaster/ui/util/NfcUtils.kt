/*
 * Reads, formats, writes, locks and password-configures NFC tags taken from an intent, and reports
 * the outcome in result objects rather than by throwing. getNdefTag, getNdefFormatableTag and
 * getNfcATag pull the Tag from NfcAdapter.EXTRA_TAG and wrap it in a single technology, returning
 * null when it is absent or on any exception; format relies on the first two. NfcUtils is a
 * singleton whose mutable fields (type, returnCode, identifiedNtagPages,
 * identifiedNtagMemoryBytes) are overwritten by identifyNtag and then read by readTag, setPassword
 * and removePassword, so calls from different threads must not overlap. Each tag operation
 * connects, transceives and then closes in a finally block that swallows close errors.
 */
package io.appmaster.ui.util

import io.appmaster.sdk.utils.ByteArrayCacheManager
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcA
import android.os.Build
import io.appmaster.sdk.entity.bps.companents.BpsNdefRecord
import io.appmaster.sdk.entity.bps.companents.toBpsNdefRecord
import io.appmaster.sdk.entity.bps.params.BpsNfcResultParams
import io.appmaster.sdk.entity.bps.params.BpsNfcTagReadParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.nfcd
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.ble.toHexString
import io.github.aakira.napier.Napier
import java.security.MessageDigest
import kotlin.experimental.and
import kotlin.experimental.or

/**
 * Packs 8 booleans into each byte, most significant bit first; for example
 * [true,false,false,false,false,false,false,true] becomes 0x81. size/8 rounds down, so leftover
 * entries beyond a multiple of 8 are dropped, and an empty array gives an empty result. Despite
 * the nullable return type, it never returns null.
 */
fun convertBoolArrayToByteArray(boolArr: BooleanArray): ByteArray? {
    return ByteArray(boolArr.size / 8).apply {
        forEachIndexed { idx, _ ->
            val offset = idx * 8
            var currentIt = 0
            var byte: Byte = 0

            do {
                if (boolArr[offset + currentIt])
                    // Bit 7 - currentIt is set, so index 0 of each group maps to 0x80 and index 7
                    // maps to 0x01.
                    byte = (byte.toInt() or (0x01 shl (7 - currentIt))).toByte()
                ++currentIt
            } while (currentIt < 8)

            this[idx] = byte
        }
    }
}

/**
 * Each signed byte becomes an Int, so 0xFF shows as -1. Here it is only used to print byte arrays
 * in logs.
 */
fun ByteArray.toInt(): List<Int> = map {
    it.toInt()
}

internal object NfcUtils {

    private fun toInt(bytes: ByteArray): List<Int> = bytes.toInt()

    /**
     * Tag model label, reset to "Unknown" by identifyNtag and readTag. readTag copies it into
     * tagType, so it reflects the last identifyNtag call.
     */
    var type: String = "Unknown"
    var returnCode = ""
    var identifiedNtagPages: Int = 0
    var identifiedNtagMemoryBytes: Int = 0

    /**
     * Reference replies that identifyNtag compares with contentEquals. The first exact match picks
     * the model.
     */
    val ntag213VersionData =
        byteArrayOf()

    val ntag215VersionData =
        byteArrayOf()

    val ntag216VersionData =
        byteArrayOf()

    /**
     * The caller must already have connected the tag, and a transceive exception propagates to the
     * caller. All four shared fields are reset before comparing, so a reply that matches none of
     * the references leaves type "Unknown" and identifiedNtagPages 0. setPassword treats that 0 as
     * an unsupported tag.
     */
    fun identifyNtag(nfcATag: NfcA) {
        val rget = nfcATag.transceive(byteArrayOf(0x60))
        returnCode = ""
        type = "Unknown"
        identifiedNtagPages = 0
        identifiedNtagMemoryBytes = 0
        if (rget.contentEquals(ntag213VersionData)) {
            returnCode = "213"
            type = "NTAG213" // 44 pages
            // setPassword addresses pages by counting back from this value: 44 puts its writes at
            // pages 41 to 44.
            identifiedNtagPages = 44
            identifiedNtagMemoryBytes = 144
        } else if (rget.contentEquals(ntag215VersionData)) {
            returnCode = "215"
            type = "NTAG215"
            identifiedNtagPages = 134
            identifiedNtagMemoryBytes = 496
        } else if (rget.contentEquals(ntag216VersionData)) {
            returnCode = "216"
            type = "NTAG216"
            identifiedNtagPages = 230
            identifiedNtagMemoryBytes = 872
        }
    }

    /**
     * Writes a message holding a single TNF_EMPTY record. It tries the Ndef path first for tags
     * that already expose Ndef, falls back to NdefFormatable.format, and otherwise reports "not
     * NdefFormatableTag". The result starts as success and is replaced on the first failure.
     */
    fun format(intent: Intent): BpsNfcResultParams {
        var tagParams = BpsNfcResultParams(true)
        val records = arrayOf(NdefRecord(NdefRecord.TNF_EMPTY, null, null, null))
        val emptyMessage = NdefMessage(records)
        val ndefTag = getNdefTag(intent)
        if (ndefTag != null) {
            try {
                ndefTag.connect()
                // isWritable is checked after connect, and a read-only tag stops the write with an
                // error result.
                if (!ndefTag.isWritable) {
                    tagParams = BpsNfcResultParams(false, "ERROR: not writable tag")
                } else {
                    val bts: Int = emptyMessage.toByteArray().size
                    // The empty message is still measured against maxSize, so a tag too small for
                    // it is refused before writing.
                    if (bts > ndefTag.maxSize) {
                        tagParams = BpsNfcResultParams(
                            false,
                            "ERROR: Message is too big for tag, maxSize=${ndefTag.maxSize} bytes"
                        )
                    } else {
                        ndefTag.writeNdefMessage(emptyMessage)
                    }
                }
            } catch (e: Exception) {
                tagParams = BpsNfcResultParams(false, "ERROR: $e")
            } finally {
                // Close errors are swallowed so they cannot replace the result already computed.
                try {
                    ndefTag.close()
                } catch (e: Exception) {
                    //ignore
                }
            }
        } else {
            val ndefFormatableTag = getNdefFormatableTag(intent)
            if (ndefFormatableTag != null) {
                try {
                    ndefFormatableTag.connect()
                    ndefFormatableTag.format(emptyMessage)
                } catch (e: Exception) {
                    tagParams = BpsNfcResultParams(false, "ERROR: $e")
                } finally {
                    try {
                        ndefFormatableTag.close()
                    } catch (e: Exception) {
                        //ignore
                    }
                }
            } else {
                tagParams = BpsNfcResultParams(false, "ERROR: not NdefFormatableTag")
            }
        }

        return tagParams
    }

    /**
     * On API 33 and later the typed getParcelableExtra is used; older releases use the deprecated
     * untyped form. Unlike getNdefTag, it does not check techList and relies on NdefFormatable.get
     * returning null for tags without that technology.
     */
    fun getNdefFormatableTag(intent: Intent): NdefFormatable? {
        try {
            val tag: Tag? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
                    ?: return null
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ?: return null
            }
            if (tag != null) {
                Napier.nfcd("LOGS", "getNdefFormatableTag, ${NdefFormatable.get(tag)}, tag=$tag")
                return NdefFormatable.get(tag)
            }
        } catch (e: Exception) {
            Napier.nfcd("LOGS", "getNdefFormatableTag: Error=$e")
        }
        return null
    }

    /**
     * Returns Ndef only when the tag's techList contains the Ndef class name. Exceptions are
     * swallowed without logging and give null.
     */
    fun getNdefTag(intent: Intent): Ndef? {
        try {
            val tag: Tag? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
                    ?: return null
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ?: return null
            }
            if (tag != null) {
                val techList = tag.techList
                return if (techList.any { s -> s == Ndef::class.java.name }) {
                    Ndef.get(tag)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Same lookup as getNdefTag, but for NfcA. setPassword and removePassword expect the object
     * this returns.
     */
    fun getNfcATag(intent: Intent): NfcA? {
        try {
            val tag: Tag? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
                    ?: return null
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) ?: return null
            }
            if (tag != null) {
                val techList = tag.techList
                return if (techList.any { s -> s == NfcA::class.java.name }) {
                    NfcA.get(tag)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * canMakeReadOnly is checked before connecting, and false returns an error. The finally block
     * closes the tag even on that early return. Success means the tag can no longer be written.
     */
    fun makeReadOnly(ndefTag: Ndef): BpsNfcResultParams {
        try {
            if (ndefTag.canMakeReadOnly()) {
                ndefTag.connect()
                ndefTag.makeReadOnly() // permanently lock the tag
            } else {
                return BpsNfcResultParams(false, "ERROR: Can't lock TAG")
            }
        } catch (e: Exception) {
            return BpsNfcResultParams(false, "ERROR: $e")
        } finally {
            try {
                ndefTag.close()
            } catch (e: Exception) {
                //ignore
            }
        }
        return BpsNfcResultParams(true)
    }

    /**
     * Fills a BpsNfcTagReadParams in two stages. First it reads per-technology details from
     * EXTRA_TAG. Then it reads the NDEF messages from EXTRA_NDEF_MESSAGES, summing their sizes and
     * converting their records. Any exception sets success false with the error text, and the
     * result is always logged in finally.
     */
    suspend fun readTag(intent: Intent, coreApplication: CoreApplication): BpsNfcTagReadParams {
        val tagParams = BpsNfcTagReadParams()
        val bpsNdefRecords = mutableListOf<BpsNdefRecord>()
        // Reset so that a tag without NfcA does not report the type left over from an earlier
        // call.
        type = "Unknown"
        try {
            val tag: Tag? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
            }
            if (tag != null) {
                val techList = tag.techList
                // Techs are visited in techList order. Both the MifareClassic and Ndef branches
                // set memoryTotal, so whichever comes later in the list wins.
                for (tech in techList) {
                    if (tech == MifareClassic::class.java.name) {
                        val mfc = MifareClassic.get(tag)
                        val type: Int = mfc.type
                        val size: Int = mfc.size

                        val ndblocks = mfc.blockCount
                        val sectorscount = mfc.sectorCount

                        // MifareClassic size is in bytes.
                        tagParams.memoryTotal = mfc.size

                        Napier.nfcd("LOGS", "NfcUtils: size=$size, blockCount=$ndblocks, sectorCount=$sectorscount, ")
                    } else if (tech == MifareUltralight::class.java.name){
                        val mfu = MifareUltralight.get(tag)
                        val type: Int = mfu.type
                    } else if (tech == IsoDep::class.java.name){
                        val mfu = IsoDep.get(tag)
                        val hb = mfu.historicalBytes
                        val size = hb.size
                        Napier.nfcd("LOGS", "NfcUtils:IsoDep size=$size")
                    } else if (tech == Ndef::class.java.name){
                        val ndef = Ndef.get(tag)
                        val type = ndef.type
                        tagParams.dataFormat = type
                        tagParams.writable = ndef.isWritable
                        // in bytes
                        tagParams.memoryTotal = ndef.maxSize
                    } else if (tech == NdefFormatable::class.java.name){
                        val ndefFormatable = NdefFormatable.get(tag)
                    } else if (tech == NfcA::class.java.name){
                        val nfcA = NfcA.get(tag)
                        // The connection is needed for identifyNtag and the transceive calls
                        // below. It is closed at the end of this branch.
                        nfcA.connect()

                        identifyNtag(nfcA)

                        val byteArray = nfcA.atqa
                        // ATQA bytes are joined in reverse order.
                        tagParams.atqa = byteArray.reversed().joinToString( "" ) { "".format(it) }
                        // sak is widened to Int and stored as decimal text.
                        val sak = nfcA.sak.toInt()
                        tagParams.sak = "$sak"

                        val responseAuth0 = nfcA.transceive(byteArrayOf())

                        if (responseAuth0 != null) {
                            Napier.nfcd("LOGS", "NfcUtils:NfcA: responseAuth0.size=${responseAuth0.size}, responseAuth0=${toInt(responseAuth0)}")
                            // passwordProtected is set to true when the fourth reply byte differs
                            // from 0xFF. A reply shorter than 4 bytes leaves the field untouched.
                            val fourthByte = responseAuth0.getOrNull(3)
                            fourthByte?.let {
                                val res = (fourthByte != 0xFF.toByte())
                                tagParams.passwordProtected = res
                            }
                        }

                        nfcA.close()
                    }

                }

                // Strips the package prefix and joins with ", ". For example,
                // android.nfc.tech.NfcA and android.nfc.tech.Ndef become "NfcA, Ndef".
                tagParams.supportedTech = tag.techList.toList().joinToString { it.replace("android.nfc.tech.", "") }

                val id = tag.id
                // The tag id bytes are joined with ":" to form the serial.
                tagParams.serial = id.joinToString(":", "") {
                    "".format(it)
                }

                Napier.nfcd("LOGS", "NfcUtils: type=$type, tag=${tag}${toHexString(tag.id)}, techList=${techList.toList()}")
            }

            // Read from the intent independently of the tag branch above. When the intent carries
            // no messages this is null, memoryUsed stays 0 and the record list is empty.
            var rawMsgs: List<NdefMessage>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES,
                    NdefMessage::class.java
                )?.toList()
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)?.map { (it as NdefMessage) }
            }

            var memoryUsed = 0
            rawMsgs?.let {
                Napier.nfcd("LOGS", "NfcUtils: messages=$it")
                for (msg in it) {
                    // memoryUsed is the sum of each message's encoded length, for example 20 + 12
                    // = 32 bytes for two messages.
                    memoryUsed += msg.byteArrayLength

                    bpsNdefRecords.addAll(msg.records.map { record ->
                        val payload = record.payload
                        Napier.nfcd("LOGS", "NfcUtils: payload=${String(payload, Charsets.UTF_8)}")

                        val bpsNdefRecord = record.toBpsNdefRecord()

                        // The raw payload is handed to coreApplication under a name stamped with
                        // the current milliseconds. The callback replaces the record's payload
                        // with the file's bytesKey, which is the kind of key writeTag later
                        // resolves through ByteArrayCacheManager.
                        val localFile = LocalFile(_name = "System_${System.currentTimeMillis()}", _availableSource = "readnfctag")
                        coreApplication.onSelectedFiles(localFile, record.payload, callback = { selectedFile ->
                            Napier.nfcd("LOGS", "NfcUtils: localFile=$selectedFile")
                            bpsNdefRecord.payload = selectedFile.bytesKey
                        })
                        bpsNdefRecord
                    })
                }
            }

            tagParams.memoryUsed = memoryUsed
            tagParams.ndefRecords = bpsNdefRecords
            // type here is the NfcUtils field set by identifyNtag, not one of the local type
            // values declared inside the tech branches.
            tagParams.tagType = type
            tagParams.success = true

        } catch (e: Exception) {
            tagParams.success = false
            tagParams.error = "ERROR: $e"
        }
        finally {
            Napier.nfcd("LOGS", "NfcUtils: tagParams=$tagParams")
        }
        return tagParams
    }

    /**
     * Proceeds only if the first reply byte is 0x04; otherwise it logs and returns without setting
     * success. An empty reply throws on [0] and becomes an error result. Unlike setPassword, it
     * does not stop when identifyNtag finds no known model.
     */
    fun removePassword(nfcATag: NfcA, password:String): BpsNfcResultParams {
        val tagParams = BpsNfcResultParams()
        try {
            nfcATag.connect()

            val puchBytes = nfcATag.transceive(byteArrayOf())
            Napier.nfcd("LOGS", "NfcUtils:removePassword: password=***${puchBytes.map { it.toInt() }}${byteArrayOf(0x04).map { it.toInt() }}")

            if (puchBytes[0] != 0x04.toByte()) {
                Napier.nfcd("LOGS", "NfcUtils:removePassword:not produced by NXP")
            } else {
                identifyNtag(nfcATag)

                // The password is hashed with MessageDigest, and the digest supplies both the
                // password and the pack bytes below.
                val md = MessageDigest.getInstance("")
                md.update(password.toByteArray(Charsets.US_ASCII))
                val keyBytes = md.digest()

                val msgD = byteArrayOf(0x00, 0x00, 0x00, 0x00)
                val packb = byteArrayOf(0x00, 0x00, 0x00, 0x00)
                // Digest bytes 0–3 become the password and bytes 4–5 the first two pack bytes; the
                // last two pack bytes stay 0. The digest must be at least 6 bytes long, or
                // arraycopy throws and the call fails.
                System.arraycopy(keyBytes, 0, msgD, 0, 4)
                System.arraycopy(keyBytes, 4, packb, 0, 2)

                // Command byte 0x1B followed by the four password bytes.
                val cmdPwd = byteArrayOf(0x1B, msgD[0], msgD[1], msgD[2], msgD[3])

                Napier.nfcd("LOGS", "NfcUtils:removePassword: cmdPwd=${(toInt(cmdPwd))} keyBytes=${toInt(keyBytes)}${toInt(msgD)}, packb=${toInt(packb)}")

                val responsePwd = nfcATag.transceive(cmdPwd)

                Napier.nfcd("LOGS", "NfcUtils:removePassword: responsePwd=${toInt(responsePwd)}")

                // clear AUTH0 sector
                val responseNoAuth0 = nfcATag.transceive(byteArrayOf())
                if (responseNoAuth0 != null) {
                    Napier.nfcd("LOGS", "NfcUtils:NfcA: clear AUTH SECTOR, response=${toInt(responseNoAuth0)}")
                }

                // clear AUTH0 sector
                val responseNoAuth0UP = nfcATag.transceive(byteArrayOf())
                if (responseNoAuth0UP != null) {
                    Napier.nfcd("LOGS", "NfcUtils:NfcA: clear AUTH SECTOR, response=${toInt(responseNoAuth0UP)}")
                }

                // success is set only after every transceive above returned without throwing.
                tagParams.success = true

                Napier.nfcd("LOGS", "NfcUtils:removePassword:transceive, msgD=${toInt(msgD)}, "
                        + " ntag213VersionData=${toInt(ntag213VersionData)}")
            }

        } catch (e: Exception) {
            tagParams.success = false
            tagParams.error = "Error=$e"
            Napier.nfcd("LOGS", "NfcUtils:removePassword:transceive, e=$e")
        } finally {
            try {
                //close
                nfcATag.close()
            } catch (e: Exception) {
                //ignore
            }
        }

        // Runs after close and reports the shared fields identifyNtag left behind.
        Napier.nfcd("LOGS", "NfcUtils:removePassword, returnCode=$returnCode, identifiedNtagPages=$identifiedNtagPages, " +
                "identifiedNtagMemoryBytes=$identifiedNtagMemoryBytes${nfcATag.atqa.joinToString("", "") { "".format(it) }}${nfcATag.sak}, memoryUsed=${nfcATag.maxTransceiveLength}")
        return tagParams
    }

    /**
     * Writes the password to page pages-1 and the pack to page pages, then rewrites pages pages-2
     * and pages-3 from values read back. With 44 pages that is pages 43, 44, 42 and 41. toByte
     * keeps the low 8 bits, so the 229 from 230 pages goes out as 0xE5. An unidentified model
     * throws and is reported as "Unsupported tag type".
     */
    fun setPassword(nfcATag: NfcA, password: String): BpsNfcResultParams {
        val tagParams = BpsNfcResultParams()
        try {
            nfcATag.connect()

            val puchBytes = nfcATag.transceive(byteArrayOf())
            Napier.nfcd("LOGS", "NfcUtils:NfcA: password=***${puchBytes.map { it.toInt() }}${byteArrayOf(0x04).map { it.toInt() }}")

            if (puchBytes[0] != 0x04.toByte()) {
                Napier.nfcd("LOGS", "NfcUtils:NfcA:not produced by NXP")
            } else {
                identifyNtag(nfcATag)
                if (identifiedNtagPages == 0) {
                    throw IllegalStateException("Unsupported tag type")
                }

                val md = MessageDigest.getInstance("")
                md.update(password.toByteArray(Charsets.US_ASCII))
                val keyBytes = md.digest()

                val msgD = byteArrayOf(0x00, 0x00, 0x00, 0x00)
                val packb = byteArrayOf(0x00, 0x00, 0x00, 0x00)
                System.arraycopy(keyBytes, 0, msgD, 0, 4)
                System.arraycopy(keyBytes, 4, packb, 0, 2)

                // A write command: 0xA2, the target page, then four data bytes.
                val cmdPwd = byteArrayOf(0xA2.toByte(), (identifiedNtagPages - 1).toByte(), msgD[0], msgD[1], msgD[2], msgD[3])

                Napier.nfcd("LOGS", "NfcUtils:NfcA: cmdPwd=${(toInt(cmdPwd))} keyBytes=${toInt(keyBytes)}${toInt(msgD)}, packb=${toInt(packb)}")

                val responsePwd = nfcATag.transceive(cmdPwd)

                Napier.nfcd("LOGS", "NfcUtils:NfcA: responsePwd=${toInt(responsePwd)}")

                val cmdPack = byteArrayOf(0xA2.toByte(), (identifiedNtagPages).toByte(), packb[0], packb[1], packb[2], packb[3])

                Napier.nfcd("LOGS", "NfcUtils:NfcA: cmdPack=${(toInt(cmdPack))}")

                val responsePack = nfcATag.transceive(cmdPack)

                Napier.nfcd("LOGS", "NfcUtils:NfcA: responsePack=${toInt(responsePack)}")

                val responsePort = nfcATag.transceive(byteArrayOf())
                if (responsePort != null) {
                    Napier.nfcd("LOGS", "NfcUtils:NfcA: responsePort.size=${responsePort.size}")
                    // The rewrite runs only when the reply has at least 16 bytes. Its first byte
                    // is masked with 0x78, which clears bit 7 and bits 0–2 and keeps bits 3–6; the
                    // ORs with zero leave that value unchanged, and bytes 1–3 are copied as read.
                    if (responsePort.size >= 16) {
                        val respPortUpdate = nfcATag.transceive(byteArrayOf(
                            0xA2.toByte(), (identifiedNtagPages - 2).toByte(),
                            ((responsePort[0]).and(0x78.toByte())).or(0x00.toByte()).or(0x00.toByte().and(0x07.toByte())).toByte(), responsePort[1], responsePort[2], responsePort[3]))
                        if (respPortUpdate != null) {
                            Napier.nfcd("LOGS", "NfcUtils:NfcA: responsePort=${toInt(responsePort)}")
                        }
                    }
                }

                val responseAuth0 = nfcATag.transceive(byteArrayOf())
                if (responseAuth0 != null) {
                    Napier.nfcd("LOGS", "NfcUtils:NfcA: responseAuth0.size=${responseAuth0.size}, responseAuth0=${toInt(responseAuth0)}")
                    if (responseAuth0.size >= 16) {
                        // Bytes 0–2 of the reply are written back unchanged and the fourth byte is
                        // sent as 0, since 0x00 and 0x00.inv() is 0.
                        val responsePassForAuth0Update = nfcATag.transceive(byteArrayOf(0xA2.toByte(), (identifiedNtagPages - 3).toByte(), responseAuth0[0], responseAuth0[1], responseAuth0[2], (0x00 and 0x00.inv()).toByte()))
                        if (responsePassForAuth0Update != null) {
                            Napier.nfcd("LOGS", "NfcUtils:NfcA: responseAuth0=${toInt(responseAuth0)}")
                        }
                    }
                }

                // Reached only if none of the writes threw, so success means every command got a
                // reply.
                tagParams.success = true

                Napier.nfcd("LOGS", "NfcUtils:NfcA:transceive, msgD=${toInt(msgD)},, ntag213VersionData=${toInt(ntag213VersionData)}")
            }
        } catch (e: Exception) {
            tagParams.success = false
            tagParams.error = "Error=$e"
            Napier.nfcd("LOGS", "NfcUtils:NfcA:transceive, e=$e")
        } finally {
            try {
                //close
                nfcATag.close()
            } catch (e: Exception) {
                //ignore
            }
        }

        // Logged after close, so it shows the model fields identifyNtag set during this call.
        Napier.nfcd("LOGS", "NfcUtils: returnCode=${returnCode}, identifiedNtagPages=$identifiedNtagPages, " +
                "identifiedNtagMemoryBytes=$identifiedNtagMemoryBytes${nfcATag.atqa.joinToString("", "") { "".format(it) }}${nfcATag.sak}, memoryUsed=${nfcATag.maxTransceiveLength}")
        return tagParams
    }

    /**
     * Builds one NDEF record per BpsNdefRecord, treating each record's payload as a key into
     * ByteArrayCacheManager. isWritable is checked before connect, using the tag's cached state.
     * Each payload is laid out as a 0x02 byte, the perf0 bytes, then the cached bytes, with TNF
     * and type taken from the record and an empty id.
     */
    fun writeTag(ndefTag: Ndef, records: List<BpsNdefRecord>, coreApplication: CoreApplication): BpsNfcResultParams {
        try {
            if (!ndefTag.isWritable) {
                return BpsNfcResultParams(false, "ERROR: Not writable TAG")
            }
            ndefTag.connect()

            val ndefRecords = arrayOfNulls<NdefRecord>(records.size)
            records.forEachIndexed { i, bpsNdefRecord ->
                val selFile = bpsNdefRecord.payload
                if (selFile != null) {
                    val perf0 = "".toByteArray(Charsets.US_ASCII)
                    val mbre = ByteArrayCacheManager.getCachedByteArray(selFile)

                    if (mbre != null) {
                        val msgBytes = mbre
                        if (msgBytes != null) {
                            Napier.nfcd("LOGS", "NfcUtils:writeTag, record=$bpsNdefRecord, msgBytes=${toInt(msgBytes)}")
                            // Length is 1 + perf0.size + msgBytes.size. For example, with an empty
                            // perf0 and 5 cached bytes, the payload is 6 bytes.
                            val payload = ByteArray(1 + perf0.size + msgBytes.size)
                            payload[0] = 0x02
                            // Set the lang buffer

                            System.arraycopy(perf0, 0, payload, 1, perf0.size)

                            System.arraycopy(msgBytes, 0, payload,1 + perf0.size, msgBytes.size)
                            val tnf = bpsNdefRecord.getTNF()
                            // The record type string is encoded as UTF-8, while the payload prefix
                            // above is encoded as US-ASCII.
                            ndefRecords[i] = NdefRecord(tnf, bpsNdefRecord.getRecordType().toByteArray(Charsets.UTF_8), ByteArray(0), payload)
                        }
                    }

                }
            }
            // A single write replaces the tag's whole NDEF content with every record built above.
            ndefTag.writeNdefMessage(NdefMessage(ndefRecords))
        } catch (e: Exception) {
            return BpsNfcResultParams(false, "ERROR: $e")
        } finally {
            try {
                //close
                ndefTag.close()
            } catch (e: Exception) {
                //ignore
            }
        }
        // Reached only when the write did not throw. Close failures in finally do not change this
        // result.
        return BpsNfcResultParams(true)
    }
}
