package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsAESKeySize
import io.appmaster.sdk.entity.bps.companents.BpsPBKDF2HashType
import io.appmaster.sdk.utils.KeyManager
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

suspend fun BlockPbkdf2DeriveAesKey(data: BffBPData): BffBPBlock? {
    try {

        // Arguments
        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")
        // The password characters come from KeyManager.encodeKey, not the raw bytes, so
        // reproducing this key needs the same encoding step.
        val globalValue = KeyManager.encodeKey(value)
        val salt = data.getVarInByteArrayValue("salt")
            ?: throw IllegalArgumentException("Salt is missing")
        // A non-numeric value makes parseInt throw NumberFormatException, which also lands in the
        // catch.
        val iterations = data.getVarInValue("iterations")
            ?.let { Integer.parseInt(it) }
            ?: throw IllegalArgumentException("Iterations is missing")
        val keySizeName = data.getVarInValue("key_size")
        // An absent or unrecognised key_size name both end in the same "missing" message.
        val keyLength = BpsAESKeySize.values()
            .firstOrNull { it.keySize2JsonName == keySizeName }?.value
            ?: throw IllegalArgumentException("Key size is missing")
        val hashTypeName = data.getVarInValue("hash_type")
        val hashType = BpsPBKDF2HashType.values().firstOrNull {
            it.hashType2JsonName == hashTypeName
        } ?: throw IllegalArgumentException("Hash type key is missing")

        // Get the PBKDF2 algorithm name from hash type
        val algorithmName = "PBKDF2WithHmac${hashType.value}"

        // PBEKeySpec reads keyLength in bits, so 256 yields a 32-byte key. It throws
        // IllegalArgumentException on an empty salt or a non-positive iteration count or key
        // length, and the catch below reports that as an error.
        val spec = PBEKeySpec(globalValue.toCharArray(), salt, iterations, keyLength)
        val factory = SecretKeyFactory.getInstance(algorithmName)
        val derivedKey = factory.generateSecret(spec)

        data.setVarOutValue("key", derivedKey.encoded)
        // "success" is set only after "key" is written.
        data.setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat) {
            logcat(
                data.bpBlock,
                "LOGS",
                "Block: ${data.bpBlock.funcName}, success=true, key=${derivedKey.encoded}"
            )
        }
    } catch (e: Exception) {
        // Every failure is reported here instead of thrown, and e.message may be null. Callers
        // must check "success".
        data.setVarOutValue("error", e.message)
        data.setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat) {
            logcat(
                data.bpBlock,
                "LOGS",
                "Block: ${data.bpBlock.funcName}, success=false, error=${e.message}"
            )
        }
    }
    // The flow always moves to the next block, whether or not the derivation succeeded.
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BlockPbkdf2DeriveHmacKey(data: BffBPData): BffBPBlock? {
    try {

        // Arguments
        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")
        val globalValue = KeyManager.encodeKey(value)
        val salt = data.getVarInByteArrayValue("salt")
            ?: throw IllegalArgumentException("Salt is missing")
        val iterations = data.getVarInValue("iterations")
            ?.let { Integer.parseInt(it) }
            ?: throw IllegalArgumentException("Iterations is missing")
        // This variant takes a free integer bit length instead of a named AES size, so any
        // positive length is accepted.
        val keyLength = data.getVarInIntValue("key_size")?.toInt()
            ?: throw IllegalArgumentException("Key size is missing")
        val hashTypeName = data.getVarInValue("hash_type")
        val hashType = BpsPBKDF2HashType.values().firstOrNull {
            it.hashType2JsonName == hashTypeName
        } ?: throw IllegalArgumentException("Hash type key is missing")

        // Get the PBKDF2 algorithm name from hash type
        val algorithmName = "PBKDF2WithHmac${hashType.value}"

        val spec = PBEKeySpec(globalValue.toCharArray(), salt, iterations, keyLength)
        val factory = SecretKeyFactory.getInstance(algorithmName)
        val derivedKey = factory.generateSecret(spec)

        data.setVarOutValue("key", derivedKey.encoded)
        data.setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat) {
            logcat(
                data.bpBlock,
                "LOGS",
                "Block: ${data.bpBlock.funcName}, success=true, key=${derivedKey.encoded}"
            )
        }
    } catch (e: Exception) {
        data.setVarOutValue("error", e.message)
        data.setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat) {
            logcat(
                data.bpBlock,
                "LOGS",
                "Block: ${data.bpBlock.funcName}, success=false, error=${e.message}"
            )
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BlockPkcs7Padding(data: BffBPData): BffBPBlock? {
    try {

        // Arguments
        val blockSize = data.getVarInIntValue("block_size")
            ?: throw IllegalArgumentException("Block size is missing")
        val dataValue = data.getVarInByteArrayValue("data")
            ?: throw IllegalArgumentException("Data is missing")

        // Apply PKCS7 padding to the data
        val result = padPkcs7(dataValue, blockSize.toInt())

        data.setVarOutValue("data_with_padding", result)
        data.setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat) {
            logcat(
                data.bpBlock,
                "LOGS",
                "Block: ${data.bpBlock.funcName}, success=true, withPadding=$result"
            )
        }
    } catch (e: Exception) {
        data.setVarOutValue("error", e.message)
        data.setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat) {
            logcat(
                data.bpBlock,
                "LOGS",
                "Block: ${data.bpBlock.funcName}, success=false, error=${e.message}"
            )
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}
