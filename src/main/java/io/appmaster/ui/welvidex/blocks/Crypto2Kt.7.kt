package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsHashType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.PSSParameterSpec
import java.security.spec.X509EncodedKeySpec

/**
 * Checks an RSA-PSS signature and writes the result to the "success" output.
 */
suspend fun BffBPData.BlockRsaVerify(): BffBPBlock {
    val data = this

    try {
        val publicKeyBytes = data.getVarInByteArrayValue("public_key")
        require(publicKeyBytes != null) { "Public key is missing" }

        val signature = data.getVarInByteArrayValue("signature")
        require(signature != null) { "Signature key is missing" }

        val toSign = data.getVarInByteArrayValue("hash")
        require(toSign != null) { "Data(hash) to sign is missing" }

        val hashTypeName = data.getVarInValue("hash_type")
        // Matched by exact value; an unknown or absent name gives null and fails the require
        // below.
        val hashType =
            BpsHashType.values().firstOrNull { it.value == hashTypeName }

        require(hashType != null) { "Hash type is missing" }

        // No PSSParameterSpec is set in this block, unlike BlockRsapssVerify, so the provider's
        // defaults for the named algorithm apply.
        val signatureAlgorithm = when (hashType.value) {
            "SHA256" -> "SHA256withRSA/PSS"
            "SHA384" -> "SHA384withRSA/PSS"
            "SHA512" -> "SHA512withRSA/PSS"
            "SHA1" -> "SHA1withRSA/PSS"
            else -> throw IllegalArgumentException("Unsupported hash type for RSA verification.")

        }

        // The key must be DER-encoded X.509 SubjectPublicKeyInfo; other encodings throw and land
        // in the catch.
        val publicKeyBytesX509EncodedKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(publicKeyBytesX509EncodedKeySpec)
        val signatureInstance = Signature.getInstance(signatureAlgorithm)
        signatureInstance.initVerify(publicKey)
        // The Signature digests whatever it is given, so the "hash" input is hashed again here
        // rather than used as a finished digest.
        signatureInstance.update(toSign)
        val success = signatureInstance.verify(signature)

        data.apply {
            setVarOutValue(
                "success",
                success
            )
        }

        if (CoreApplication.isShowLogcat()) logcat(
            data.bpBlock,
            "LOGS",
            "Block: ${data.bpBlock.funcName}, success=${success}"
        )

    } catch (e: Exception) {
        // Any failure, from a missing input to a bad key, sets the error output and success=false
        // instead of propagating.
        data.setFuncError(e, "error")
            .setVarOutValue("success", false)

        if (CoreApplication.isShowLogcat()) logcat(
            data.bpBlock,
            "LOGS",
            "Block: ${data.bpBlock.funcName}, success=false, error=$e"
        )
    }
    // Reached on success and failure alike, so the flow always continues to the next block.
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BffBPData.BlockRsapssSign(): BffBPBlock {
    val data = this

    try {
        val privateKeyBytes = data.getVarInByteArrayValue("private_key")
        require(privateKeyBytes != null) { "Private key is missing" }

        val toSign = data.getVarInByteArrayValue("hash")
        require(toSign != null) { "Data(hash) to sign is missing" }

        val hashTypeName = data.getVarInValue("hash_type")
        val hashType =
            BpsHashType.values().firstOrNull { it.value == hashTypeName }

        require(hashType != null) { "Hash type is missing" }

        // The key must be DER-encoded PKCS#8.
        val pkcs8Spec = PKCS8EncodedKeySpec(privateKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val privateKey = keyFactory.generatePrivate(pkcs8Spec)

        // Signer and verifier must build identical parameters (MGF1 digest equal to the message
        // digest, 20-byte salt, trailer field 1), or verification returns false.
        val pssParams = PSSParameterSpec(
            hashType.dashValue,
            "MGF1",
            MGF1ParameterSpec(hashType.dashValue),
            20,
            1
        )

        val signatureInstance =
            Signature.getInstance("${hashType.value}withRSA/PSS")
        signatureInstance.setParameter(pssParams)
        signatureInstance.initSign(privateKey)
        signatureInstance.update(toSign)
        val signature = signatureInstance.sign()

        data.setVarOutValue("signature", signature)
        data.setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) logcat(
            data.bpBlock,
            "LOGS",
            "Block: ${data.bpBlock.funcName}, success=true, signature=${signature}"
        )

    } catch (e: Exception) {
        data.setFuncError(e, "error")
            .setVarOutValue("success", false)

        if (CoreApplication.isShowLogcat()) logcat(
            data.bpBlock,
            "LOGS",
            "Block: ${data.bpBlock.funcName}, success=false, error=$e"
        )
    }
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BffBPData.BlockRsapssVerify(): BffBPBlock {
    val data = this

    try {
        val publicKeyBytes = data.getVarInByteArrayValue("public_key")
        require(publicKeyBytes != null) { "Public key is missing" }

        val signature = data.getVarInByteArrayValue("signature")
        require(signature != null) { "Signature is missing" }

        val toSign = data.getVarInByteArrayValue("hash")
        require(toSign != null) { "Data is missing" }

        val hashTypeName = data.getVarInValue("hash_type")
        val hashType =
            BpsHashType.values().firstOrNull { it.value == hashTypeName }

        require(hashType != null) { "Hash type is missing" }

        val pssParams = PSSParameterSpec(
            hashType.dashValue,
            "MGF1",
            MGF1ParameterSpec(hashType.dashValue),
            20,
            1
        )

        val publicKeyBytesX509EncodedKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(publicKeyBytesX509EncodedKeySpec)
        val signatureInstance =
            Signature.getInstance("${hashType.value}withRSA/PSS")
        signatureInstance.setParameter(pssParams)
        signatureInstance.initVerify(publicKey)
        signatureInstance.update(toSign)
        val success = signatureInstance.verify(signature)

        data.apply {
            setVarOutValue(
                "success",
                success
            )
        }

        if (CoreApplication.isShowLogcat()) logcat(
            data.bpBlock,
            "LOGS",
            "Block: ${data.bpBlock.funcName}, success=${success}"
        )

    } catch (e: Exception) {

        data.setFuncError(e, "error")
            .setVarOutValue("success", false)

        if (CoreApplication.isShowLogcat()) logcat(
            data.bpBlock,
            "LOGS",
            "Block: ${data.bpBlock.funcName}, success=false, error=$e"
        )
    }
    return data.bpBlock.nextBlock(data.bp)
}

// Helper functions for PKCS7 padding
fun padPkcs7(input: ByteArray, blockSize: Int): ByteArray {
    // The count is always 1..blockSize, so input already a multiple of blockSize gains a full
    // block: 13 bytes with blockSize 16 gets 3 bytes of 3, and 16 bytes gets 16 bytes of 16.
    val padding = blockSize - (input.size % blockSize)
    val paddedInput = ByteArray(input.size + padding)
    System.arraycopy(input, 0, paddedInput, 0, input.size)
    for (i in input.size until paddedInput.size) {
        paddedInput[i] = padding.toByte()
    }
    return paddedInput
}

fun unpadPkcs7(input: ByteArray, blockSize: Int): ByteArray {
    // The byte is read signed, so a count above 127 comes back negative and is rejected. Empty
    // input makes last() throw NoSuchElementException.
    val padding = input.last().toInt()
    if (padding in 1..blockSize) {
        return input.dropLast(padding).toByteArray()
    }
    throw IllegalArgumentException("Invalid PKCS7 padding")
}
