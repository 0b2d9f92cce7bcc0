package io.appmaster.ui.welvidex.blocks

import androidx.media3.extractor.e_2
import app.welvidex.FuncErrorWriter
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsEdDSAKeySize
import io.appmaster.sdk.entity.bps.companents.BpsHashType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import java.security.NoSuchAlgorithmException
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.Ed448PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.crypto.signers.Ed448Signer

// Block handlers that verify EdDSA signatures and that generate, sign and verify HMAC keys
// and values. Each one writes its outcome to the block output and logs it when logging is on.
suspend fun BffBPData.BlockEdDsaVerify(): BffBPBlock {
    val data = this
    try {
        val publicKey = data.getVarInByteArrayValue("public_key")
            ?: throw IllegalArgumentException("Public key is missing")
        val signature = data.getVarInByteArrayValue("signature")
            ?: throw IllegalArgumentException("Signature is missing")
        val hash = data.getVarInByteArrayValue("hash")
            ?: throw IllegalArgumentException("Data(hash) to sign is missing")

        // The key_size input must equal an entry name exactly, case included. Any other value, or
        // none, ends up null and throws, so the catch reports it through the outputs.
        val keySize = data.getVarInValue("key_size")
            .takeIf { it in BpsEdDSAKeySize.entries.map { it.name } }
            .let{ enumName ->
                BpsEdDSAKeySize.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Key size is missing")

        // Only SIZE_256 selects Ed25519. Every other size falls through to Ed448.
        val ret = when(keySize){
            BpsEdDSAKeySize.SIZE_256 -> {
                // The key is read from offset 0. An array too short for an Ed25519 public key
                // makes this constructor throw.
                val publicKeyParams = Ed25519PublicKeyParameters(publicKey, 0)
                val verifier = Ed25519Signer()
                verifier.init(false, publicKeyParams)
                // The hash bytes are fed in as the message itself. The signature must have been
                // made over exactly these bytes.
                verifier.update(hash, 0, hash.size)

                // A mismatched signature returns false rather than throwing, so success is false
                // and no error is written.
                verifier.verifySignature(signature)
            }
            else -> {
                val publicKeyParams = Ed448PublicKeyParameters(publicKey, 0)
                // Ed448 is verified with an empty context. Signatures made with a non-empty
                // context will not verify.
                val verifier = Ed448Signer(byteArrayOf())
                verifier.init(false, publicKeyParams)
                verifier.update(hash, 0, hash.size)

                verifier.verifySignature(signature)
            }
        }

        data.setVarOutValue("success", ret)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, success=$ret")

    } catch (e: Exception) {
        // Report the failure through the "error" and "success" outputs
        e_2.d(e, data, "error", false, "success")
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(data, StringBuilder("Block: "), ", success=false, error=", e))
    }

    // The next block is returned on failure as well, so an error never stops the flow.
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BffBPData.BlockHmacGenKey(): BffBPBlock {
    val data = this
    try {
        val type = data.getVarInValue("hash_type")
            .takeIf { it in BpsHashType.entries.map { it.name } }
            .let{ enumName ->
                BpsHashType.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Hash type key is missing")

        // The "Hmac" prefix plus the type value must name an algorithm the provider knows.
        // Otherwise getInstance throws NoSuchAlgorithmException.
        val keyGenerator = KeyGenerator.getInstance("Hmac${type.value}")

        // The key length is the provider's default for the chosen algorithm.
        val ret = keyGenerator.generateKey().encoded

        data.setVarOutValue("key", ret)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, key=$ret")

    } catch (e: NoSuchAlgorithmException) {
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, error=$e")
    }

    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BffBPData.BlockHmacSign(): BffBPBlock {
    val data = this
    try {
        val hmacType = data.getVarInValue("hash_type")
            .takeIf { it in BpsHashType.entries.map { it.name } }
            .let{ enumName ->
                BpsHashType.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Hash type key is missing")

        val algorithm = "Hmac${hmacType.value}"

        val key = data.getVarInByteArrayValue("key")
            ?: throw IllegalArgumentException("Key is missing")

        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        // An empty key byte array makes SecretKeySpec throw IllegalArgumentException, which is
        // reported as an error.
        val secretKeySpec = SecretKeySpec(key, algorithm)

        val mac = Mac.getInstance(algorithm)
        // The Mac must be initialised before update, or update throws IllegalStateException.
        mac.init(secretKeySpec)
        mac.update(value)

        val signature = mac.doFinal()

        data.setVarOutValue("signature", signature)
        // Success is set only after the signature has been written.
        data.setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, success=true, signature=$signature")

    } catch (e: Exception) {
        // Report the failure through the "error" and "success" outputs
        e_2.d(e, data, "error", false, "success")
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(data, StringBuilder("Block: "), ", success=false, error=", e))
    }

    return data.bpBlock.nextBlock(data.bp)
}

suspend fun BffBPData.BlockHmacVerify(): BffBPBlock {
    val data = this
    try {
        val type = data.getVarInValue("hash_type")
            .takeIf { it in BpsHashType.entries.map { it.name } }
            .let{ enumName ->
                BpsHashType.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Hash type key is missing")

        val algorithm = "Hmac${type.value}"

        val signature = data.getVarInByteArrayValue("signature")
            ?: throw IllegalArgumentException("Signature key is missing")

        val key = data.getVarInByteArrayValue("key")
            ?: throw IllegalArgumentException("Key is missing")

        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        val secretKeySpec = SecretKeySpec(key, algorithm)

        val mac = Mac.getInstance(algorithm)
        mac.init(secretKeySpec)
        mac.update(value)

        // The arrays are compared by content. Different lengths also give false.
        val ret = mac.doFinal().contentEquals(signature)

        data.setVarOutValue("success", ret)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, success=$ret")

    } catch (e: Exception) {
        // Report the failure through the "error" and "success" outputs
        e_2.d(e, data, "error", false, "success")
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(data, StringBuilder("Block: "), ", success=false, error=", e))
    }

    return data.bpBlock.nextBlock(data.bp)
}
