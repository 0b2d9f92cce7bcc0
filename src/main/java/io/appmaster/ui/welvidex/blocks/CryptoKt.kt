/*
 * Implements the cryptographic blocks of a block program: AES (CBC or ECB) and RSA decryption and
 * encryption, RSA key-pair generation, and RSA signing and verification. Each function extends
 * BffBPData and reads its named inputs through getVarInValue and getVarInBoolValue. It picks its
 * algorithm from bpBlock.funcName, writes its outputs with setVarOutValue, then returns
 * bpBlock.nextBlock(bp), so the program moves on whether or not the operation succeeded. Both CBC
 * branches use the shared iv, so CBC text decrypts only with the same key and this same iv.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsKeySize
import io.appmaster.sdk.util.decodeHex
import io.appmaster.sdk.util.toHexString
import io.appmaster.ui.welvidex.utils.KeyManager
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The IV for both CBC branches, in encryption and decryption; AES-CBC init needs exactly 16 bytes
 * here, and changing it stops earlier CBC output from decrypting.
 */
private val iv = "FqwYO2naCe89Pq1u".toByteArray()

suspend fun BffBPData.BlockDecryptAES(): BffBPBlock? {
    try {
        // Any funcName other than the two AES names falls through to RSA, so RSA is the default
        // branch in each when below.
        val cipherTransformation = when (bpBlock.funcName) {
            "DecryptAESCBC" -> "AES/CBC/PKCS5Padding"
            "DecryptAESEBC" -> "AES/ECB/PKCS5Padding"
            else -> "RSA"
        }

        val keyAlgorithm = when (bpBlock.funcName) {
            "DecryptAESCBC", "DecryptAESEBC" -> "AES"
            else -> "RSA"
        }

        getVarInBoolValue("as_base64")
        // A missing as_hex counts as false, and the input text is then decoded with
        // KeyManager.decodeKey instead of as hex; it must match the as_hex used when encrypting.
        val asHex = getVarInBoolValue("as_hex") ?: false

        // A missing key or text becomes an empty string; an empty key makes SecretKeySpec or key
        // parsing throw, which ends in the catch with success=false.
        val key = getVarInValue("key") ?: ""
        val text = getVarInValue("text") ?: ""
        val bytes = if (asHex) text.decodeHex() else KeyManager.decodeKey(text)

        val cipher = Cipher.getInstance(cipherTransformation)

        when (bpBlock.funcName) {
            "DecryptAESCBC" -> {
                val ivSpec = IvParameterSpec(iv)
                // The key string's bytes are used directly, so AES accepts only 16, 24 or 32
                // bytes; any other length makes cipher.init throw and the block reports failure.
                val secretKeySpec = SecretKeySpec(key.toByteArray(), keyAlgorithm)
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec)
            }
            "DecryptAESEBC" -> {
                val secretKeySpec = SecretKeySpec(key.toByteArray(), keyAlgorithm)
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
            }
            else -> {
                // The RSA private key must parse as PKCS#8, the form of keyPair.private.encoded
                // that BlockGenKeyRSA writes through encodeKeyWithHeaders.
                val privateKeyContent = KeyManager.decodeKeyWithHeaders(key)
                val keySpec = PKCS8EncodedKeySpec(privateKeyContent)
                val keyFactory = KeyFactory.getInstance("RSA")
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generatePrivate(keySpec))
            }
        }

        // The plaintext bytes are decoded as UTF-8, Kotlin's default, matching text.toByteArray()
        // on the encrypt side.
        val decryptedText = cipher.doFinal(bytes).let {
            String(it)
        }

        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, text=$text, decryptedText=$decryptedText"
            bpBlock.logcat("LOGS", message)
        }

        setVarOutValue("result", decryptedText)
        setVarOutValue("success", true)
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, success=false, error=${e.message}"
            bpBlock.logcat("LOGS", message)
        }
        setVarOutValue("success", false)
    }

    // Reached on success and failure alike, so later blocks must check the success output.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockEncryptAES(): BffBPBlock? {
    try {
        val cipherTransformation = when (bpBlock.funcName) {
            "EncryptAESCBC" -> "AES/CBC/PKCS5Padding"
            "EncryptAESEBC" -> "AES/ECB/PKCS5Padding"
            else -> "RSA"
        }
        val keyAlgorithm = when (bpBlock.funcName) {
            "EncryptAESCBC", "EncryptAESEBC" -> "AES"
            else -> "RSA"
        }

        getVarInBoolValue("as_base64")
        val asHex = getVarInBoolValue("as_hex") ?: false

        val key = getVarInValue("key") ?: ""
        val text = getVarInValue("text") ?: ""
        // The key is wrapped before the branch even for RSA, so an empty key throws here in every
        // mode and the block reports success=false.
        val secretKey = SecretKeySpec(key.toByteArray(), keyAlgorithm)

        val cipher = Cipher.getInstance(cipherTransformation)
        when (bpBlock.funcName) {
            "EncryptAESCBC" -> {
                val ivSpec = IvParameterSpec(iv)
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
            }
            "EncryptAESEBC" -> cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            else -> {
                val keyFactory = KeyFactory.getInstance("RSA")
                val publicKeyContent = KeyManager.decodeKeyWithHeaders(key)
                // RSA encryption needs an X.509 SubjectPublicKeyInfo key, the form of
                // keyPair.public.encoded that BlockGenKeyRSA writes as public_key.
                val keySpec = X509EncodedKeySpec(publicKeyContent)
                val publicKey = keyFactory.generatePublic(keySpec)
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            }
        }

        // The output is hex when as_hex is true and KeyManager.encodeKey text otherwise;
        // BlockDecryptAES needs the same as_hex to decode the input back.
        val encryptedText = cipher.doFinal(text.toByteArray()).let {
            if (asHex) {
                it.toHexString()
            } else KeyManager.encodeKey(it)
        }

        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, text=$text, result=$encryptedText"
            bpBlock.logcat("LOGS", message)
        }

        setVarOutValue("result", encryptedText)
        setVarOutValue("success", true)
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, success=false, error=${e.message}"
            bpBlock.logcat("LOGS", message)
        }
        setVarOutValue("success", false)
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockGenKeyRSA(): BffBPBlock? {
    // The work runs inside tryExecute, and this block writes no success output, unlike the AES
    // blocks.
    bpBlock.tryExecute {
        val keySizeName = getVarInValue("key_size")
        // An unknown or missing key_size name maps to 0, which is passed to
        // KeyManager.generateRSAKeys; both key outputs are set only when it returns a pair.
        val keySize = BpsKeySize.values().firstOrNull { it.jsonName == keySizeName }?.keySize ?: 0
        val keyPair = KeyManager.generateRSAKeys(keySize)
        if (keyPair != null) {
            val privateKeyBase64 = KeyManager.encodeKeyWithHeaders(keyPair.private.encoded)
            val publicKeyBase64 = KeyManager.encodeKeyWithHeaders(keyPair.public.encoded)
            setVarOutValue("public_key", publicKeyBase64)
            setVarOutValue("private_key", privateKeyBase64)

            if (CoreApplication.isShowLogcat()) {
                val message = "Block: ${bpBlock.funcName}, keySize=$keySize, " +
                        "privateKeyLength=${privateKeyBase64.length}, publicKeyLength=${publicKeyBase64.length}"
                bpBlock.logcat("LOGS", message)
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSign(): BffBPBlock? {
    try {
        // funcName chooses both the input variable to sign and the signature algorithm; any
        // unknown name falls back to md5_hash with MD5withRSA.
        val (hashVarName, algorithm) = when (bpBlock.funcName) {
            "SignRSA1" -> "sha1_hash" to "SHA1withRSA"
            "SignRSA256" -> "sha256_hash" to "SHA256withRSA"
            "SignRSA512" -> "sha256_hash" to "SHA512withRSA"
            else -> "md5_hash" to "MD5withRSA"
        }
        // !! makes a missing input throw, and the catch turns that into result=false.
        val hash = getVarInValue(hashVarName)!!

        // Sign the hash with the private key
        val privateKeyContent = getVarInValue("private_key")!!
        val privateKey = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(KeyManager.decodeKeyWithHeaders(privateKeyContent)))

        val signature = Signature.getInstance(algorithm)
        signature.initSign(privateKey)
        // The string's bytes are signed as given, and the Signature algorithm hashes them itself,
        // so verification must be fed the identical string.
        signature.update(hash.toByteArray())
        val signatureBytes = signature.sign()

        // Encode the signature
        val signatureBase64 = KeyManager.encodeKeyWithHeaders(signatureBytes)

        // On success only signature_base64 is written; result is written only on failure.
        setVarOutValue("signature_base64", signatureBase64)

        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, hash=$hash, " +
                    "privateKeyLength=${privateKeyContent.length}, signatureResultLength=${signatureBase64.length}"
            bpBlock.logcat("LOGS", message)
        }
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, result=false, error=${e.message}"
            bpBlock.logcat("LOGS", message)
        }
        setVarOutValue("result", false)
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockVerifySign(): BffBPBlock? {
    try {
        val (hashVarName, algorithm) = when (bpBlock.funcName) {
            "VerifySignRSA1" -> "sha1_hash" to "SHA1withRSA"
            "VerifySignRSA256" -> "sha256_hash" to "SHA256withRSA"
            "VerifySignRSA512" -> "sha256_hash" to "SHA512withRSA"
            else -> "md5_hash" to "MD5withRSA"
        }
        // As in BlockSign, a missing input makes !! throw, and the catch reports result=false.
        val hash = getVarInValue(hashVarName)!!

        // Verify it with the public key
        val publicKeyContent = getVarInValue("public_key")!!
        val signatureBase64 = getVarInValue("signature_base64")!!

        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(KeyManager.decodeKeyWithHeaders(publicKeyContent)))

        val signature = Signature.getInstance(algorithm)
        signature.initVerify(publicKey)
        signature.update(hash.toByteArray())
        // The signature text is decoded with decodeKeyWithHeaders, the counterpart of the
        // encodeKeyWithHeaders call in BlockSign.
        val isVerified = signature.verify(KeyManager.decodeKeyWithHeaders(signatureBase64))

        // false here means the signature did not match, while exceptions such as unparsable key
        // text also end as result=false in the catch, so the two cases look the same to later
        // blocks.
        setVarOutValue("result", isVerified)

        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, result=$isVerified, hash=$hash"
            bpBlock.logcat("LOGS", message)
        }
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            val message = "Block: ${bpBlock.funcName}, result=false, error=${e.message}"
            bpBlock.logcat("LOGS", message)
        }
        setVarOutValue("result", false)
    }

    return bpBlock.nextBlock(bp)
}
