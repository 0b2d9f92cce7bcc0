package io.appmaster.ui.welvidex.blocks

import androidx.media3.extractor.e_2
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsHashType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import logtext.BlockLogText

/**
 * RSA OAEP decryption.
 * IN:  private_key (PKCS#8), value (ciphertext)
 * OUT: value, success
 */
suspend fun BffBPData.BlockRsaOaepDecrypt(): BffBPBlock {
    try {
        val privateKeyBytes  = getVarInByteArrayValue("private_key")
            ?: throw IllegalArgumentException("Private key is missing")
        val encryptedValue   = getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        val keySpec   = PKCS8EncodedKeySpec(privateKeyBytes)
        val privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec)
        // This must be the same transformation as in BlockRsaOaepEncrypt, or the decryption below
        // fails.
        val cipher    = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // A wrong key or altered ciphertext throws here, so "value" and "success" are left unset
        // by this code and the catch handles it.
        val decryptedBytes = cipher.doFinal(encryptedValue)

        setVarOutValue("value", decryptedBytes)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            logcat(bpBlock, "LOGS", "Block: ${bpBlock.funcName}, success=true, value=$decryptedBytes")
        }
    } catch (e: Exception) {
        e_2.d(e, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            logcat(bpBlock, "LOGS", BlockLogText.build(this, StringBuilder("Block: "), ", success=false, error=", e))
        }
    }
    // Reached on both success and failure. Later blocks must check "success".
    return bpBlock.nextBlock(bp)
}

/**
 * RSA OAEP encryption.
 * IN:  public_key (X.509), value (plaintext)
 * OUT: value, success
 */
suspend fun BffBPData.BlockRsaOaepEncrypt(): BffBPBlock {
    try {
        val publicKeyBytes = getVarInByteArrayValue("public_key")
            ?: throw IllegalArgumentException("Public key is missing")
        val value          = getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        val keySpec    = X509EncodedKeySpec(publicKeyBytes)
        val publicKey   = KeyFactory.getInstance("RSA").generatePublic(keySpec)
        val cipher     = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // OAEP with SHA-256 caps the plaintext at key bytes minus 66. For example, a 2048-bit key
        // gives 256 − 2·32 − 2 = 190 bytes. Longer input throws and ends in the failure path.
        val encryptedBytes = cipher.doFinal(value)

        setVarOutValue("value", encryptedBytes)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            logcat(bpBlock, "LOGS", "Block: ${bpBlock.funcName}, success=true, value=$encryptedBytes")
        }
    } catch (e: Exception) {
        e_2.d(e, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            logcat(bpBlock, "LOGS", BlockLogText.build(this, StringBuilder("Block: "), ", success=false, error=", e))
        }
    }
    return bpBlock.nextBlock(bp)
}

// ===================== RSA SIGN =====================

/**
 * RSA-PSS signature.
 * IN:  private_key (PKCS#8 DER), hash (bytes to sign), hash_type
 * OUT: signature, success
 *
 * Supported hash types: SHA256, SHA384, SHA512, SHA1
 */
suspend fun BffBPData.BlockRsaSign(): BffBPBlock {
    try {
        val privateKeyBytes = getVarInByteArrayValue("private_key")
            ?: throw IllegalArgumentException("Private key is missing")
        val dataBytes       = getVarInByteArrayValue("hash")
            ?: throw IllegalArgumentException("Data(hash) to sign is missing")
        val hashTypeKey: (BpsHashType) -> String? = { it.value }
        val hashTypeName    = getVarInValue("hash_type")
        // The name must equal a BpsHashType value exactly. An absent name and an unknown name
        // raise the same "missing" error.
        val hashType        = BpsHashType.values().firstOrNull { hashTypeKey(it) == hashTypeName }
            ?: throw IllegalArgumentException("Hash type is missing")

        // Any other enum value reaches the else branch and fails the block.
        val algorithm = when (hashType.value) {
            "SHA256" -> "SHA256withRSA/PSS"
            "SHA384" -> "SHA384withRSA/PSS"
            "SHA512" -> "SHA512withRSA/PSS"
            "SHA1"   -> "SHA1withRSA/PSS"
            else -> throw IllegalArgumentException("Unsupported hash type for RSA signing.")
        }

        val keySpec    = PKCS8EncodedKeySpec(privateKeyBytes)
        val privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec)

        val sig = Signature.getInstance(algorithm)
        sig.initSign(privateKey)
        // The input is hashed again by the "SHAxxxwithRSA/PSS" algorithm. The "hash" bytes are
        // treated as the message, not as a finished digest.
        sig.update(dataBytes)
        // The signature is as long as the key modulus, for example 256 bytes for a 2048-bit key.
        val signatureBytes = sig.sign()

        setVarOutValue("signature", signatureBytes)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            logcat(bpBlock, "LOGS", "Block: ${bpBlock.funcName}, success=true, signature=$signatureBytes")
        }
    } catch (e: Exception) {
        e_2.d(e, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            logcat(bpBlock, "LOGS", BlockLogText.build(this, StringBuilder("Block: "), ", success=false, error=", e))
        }
    }
    return bpBlock.nextBlock(bp)
}
