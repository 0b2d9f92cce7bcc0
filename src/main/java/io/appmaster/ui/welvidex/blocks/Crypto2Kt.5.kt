package io.appmaster.ui.welvidex.blocks

import androidx.media3.extractor.e_2
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRSAKeySize
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Reads "block_size" and "data", and writes "data_without_padding" and "success".
 */
suspend fun BffBPData.BlockPkcs7Unpadding(): BffBPBlock {
    try {
        val varInBlockSize =
            getVarInIntValue("block_size") ?: throw IllegalArgumentException("Block size is missing")
        val data = getVarInByteArrayValue("data") ?: throw IllegalArgumentException("Data is missing")

        val withoutPadding = unpadPkcs7(data, varInBlockSize.toInt())

        setVarOutValue("data_without_padding", withoutPadding)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, withoutPadding=$withoutPadding")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        e_2.d(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    // The flow always moves on to the next block; failure shows only on the "error" and "success"
    // outputs.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRsaDecrypt(): BffBPBlock {
    try {
        val privateKeyBytes =
            getVarInByteArrayValue("private_key") ?: throw IllegalArgumentException("Private key is missing")
        val encryptedData = getVarInByteArrayValue("value") ?: throw IllegalArgumentException("Value is missing")

        // Expects PKCS#8 DER bytes, such as the private_key output of BlockRsaGenKeyPair.
        val keySpec = PKCS8EncodedKeySpec(privateKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val privateKey = keyFactory.generatePrivate(keySpec)

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // The ciphertext must be exactly the key length in bytes, e.g. 256 for a 2048-bit key, or
        // doFinal throws.
        val decryptedValue = cipher.doFinal(encryptedData)

        setVarOutValue("value", decryptedValue)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, value=$decryptedValue")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        e_2.d(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRsaEncrypt(): BffBPBlock {
    try {
        val publicKeyBytes =
            getVarInByteArrayValue("public_key") ?: throw IllegalArgumentException("Public key is missing")
        val rawData = getVarInByteArrayValue("value") ?: throw IllegalArgumentException("Value is missing")

        // Expects X.509 DER bytes, such as the public_key output of BlockRsaGenKeyPair.
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec)

        // PKCS#1 v1.5 padding limits the input to the key length in bytes minus 11. For example, a
        // 2048-bit key takes at most 256 - 11 = 245 bytes; longer input throws and is reported on
        // the failure outputs.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encryptedValue = cipher.doFinal(rawData)

        setVarOutValue("value", encryptedValue)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, value=$encryptedValue")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        e_2.d(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRsaGenKeyPair(): BffBPBlock {
    try {
        val keySizeJsonName = getVarInValue("key_size")
        // Unknown or missing key sizes fall back to the smallest available size of at least 2048 bits
        val keySize = BpsRSAKeySize.entries.firstOrNull { it.jsonName == keySizeJsonName }
            ?: BpsRSAKeySize.entries.filter { it.value >= 2048 }.minByOrNull { it.value }
            ?: BpsRSAKeySize.SIZE_1024
        val keySizeValue = keySize.value

        val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
        // A size the provider does not support throws here and is reported like any other failure.
        keyPairGenerator.initialize(keySizeValue)
        val keyPair = keyPairGenerator.generateKeyPair()

        // Public keys encode as X.509 SubjectPublicKeyInfo and private keys as PKCS#8, the formats
        // BlockRsaEncrypt and BlockRsaDecrypt parse.
        val publicKey = keyPair.public.encoded
        val privateKey = keyPair.private.encoded

        setVarOutValue("public_key", publicKey)
        setVarOutValue("private_key", privateKey)
        // Success is set only after both keys are written.
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, publicKey=$publicKey, privateKey=$privateKey")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        e_2.d(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    return bpBlock.nextBlock(bp)
}
